/*
 * Tests the delete triggers for requests and scope analyses. Each test starts with IR-1 holding
 * one scope SA-1 and no disposition. The check methods should return 0 with no notice until a
 * disposition exists under the scope, and then return 1 and add one notice to context.notices. The
 * pre-process methods should delete a request's scopes, or unlink a scope from its request.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dassault_systemes.enovia.investigationprocess.request.InvestigationRequest;
import com.dassault_systemes.enovia.investigationprocess.scope.ScopeAnalysis;

import matrix.db.Context;

class DeleteTriggersTest {

	private final Context context = new Context("alice");
	private InvestigationRequest ir;
	private ScopeAnalysis scope;

	@BeforeEach
	void putData() throws Exception {
		ir = TestServer.createRequest(context);
		scope = TestServer.createScope(context, ir, null);
	}

	/**
	 * Runs the check once with no disposition, creates a disposition with no impacted-by link,
	 * then runs the check again.
	 */
	private void assertDeleteCheckRefusesOnceADispositionIsThere(String method, String id, String notice) throws Exception {
		assertEquals(0, TestServer.invoke(context, method, id));
		assertEquals(List.of(), context.notices);
		TestServer.createDisposition(context, scope, null);
		assertEquals(1, TestServer.invoke(context, method, id));
		assertEquals(List.of(notice), context.notices);
	}

	@Test
	void requestDeleteCheckRefusesWhileAScopeHoldsADisposition() throws Exception {
		// The request's notice wraps the scope's own refusal reason.
		assertDeleteCheckRefusesOnceADispositionIsThere("IRDeleteCheck", ir.getPhysicalId(),
				"Investigation Request IR-1 cannot be deleted: Scope Analysis SA-1 holds dispositions and cannot be deleted");
	}

	@Test
	void scopeDeleteCheckRefusesWhileItHoldsADisposition() throws Exception {
		assertDeleteCheckRefusesOnceADispositionIsThere("SADeleteCheck", scope.getPhysicalId(), "Scope Analysis SA-1 holds dispositions and cannot be deleted");
	}

	@Test
	void requestDeletePreProcessDeletesItsScopes() throws Exception {
		assertEquals(0, TestServer.invoke(context, "IRDeletePreProcess", ir.getPhysicalId()));
		// Only the scope is removed; the request itself stays in context.objects.
		assertFalse(context.objects.containsKey(scope.getPhysicalId()));
		assertTrue(context.objects.containsKey(ir.getPhysicalId()));
	}

	@Test
	void scopeDeletePreProcessUnlinksItFromItsRequest() throws Exception {
		assertEquals(0, TestServer.invoke(context, "SADeletePreProcess", scope.getPhysicalId()));
		assertEquals(List.of(), ir.getBusinessObject().links("scope analysis"));
		// Unlinking also clears the scope's holder.
		assertNull(scope.getBusinessObject().holder);
	}
}
