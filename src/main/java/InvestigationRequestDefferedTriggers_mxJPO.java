/*
 * Turns a newline-separated transaction history into a map from object identifier to its history
 * entries, then sends notifications built from those entries. Both public send methods first call
 * getHistoryMapBasedOnTransactionHistory with args[0]. For each identifier they load either an
 * investigation request or a disposition. Entries that pass a prefix filter go to a fresh
 * notification factory, and the resulting notifications are collected into one list per object.
 * That list is sent only after every entry for the object has been processed.
 */
import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;
import com.dassault_systemes.enovia.investigationprocess.disposition.DispositionItem;
import com.dassault_systemes.enovia.investigationprocess.disposition.notification.DispositionNotificationFactory;
import com.dassault_systemes.enovia.investigationprocess.request.InvestigationRequest;
import com.dassault_systemes.enovia.investigationprocess.request.notification.InvestigationRequestNotificationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class InvestigationRequestDefferedTriggers_mxJPO {

	protected static final XLogger _log = XLoggerFactory.getXLogger("InvestigationRequest");


	/**
	 * args[0] must hold the transaction history text, and an empty args array throws. The method
	 * returns 0 once all notifications are sent. Exceptions from loading, building or sending
	 * notifications propagate to the caller.
	 */
	public int sendInvestigationRequestNotifications(Context context, String[] args) throws Exception {
		_log.trace("sendInvestigationRequestNotifications JPO starts");

		String strTransHistory = args[0];
		_log.trace("strTransHistory {} :", strTransHistory);

		Map<String, List<String>> investigationRequestIdentifiersToHistoryEntries = this
				.getHistoryMapBasedOnTransactionHistory(context, strTransHistory);
		_log.trace("investigationRequestIdentifiersToHistoryEntries {} :",
				investigationRequestIdentifiersToHistoryEntries);

		// send investigation request notifications
		for (Map.Entry<String, List<String>> entry : investigationRequestIdentifiersToHistoryEntries.entrySet()) {
			String investigationRequestIdentifier = entry.getKey();
			List<String> investigationRequestHistoryEntries = entry.getValue();
			_log.trace("investigationRequestIdentifier {} :", investigationRequestIdentifier);
			_log.trace("investigationRequestHistoryEntries {} :", investigationRequestHistoryEntries);

			InvestigationRequest investigationRequest = InvestigationRequest.loadExistingInvestigationRequest(context,
					investigationRequestIdentifier);
			// The factory and the list are created per identifier, so notifications computed for
			// one investigation request are never sent with another's.
			InvestigationRequestNotificationFactory notificationFactory = new InvestigationRequestNotificationFactory();
			List<ICommonNotification> listOfNotification = new ArrayList<ICommonNotification>();

			for (int i = 0; i < investigationRequestHistoryEntries.size(); i++) {
				String investigationRequestHistoryEntry = investigationRequestHistoryEntries.get(i);
				// "add interface" entries are paired with the preceding entry as
				// "add interface...~<preceding entry>"; a first entry has none to pair with
				_log.trace("investigationRequestHistoryEntry {} :", investigationRequestHistoryEntry);
				// The pairing reads the list itself, which is never modified, so the appended text
				// is always the raw preceding entry. For example, ["modify x", "add interface y"]
				// turns the second entry into "add interface y~modify x". The result keeps its
				// "add interface" prefix, so it still passes the filter below.
				if (investigationRequestHistoryEntry.startsWith("add interface") && i > 0) {
					investigationRequestHistoryEntry = investigationRequestHistoryEntry + "~";
					investigationRequestHistoryEntry = investigationRequestHistoryEntry
							+ investigationRequestHistoryEntries.get(i - 1);
				}

				// Entries with any other prefix are skipped. A null notification from the factory
				// means the entry produces nothing.
				if (investigationRequestHistoryEntry.startsWith("(")
						|| investigationRequestHistoryEntry.startsWith("change owner")
						|| investigationRequestHistoryEntry.startsWith("add interface")) {
					ICommonNotification changeNotification = notificationFactory.getNotification(context,
							investigationRequest, investigationRequestHistoryEntry);

					if (changeNotification != null) {
						// Each notification receives the same list, so all entries of one object
						// feed a single list.
						changeNotification.computeListOfNotification(context, listOfNotification);
					}
				}
			}

			// Sending happens only after every entry for this object has been turned into
			// notifications.
			for (ICommonNotification notification : listOfNotification) {
				notification.sendNotification(context);
			}
		}
		_log.trace("sendInvestigationRequestNotifications JPO ends");

		return 0;
	}

	/**
	 * Follows the same flow as sendInvestigationRequestNotifications, but for dispositions. The
	 * accepted prefixes are "(", "promote", "demote" and "change owner", and entries are not
	 * paired with their predecessors.
	 */
	public int sendDispositionNotifications(Context context, String[] args) throws Exception {
		_log.trace("sendDispositionNotifications JPO starts");

		String strTransHistory = args[0];
		_log.trace("strTransHistory {} :", strTransHistory);

		Map<String, List<String>> dispositionIdentifiersToHistoryEntries = this
				.getHistoryMapBasedOnTransactionHistory(context, strTransHistory);
		_log.trace("dispositionIdentifiersToHistoryEntries {} :", dispositionIdentifiersToHistoryEntries);

		// send disposition notifications
		for (Map.Entry<String, List<String>> entry : dispositionIdentifiersToHistoryEntries.entrySet()) {
			String dispositionIdentifier = entry.getKey();
			List<String> dispositionHistoryEntries = entry.getValue();
			_log.trace("dispositionIdentifier {} :", dispositionIdentifier);
			_log.trace("dispositionHistoryEntries {} :", dispositionHistoryEntries);

			DispositionItem dispositionItem = DispositionItem.loadExistingDisposition(context, dispositionIdentifier);
			DispositionNotificationFactory notificationFactory = new DispositionNotificationFactory();
			List<ICommonNotification> listOfNotification = new ArrayList<ICommonNotification>();

			for (String dispositionHistoryEntry : dispositionHistoryEntries) {
				_log.trace("dispositionHistoryEntry {} :", dispositionHistoryEntry);
				if (dispositionHistoryEntry.startsWith("(") || dispositionHistoryEntry.startsWith("promote")
						|| dispositionHistoryEntry.startsWith("demote")
						|| dispositionHistoryEntry.startsWith("change owner")) {
					ICommonNotification changeNotification = notificationFactory.getNotification(context,
							dispositionItem, dispositionHistoryEntry);
					if (changeNotification != null) {
						changeNotification.computeListOfNotification(context, listOfNotification);
					}
				}
			}
			for (ICommonNotification notification : listOfNotification) {
				notification.sendNotification(context);
			}
		}
		_log.trace("sendDispositionNotifications JPO ends");
		return 0;
	}

	/**
	 * Splits the text on newlines and trims each line. An "id=" line starts a new object with an
	 * empty list. A "history=" line adds the text after its prefix. Any later line that is not
	 * "type=" or "trigger=" is added as its own entry. For example, "id=A\nhistory=modify
	 * x\nmore\ntype=T" yields {A: ["modify x", "more"]}.
	 */
	public Map<String, List<String>> getHistoryMapBasedOnTransactionHistory(Context context, String strTransHistory) {
		_log.trace("getHistoryMapBasedOnTransactionHistory starts");
		String objectIdentifier = null;
		Map<String, List<String>> objectIdentifierToHistoryEntry = new HashMap<String, List<String>>();
		boolean historyEntryFound = false;
		StringTokenizer token = new StringTokenizer(strTransHistory, "\n");
		while (token != null && token.hasMoreTokens()) {
			String line = token.nextToken().trim();
			if (line.startsWith("id=")) {
				// startsWith guarantees the index is 0, so this takes everything after the first
				// three characters.
				objectIdentifier = line.substring(line.indexOf("id=") + 3, line.length());
				_log.trace("currentIdentifier {} :", objectIdentifier);
				// A repeated id replaces the earlier list, so only entries after its last "id="
				// line survive.
				objectIdentifierToHistoryEntry.put(objectIdentifier, new ArrayList<>());
				// Resetting the flag stops lines between an "id=" line and its first "history="
				// line from being taken as entries.
				historyEntryFound = false;
			} else if (line.startsWith("history=")) {
				String historyEntry = line.substring(line.indexOf("history=") + 8, line.length());
				_log.trace("historyEntry {} :", historyEntry);
				// History lines that appear before any "id=" line have no object to belong to and
				// are dropped.
				if (objectIdentifier != null && objectIdentifierToHistoryEntry.get(objectIdentifier) != null) {
					objectIdentifierToHistoryEntry.get(objectIdentifier).add(historyEntry);
				}
				historyEntryFound = true;
			} else if (historyEntryFound && !line.startsWith("type=") && !line.startsWith("trigger=")) {
				if (objectIdentifier != null && objectIdentifierToHistoryEntry.get(objectIdentifier) != null) {
					objectIdentifierToHistoryEntry.get(objectIdentifier).add(line);
				}
			}
		}
		return objectIdentifierToHistoryEntry;
	}

}
