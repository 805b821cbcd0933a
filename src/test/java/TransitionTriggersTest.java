/*
 * Tests the transition override, check and action triggers. Setup makes a request, a scope, and a
 * disposition with no impacted-by link under a second scope. The override should set current to
 * the target state and Transition Origin to "MaturityTransition", returning 1 for a request and 0
 * for a scope, and should throw "Internal error" on a same-state move.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dassault_systemes.enovia.investigationprocess.request.InvestigationRequest;

import matrix.db.BusinessObject;
import matrix.db.Context;

class TransitionTriggersTest {

	private final Context context = new Context("alice");
	private BusinessObject ir;
	private BusinessObject scope;
	private BusinessObject disposition;

	@BeforeEach
	void putData() throws Exception {
		InvestigationRequest request = TestServer.createRequest(context);
		ir = request.getBusinessObject();
		scope = TestServer.createScope(context, request, null).getBusinessObject();
		// Using a second scope keeps the first scope free of dispositions.
		disposition = TestServer.createDisposition(context, TestServer.createScope(context, request, null), null).getBusinessObject();
	}

	/**
	 * Promotes and then demotes, expecting the given result each time, and then checks that a
	 * Draft to Draft move throws and leaves the state as it was.
	 */
	private void assertOverride(BusinessObject bus, String method, int result) throws Exception {
		assertEquals(result, TestServer.invoke(context, method, bus.getObjectId(), "Draft", "In Work"));
		assertEquals("In Work", bus.current);
		assertEquals("MaturityTransition", bus.attributes.get("Transition Origin"));
		assertEquals(result, TestServer.invoke(context, method, bus.getObjectId(), "In Work", "Draft"));
		assertEquals("Draft", bus.current);
		assertEquals("Internal error", assertThrows(Exception.class, () -> TestServer.invoke(context, method, bus.getObjectId(), "Draft", "Draft")).getMessage());
		assertEquals("Draft", bus.current);
	}

	@Test
	void requestOverridePromotesAndDemotes() throws Exception {
		assertOverride(ir, "IRTransitionOverride", 1);
	}

	@Test
	void scopeOverridePromotesAndDemotes() throws Exception {
		assertOverride(scope, "SATransitionOverride", 0);
	}

	@Test
	void dispositionCheckRefusesPromotionWithoutImpactedByAndDemotionUnderACompleteScope() throws Exception {
		String id = disposition.getObjectId();
		// With no impacted-by link, promotion from Draft is refused.
		assertThrows(Exception.class, () -> TestServer.invoke(context, "DSPTransitionCheck", id, "Draft", "In Work"));
		disposition.links("impacted by").add(ir.getObjectId());
		assertEquals(0, TestServer.invoke(context, "DSPTransitionCheck", id, "Draft", "In Work"));
		// Demotion passes while the holding scope is not Complete.
		assertEquals(0, TestServer.invoke(context, "DSPTransitionCheck", id, "In Work", "Draft"));
		// The disposition's holder is its scope's id, so this puts the scope into Complete
		// directly.
		context.object(disposition.holder).current = "Complete";
		assertThrows(Exception.class, () -> TestServer.invoke(context, "DSPTransitionCheck", id, "In Work", "Draft"));
		disposition.links("impacted by").clear();
		// A move within the same state passes even without an impacted-by link.
		assertEquals(0, TestServer.invoke(context, "DSPTransitionCheck", id, "In Work", "In Work"));
	}

	@Test
	void dispositionActionRunsTheInitActionOfTheDirection() throws Exception {
		String id = disposition.getObjectId();
		BusinessObject holder = context.object(disposition.holder);
		String stamp = holder.attributes.get("Output Stamp");
		// A same-state move sets no init action and leaves the scope's Output Stamp alone.
		assertEquals(0, TestServer.invoke(context, "DSPTransitionAction", id, "In Work", "In Work"));
		assertNull(disposition.attributes.get("State Init Action"));
		assertEquals(stamp, holder.attributes.get("Output Stamp"));
		// Promotion records "promote" and stamps a new Output Stamp on the holding scope, and
		// demotion records "demote".
		assertEquals(0, TestServer.invoke(context, "DSPTransitionAction", id, "Draft", "In Work"));
		assertEquals("promote", disposition.attributes.get("State Init Action"));
		assertNotEquals(stamp, holder.attributes.get("Output Stamp"));
		assertEquals(0, TestServer.invoke(context, "DSPTransitionAction", id, "In Work", "Draft"));
		assertEquals("demote", disposition.attributes.get("State Init Action"));
	}
}
