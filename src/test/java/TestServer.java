/*
 * Helpers for the trigger tests. They create objects in organization Engineering and project Pump
 * and fire methods of InvestigationRequestTriggers by name. createScope and createDisposition go
 * through the creation triggers, return what the trigger writes back into the arguments object,
 * and let any refusal propagate.
 */
import com.dassault_systemes.enovia.investigationprocess.disposition.Disposition;
import com.dassault_systemes.enovia.investigationprocess.newservices.ENONewDispositionImpl.ECMDispositionCreationArguments;
import com.dassault_systemes.enovia.investigationprocess.newservices.ENONewScopeAnalysisImpl.ECMScopeCreationArguments;
import com.dassault_systemes.enovia.investigationprocess.request.InvestigationRequest;
import com.dassault_systemes.enovia.investigationprocess.scope.ScopeAnalysis;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.CreateParameters;
import matrix.db.JPO;

/** Puts data in the stand-in server and fires the triggers as the server does. */
final class TestServer {

	/**
	 * Shared by the tests that give users roles in the same organization and project as the
	 * objects.
	 */
	static final String ORGANIZATION = "Engineering";
	static final String PROJECT = "Pump";

	static BusinessObject create(Context context, String policy, String name) throws Exception {
		// The policy string fills both the first and third arguments of CreateParameters.
		return new CreateParameters(policy, name, policy, ORGANIZATION, PROJECT).create(context);
	}

	static InvestigationRequest createRequest(Context context) throws Exception {
		// The request is created first and then loaded by id as an InvestigationRequest view on
		// the same record.
		return InvestigationRequest.loadExistingInvestigationRequest(context, create(context, InvestigationRequest.POLICY, "IR-1").getObjectId());
	}

	/**
	 * The args are strings: object ids, states, events or packed arguments.
	 */
	static Object invoke(Context context, String method, String... args) throws Exception {
		return JPO.invoke(context, "InvestigationRequestTriggers", null, method, args);
	}

	/**
	 * A null reportedAgainst creates a scope with no reported-against link.
	 */
	static ScopeAnalysis createScope(Context context, InvestigationRequest ir, String reportedAgainst) throws Exception {
		ECMScopeCreationArguments arg = new ECMScopeCreationArguments();
		arg.createParams = new CreateParameters(ScopeAnalysis.POLICY, "SA-1", ScopeAnalysis.POLICY, ORGANIZATION, PROJECT);
		arg.ir = ir;
		arg.reportedAgainst = reportedAgainst;
		invoke(context, "createScopeFromArguments", JPO.packArgs(arg));
		return arg.createdScope;
	}

	/**
	 * A null impactedBy creates a disposition with no impacted-by link, which the disposition
	 * check then refuses to promote.
	 */
	static Disposition createDisposition(Context context, ScopeAnalysis scope, String impactedBy) throws Exception {
		ECMDispositionCreationArguments arg = new ECMDispositionCreationArguments();
		arg.createParams = new CreateParameters(Disposition.POLICY, "DSP-1", Disposition.POLICY, ORGANIZATION, PROJECT);
		arg.scope = scope;
		arg.impactedBy = impactedBy;
		invoke(context, "createDispositionFromArguments", JPO.packArgs(arg));
		return arg.createdDisposition;
	}
}
