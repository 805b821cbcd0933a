// Stand-in for the change library's common services: role checks and localized notices.
package com.dassault_systemes.enovia.unifiedchange.changedata;

import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class ChangeCommonServices {

	/** The roles that the flags of isUserLeveragingAtLeastOneMinimumRoleInOrgProject select, in order. */
	private static final List<String> ROLES = List.of("Reader", "Contributor", "Author", "Project Leader",
			"Project Administrator", "Reviewer", "Approver", "Change Analyst", "Change Coordinator",
			"Quality Engineer", "Guest");

	/** True when the person holds, in that organization and project, a role whose flag is true. */
	public static boolean isUserLeveragingAtLeastOneMinimumRoleInOrgProject(Context context, String person,
			String organization, String project, boolean... roleFlags) {
		for (int i = 0; i < roleFlags.length; i++) {
			if (roleFlags[i] && context.hasRole(person, ROLES.get(i), organization, project)) {
				return true;
			}
		}
		return false;
	}

	/** The text of the key in that bundle, with the object's type and name as {0} and {1}. */
	public static String getFormattedNoticeFromChangeObjectId(Context context, String objectId, String bundle,
			String key) throws Exception {
		BusinessObject bus = context.object(objectId);
		return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), bus.type, bus.name);
	}
}
