/*
 * Tests the deferred notification triggers, which take one history string and put mails into
 * context.outbox. Setup gives IR-1 the follower dave and places a disposition under a scope. A
 * mail is addressed to the owner and then the followers, and its subject is type, name, revision
 * and the kind of entry.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dassault_systemes.enovia.investigationprocess.request.InvestigationRequest;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;

class NotificationTriggersTest {

	private final Context context = new Context("alice");
	private BusinessObject ir;
	private BusinessObject disposition;

	@BeforeEach
	void putData() throws Exception {
		InvestigationRequest request = TestServer.createRequest(context);
		ir = request.getBusinessObject();
		ir.links("follower").add("dave");
		disposition = TestServer.createDisposition(context, TestServer.createScope(context, request, null), null).getBusinessObject();
	}

	/**
	 * Each method receives the whole history as one string argument and must return 0.
	 */
	private void send(String method, String history) throws Exception {
		assertEquals(0, JPO.invoke(context, "InvestigationRequestDefferedTriggers", null, method, new String[] {history}));
	}

	@Test
	void requestEntriesAreMailedOncePerKind() throws Exception {
		// The two change owner entries give one mail holding the first entry, and the entry in
		// parentheses becomes its own kind, "(Review Started)".
		send("sendInvestigationRequestNotifications", "id=" + ir.getObjectId() + "\nhistory=change owner alice bob\n"
				+ "history=(Review Started) by alice\nhistory=change owner bob carol\n");
		assertEquals(List.of("To: alice, dave\nSubject: Investigation Request IR-1 1: change owner\nchange owner alice bob",
				"To: alice, dave\nSubject: Investigation Request IR-1 1: (Review Started)\n(Review Started) by alice"), context.outbox);
	}

	@Test
	void dispositionEntriesAreMailedOncePerKind() throws Exception {
		send("sendDispositionNotifications", "id=" + disposition.getObjectId() + "\nhistory=promote Draft\nhistory=demote In Work\n");
		assertEquals(List.of("To: alice\nSubject: Disposition DSP-1 1: promote\npromote Draft",
				"To: alice\nSubject: Disposition DSP-1 1: demote\ndemote In Work"), context.outbox);
	}

	@Test
	void entriesAreFilteredAndPaired() throws Exception {
		// On their own, "modify title" on a request and "add interface" on a disposition send
		// nothing.
		send("sendInvestigationRequestNotifications", "id=" + ir.getObjectId() + "\nhistory=modify title\n");
		send("sendDispositionNotifications", "id=" + disposition.getObjectId() + "\nhistory=add interface Reviewed\n");
		assertEquals(List.of(), context.outbox);
		BusinessObject other = TestServer.create(context, "Investigation Request", "IR-2");
		// IR-1's two entries go into one add interface mail, while IR-2 gets a separate mail to
		// its owner only.
		send("sendInvestigationRequestNotifications", "id=" + ir.getObjectId() + "\nhistory=modify title\nhistory=add interface Reviewed\n"
				+ "id=" + other.getObjectId() + "\nhistory=change owner alice bob\n");
		assertEquals(2, context.outbox.size());
		// The paired entries are joined with "~", the add interface entry first.
		assertTrue(context.outbox.contains("To: alice, dave\nSubject: Investigation Request IR-1 1: add interface\nadd interface Reviewed~modify title"));
		assertTrue(context.outbox.contains("To: alice\nSubject: Investigation Request IR-2 1: change owner\nchange owner alice bob"));
		context.outbox.clear();
		// On a request, an add interface entry without a modify entry is still mailed.
		send("sendInvestigationRequestNotifications", "id=" + ir.getObjectId() + "\nhistory=add interface Reviewed\n");
		assertEquals(List.of("To: alice, dave\nSubject: Investigation Request IR-1 1: add interface\nadd interface Reviewed"), context.outbox);
	}
}
