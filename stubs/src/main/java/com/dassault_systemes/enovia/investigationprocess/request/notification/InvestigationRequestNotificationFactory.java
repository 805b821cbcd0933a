// Stand-in for the investigation library's request notifications.
package com.dassault_systemes.enovia.investigationprocess.request.notification;

import com.dassault_systemes.enovia.changecommon.ChangeNotification;
import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;
import com.dassault_systemes.enovia.investigationprocess.request.InvestigationRequest;

import matrix.db.Context;

public class InvestigationRequestNotificationFactory {

	/** The notification of a custom, "change owner" or "add interface" entry; null for any other. */
	public ICommonNotification getNotification(Context context, InvestigationRequest request, String entry) {
		return ChangeNotification.forEntry(request.getBusinessObject(), entry, "change owner", "add interface");
	}
}
