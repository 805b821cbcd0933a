// Stand-in for the change library's notifications: one kind of history entry on one object, mailed to its owner and followers.
package com.dassault_systemes.enovia.changecommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class ChangeNotification implements ICommonNotification {

	private final String objectId;
	private final String kind;
	private final String entry;

	private ChangeNotification(String objectId, String kind, String entry) {
		this.objectId = objectId;
		this.kind = kind;
		this.entry = entry;
	}

	/**
	 * The notification of a history entry: a custom one for an entry in parentheses, its kind being
	 * what they hold, else the first kind that the entry starts with; null when there is none.
	 */
	public static ChangeNotification forEntry(BusinessObject bus, String entry, String... kinds) {
		if (entry.startsWith("(") && entry.contains(")")) {
			return new ChangeNotification(bus.getObjectId(), entry.substring(0, entry.indexOf(')') + 1), entry);
		}
		for (String kind : kinds) {
			if (entry.startsWith(kind)) {
				return new ChangeNotification(bus.getObjectId(), kind, entry);
			}
		}
		return null;
	}

	@Override
	public void computeListOfNotification(Context context, List<ICommonNotification> notifications) {
		if (!notifications.contains(this)) {
			notifications.add(this);
		}
	}

	@Override
	public void sendNotification(Context context) throws Exception {
		BusinessObject bus = context.object(objectId);
		List<String> recipients = new ArrayList<>(List.of(bus.owner));
		recipients.addAll(bus.links("follower"));
		context.outbox.add("To: " + String.join(", ", recipients) + "\nSubject: " + bus.type + " " + bus.name + " "
				+ bus.revision + ": " + kind + "\n" + entry);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ChangeNotification && ((ChangeNotification) other).objectId.equals(objectId)
				&& ((ChangeNotification) other).kind.equals(kind);
	}

	@Override
	public int hashCode() {
		return Objects.hash(objectId, kind);
	}
}
