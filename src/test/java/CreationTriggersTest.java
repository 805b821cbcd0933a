/*
 * Tests the creation triggers: a scope under a request, a disposition under a scope, refining a
 * disposition into a new revision, and adding impacted-by links when an object gets a new version.
 * Each test starts from a new Context holding request IR-1 and a second object used only as a link
 * target, with IRModeler set to FALSE in the transaction data. Objects are made through
 * TestServer, and the assertions read states, owners, holders, links and stamp attributes straight
 * from the in-memory business objects.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dassault_systemes.enovia.investigationprocess.disposition.Disposition;
import com.dassault_systemes.enovia.investigationprocess.newservices.ENONewScopeAnalysisImpl.ECMScopeCreationArguments;
import com.dassault_systemes.enovia.investigationprocess.request.InvestigationRequest;
import com.dassault_systemes.enovia.investigationprocess.scope.ScopeAnalysis;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.CreateParameters;
import matrix.db.JPO;

class CreationTriggersTest {

	/**
	 * JUnit makes a new test instance for each test, so each test gets an empty context.
	 */
	private final Context context = new Context("alice");
	private InvestigationRequest ir;
	private BusinessObject part;

	@BeforeEach
	void putData() throws Exception {
		ir = TestServer.createRequest(context);
		part = TestServer.create(context, "Investigation Request", "Part under investigation");
		// Starting from FALSE lets the scope test check that the trigger switches IRModeler to
		// TRUE during create and puts the old value back afterwards.
		context.transactionData.put("IRModeler", "FALSE");
	}

	@Test
	void scopeIsCreatedUnderTheRequest() throws Exception {
		List<String> modeler = new ArrayList<>();
		ECMScopeCreationArguments arg = new ECMScopeCreationArguments();
		// This anonymous subclass records the IRModeler value at the moment create runs, which is
		// inside the trigger call.
		arg.createParams = new CreateParameters(ScopeAnalysis.POLICY, "SA-1", ScopeAnalysis.POLICY, TestServer.ORGANIZATION, TestServer.PROJECT) {
			@Override
			public BusinessObject create(Context context) throws Exception {
				modeler.add(context.transactionData.get("IRModeler"));
				return super.create(context);
			}
		};
		arg.ir = ir;
		arg.reportedAgainst = part.getObjectId();
		assertEquals(0, TestServer.invoke(context, "createScopeFromArguments", JPO.packArgs(arg)));
		BusinessObject scope = arg.createdScope.getBusinessObject();
		// Exactly one create call happened, and it ran with IRModeler set to TRUE.
		assertEquals(List.of("TRUE"), modeler);
		assertEquals("FALSE", context.transactionData.get("IRModeler"));
		// A new scope starts in Draft, is owned by the context user alice, and is held by the
		// request.
		assertEquals(List.of("Draft", "alice", ir.getPhysicalId()), List.of(scope.current, scope.owner, scope.holder));
		assertEquals(List.of(scope.getObjectId()), ir.getBusinessObject().links("scope analysis"));
		assertEquals(List.of(part.getObjectId()), scope.links("reported against"));
		// The reported-against link stamps the scope's input, and creating the scope stamps the
		// request's output.
		assertNotNull(scope.attributes.get("Input Stamp"));
		assertNotNull(ir.getBusinessObject().attributes.get("Output Stamp"));
		// Without a reported-against object the scope gets no link and no Input Stamp.
		BusinessObject unreported = TestServer.createScope(context, ir, null).getBusinessObject();
		assertEquals(List.of(), unreported.links("reported against"));
		assertNull(unreported.attributes.get("Input Stamp"));
	}

	@Test
	void dispositionIsCreatedUnderTheScope() throws Exception {
		ScopeAnalysis scope = TestServer.createScope(context, ir, null);
		BusinessObject disposition = TestServer.createDisposition(context, scope, part.getObjectId()).getBusinessObject();
		assertEquals(List.of("Draft", "alice", scope.getPhysicalId()), List.of(disposition.current, disposition.owner, disposition.holder));
		assertEquals(List.of(disposition.getObjectId()), scope.getBusinessObject().links("disposition"));
		assertEquals(List.of(part.getObjectId()), disposition.links("impacted by"));
		assertNotNull(disposition.attributes.get("Input Stamp"));
		assertNotNull(scope.getBusinessObject().attributes.get("Output Stamp"));
	}

	@Test
	void dispositionImpactedByAMissingObjectIsRefused() throws Exception {
		ScopeAnalysis scope = TestServer.createScope(context, ir, null);
		// A missing impacted-by object makes creation throw, and the scope is left with no
		// disposition link.
		assertThrows(Exception.class, () -> TestServer.createDisposition(context, scope, "no such object"));
		assertEquals(List.of(), scope.getBusinessObject().links("disposition"));
	}

	@Test
	void refinedDispositionIsANewVersionWithTheImpactedByOnly() throws Exception {
		ScopeAnalysis scope = TestServer.createScope(context, ir, null);
		Disposition source = TestServer.createDisposition(context, scope, part.getObjectId());
		BusinessObject sourceBus = source.getBusinessObject();
		// A second impacted-by link, a reviewer and a route template are added so the test can
		// show that refining copies only the impacted-by links.
		sourceBus.links("impacted by").add(ir.getPhysicalId());
		sourceBus.links("reviewer").add("dave");
		sourceBus.links("route template").add("RT-1");
		String stamp = scope.getBusinessObject().attributes.get("Output Stamp");
		assertEquals(0, TestServer.invoke(context, "refineDispositionFromArguments", JPO.packArgs(source)));
		List<String> dispositions = scope.getBusinessObject().links("disposition");
		// Index 1, because the refined version is appended after the source at index 0.
		BusinessObject refined = context.object(dispositions.get(1));
		// Same name, revision "2", back in Draft, and held by the same scope.
		assertEquals(List.of("2", "DSP-1", "Draft", scope.getPhysicalId()), List.of(refined.revision, refined.name, refined.current, refined.holder));
		assertEquals(List.of(part.getObjectId(), ir.getPhysicalId()), refined.links("impacted by"));
		assertEquals(List.of(), refined.links("reviewer"));
		assertEquals(List.of(), refined.links("route template"));
		// The source keeps its reviewer and route template after refining.
		assertEquals(List.of("dave"), sourceBus.links("reviewer"));
		assertEquals(List.of("RT-1"), sourceBus.links("route template"));
		// Refining also stamps a new Output Stamp on the scope.
		assertNotEquals(stamp, scope.getBusinessObject().attributes.get("Output Stamp"));
	}

	@Test
	void dispositionsImpactedByAnOldVersionPointAtItsNewOne() throws Exception {
		BusinessObject disposition = TestServer.createDisposition(context, TestServer.createScope(context, ir, null), part.getObjectId()).getBusinessObject();
		// An empty list of version pairs leaves the links as they were.
		TestServer.invoke(context, "duplicateImpactedByForNewVersion", JPO.packArgs(List.of()));
		assertEquals(List.of(part.getObjectId()), disposition.links("impacted by"));
		// The pair from the part's id to "P2" adds P2 next to the old link rather than replacing
		// it.
		TestServer.invoke(context, "duplicateImpactedByForNewVersion", JPO.packArgs(List.of(Map.of("previousVersionId", part.getObjectId(), "newVersionId", "P2"))));
		assertEquals(List.of(part.getObjectId(), "P2"), disposition.links("impacted by"));
	}
}
