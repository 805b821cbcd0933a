// Stand-in for the investigation library's disposition notifications.
package com.dassault_systemes.enovia.investigationprocess.disposition.notification;

import com.dassault_systemes.enovia.changecommon.ChangeNotification;
import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;
import com.dassault_systemes.enovia.investigationprocess.disposition.Disposition;

import matrix.db.Context;

public class DispositionNotificationFactory {

	/** The notification of a custom, "change owner", "promote" or "demote" entry; null for any other. */
	public ICommonNotification getNotification(Context context, Disposition disposition, String entry) {
		return ChangeNotification.forEntry(disposition.getBusinessObject(), entry, "change owner", "promote", "demote");
	}
}
