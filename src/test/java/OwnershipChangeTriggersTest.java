/*
 * Tests the ownership-change triggers for a request, a scope and a disposition. bob is Project
 * Leader in the request's organization and project, and carol is Project Administrator in another
 * project. The request holds alice's ownership entries, keyed by its own access and by the scope's
 * and the disposition's per-object access. Each change saves the new owner first and then fires
 * the trigger with former owner "alice" and an event name.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dassault_systemes.enovia.investigationprocess.request.InvestigationRequest;

import matrix.db.BusinessObject;
import matrix.db.Context;

class OwnershipChangeTriggersTest {

	private final Context context = new Context("alice");
	private BusinessObject ir;
	private BusinessObject scope;
	private BusinessObject disposition;

	@BeforeEach
	void putData() throws Exception {
		context.addRole("bob", "Project Leader", TestServer.ORGANIZATION, TestServer.PROJECT);
		context.addRole("carol", "Project Administrator", TestServer.ORGANIZATION, "Other");
		InvestigationRequest request = TestServer.createRequest(context);
		ir = request.getBusinessObject();
		scope = TestServer.createScope(context, request, null).getBusinessObject();
		// The disposition sits under a second scope, and its record is read back from the context
		// by physical id.
		disposition = context.object(TestServer.createDisposition(context, TestServer.createScope(context, request, null), null).getPhysicalId());
		// Keys take the form "-|alice_PRJ|" plus the access name, all with the value "read,show".
		for (String access : List.of("Owner_Access", "Owner_" + scope.getObjectId() + "_Access", "Owner_" + disposition.getObjectId() + "_Access")) {
			ir.ownership.put("-|alice_PRJ|" + access, "read,show");
		}
	}

	/**
	 * The trigger's return value is passed back so callers can assert on it, and any refusal
	 * propagates as an exception.
	 */
	private Object changeOwner(BusinessObject bus, String newOwner, String method, String event) throws Exception {
		bus.setOwner(context, newOwner);
		bus.update(context);
		return TestServer.invoke(context, method, bus.getObjectId(), "alice", event);
	}

	private void assertOwnershipMoved(String access) {
		assertNull(ir.ownership.get("-|alice_PRJ|" + access));
		assertEquals("read,show", ir.ownership.get("-|bob_PRJ|" + access));
	}

	@Test
	void requestOwnerChangeMovesOwnershipAndScopes() throws Exception {
		// Expected: the entry moves from alice's key to bob's with the same value, alice becomes a
		// follower, the scope's owner follows, the RASCI Stamp is set, and no lock is left.
		assertEquals(0, changeOwner(ir, "bob", "ownershipChangeActionIR", "owner"));
		assertOwnershipMoved("Owner_Access");
		assertEquals(List.of("alice"), ir.links("follower"));
		assertEquals("bob", scope.owner);
		assertNotNull(ir.attributes.get("RASCI Stamp"));
		assertNull(ir.locker);
	}

	/**
	 * For a scope or disposition, only its own access entry on the request moves, and the
	 * request's own entry stays with alice.
	 */
	private void assertOwnershipMovedOnTheRequest(BusinessObject bus, String method, String event) throws Exception {
		assertEquals(0, changeOwner(bus, "bob", method, event));
		assertOwnershipMoved("Owner_" + bus.getObjectId() + "_Access");
		assertEquals("read,show", ir.ownership.get("-|alice_PRJ|Owner_Access"));
		assertEquals(List.of("alice"), bus.links("follower"));
		assertNotNull(bus.attributes.get("RASCI Stamp"));
		assertNull(bus.locker);
	}

	@Test
	void scopeOwnerChangeMovesItsOwnershipOnTheRequest() throws Exception {
		// The event is spelled "Owner" here and "OWNER" for the disposition, so the trigger is
		// expected to accept the owner event in any letter case.
		assertOwnershipMovedOnTheRequest(scope, "ownershipChangeActionScope", "Owner");
	}

	@Test
	void dispositionOwnerChangeMovesItsOwnershipOnTheRequest() throws Exception {
		assertOwnershipMovedOnTheRequest(disposition, "ownershipChangeActionDisposition", "OWNER");
	}

	@Test
	void otherEventsPoliciesAndNonLeadersAreRefused() throws Exception {
		Map<String, String> ownership = Map.copyOf(ir.ownership);
		// A different event, a scope passed to the request method, or a request passed to the
		// disposition method all return 0 and change no ownership.
		assertEquals(0, changeOwner(ir, "bob", "ownershipChangeActionIR", "modify"));
		assertEquals(0, changeOwner(scope, "bob", "ownershipChangeActionIR", "owner"));
		assertEquals(0, changeOwner(ir, "bob", "ownershipChangeActionDisposition", "owner"));
		assertEquals(ownership, ir.ownership);
		for (String method : List.of("ownershipChangeActionIR", "ownershipChangeActionScope", "ownershipChangeActionDisposition")) {
			BusinessObject bus = method.endsWith("IR") ? ir : method.endsWith("Scope") ? scope : disposition;
			// carol is not a leader in the request's organization and project, so each method
			// throws with a message naming the object's type and name.
			Exception refused = assertThrows(Exception.class, () -> changeOwner(bus, "carol", method, "owner"));
			assertEquals("Only a leader of its organization and project can own " + bus.type + " " + bus.name + ".", refused.getMessage());
		}
		assertEquals(ownership, ir.ownership);
		// No follower is added in any of these cases.
		assertEquals(List.of(), ir.links("follower"));
	}
}
