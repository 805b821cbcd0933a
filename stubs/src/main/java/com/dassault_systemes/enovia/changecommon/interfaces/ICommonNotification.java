// Stand-in for the change library's notification.
package com.dassault_systemes.enovia.changecommon.interfaces;

import java.util.List;

import matrix.db.Context;

public interface ICommonNotification {

	/** Adds this notification to the list unless an equal one is there already. */
	void computeListOfNotification(Context context, List<ICommonNotification> notifications);

	/** Sends the notification's mail. */
	void sendNotification(Context context) throws Exception;
}
