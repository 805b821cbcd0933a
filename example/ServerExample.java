/*
 * Walks once through the investigation triggers against an in-memory Context and prints what each
 * call returns. It creates a request owned by alice and a part, then creates a scope analysis and
 * a disposition through the creation triggers. It then changes the owner, moves the request and
 * the disposition to In Work, refines the disposition, runs a delete check and sends the deferred
 * notifications. Later steps rely on earlier ones: the disposition needs the scope that the first
 * creation call writes back into its arguments object. All objects, notices and mail stay in the
 * one context.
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

/** Does the server's part: puts a little data in the stand-in server and fires the triggers as the server would. */
public class ServerExample {

	/**
	 * Program holding every trigger fired here except the deferred notification trigger at the
	 * end.
	 */
	private static final String TRIGGERS = "InvestigationRequestTriggers";
	/**
	 * One context for the whole run, acting as alice, so each step sees the objects, notices and
	 * outbox left by the steps before it.
	 */
	private static final Context context = new Context("alice");

	/**
	 * Catches any exception and prints "refused: message" instead, so a refused trigger does not
	 * stop the rest of the run.
	 */
	private static void fire(String program, String method, String... args) {
		try {
			System.out.println(method + " -> " + JPO.invoke(context, program, null, method, args));
		} catch (Exception e) {
			System.out.println(method + " -> refused: " + e.getMessage());
		}
	}

	/**
	 * The former owner is read before setOwner, and the change is saved before firing, so the
	 * trigger gets the new owner on the object and the old one as its second argument, with event
	 * "owner".
	 */
	private static void changeOwner(BusinessObject bus, String newOwner) throws Exception {
		String formerOwner = bus.owner;
		bus.setOwner(context, newOwner);
		bus.update(context);
		fire(TRIGGERS, "ownershipChangeActionIR", bus.getObjectId(), formerOwner, "owner");
	}

	public static void main(String[] args) throws Exception {
		// Only bob gets a role, Project Leader in the request's organization and project; carol
		// gets none, which is why her ownership change later is refused.
		context.addRole("bob", "Project Leader", "Engineering", "Pump");
		BusinessObject irBus = new CreateParameters("Investigation Request", "IR-1", "Investigation Request", "Engineering", "Pump").create(context);
		// Ownership entry keyed by alice's access; printing the ownership after the change to bob
		// shows whether this entry has moved to bob's key.
		irBus.ownership.put("-|alice_PRJ|Owner_Access", "read,show");
		// The part is built directly, not through CreateParameters, and put into context.objects
		// under its own id so it can serve as a link target.
		BusinessObject part = new BusinessObject("PART-1");
		part.type = "Part";
		part.name = "Impeller";
		context.objects.put(part.getObjectId(), part);

		ECMScopeCreationArguments scopeArg = new ECMScopeCreationArguments();
		scopeArg.createParams = new CreateParameters("Scope Analysis", "SA-1", "Scope Analysis", "Engineering", "Pump");
		scopeArg.ir = InvestigationRequest.loadExistingInvestigationRequest(context, irBus.getObjectId());
		scopeArg.reportedAgainst = part.getObjectId();
		// The trigger writes the new scope into scopeArg.createdScope, which is read on the next
		// line, so this call must run before the disposition is created.
		fire(TRIGGERS, "createScopeFromArguments", JPO.packArgs(scopeArg));
		ScopeAnalysis scope = scopeArg.createdScope;
		ECMDispositionCreationArguments dispositionArg = new ECMDispositionCreationArguments();
		dispositionArg.createParams = new CreateParameters("Disposition", "DSP-1", "Disposition", "Engineering", "Pump");
		dispositionArg.scope = scope;
		// An impacted-by link is needed later, because the disposition check refuses promotion
		// from Draft when it has none.
		dispositionArg.impactedBy = part.getObjectId();
		fire(TRIGGERS, "createDispositionFromArguments", JPO.packArgs(dispositionArg));
		Disposition disposition = dispositionArg.createdDisposition;

		// After this change the printed line should show the scope's owner following the request's
		// owner to bob.
		changeOwner(irBus, "bob");
		System.out.println("  owner " + irBus.owner + ", scope owner " + scope.getBusinessObject().owner + ", ownership " + irBus.ownership);
		// carol holds no leader role, so the trigger refuses, but the object has already been
		// saved with carol as owner.
		changeOwner(irBus, "carol");
		irBus.setOwner(context, "bob"); // the server rolls the refused change back
		irBus.update(context);

		// The tests expect the request override to return 1 and to set current to "In Work"
		// itself, which the next line prints.
		fire(TRIGGERS, "IRTransitionOverride", irBus.getObjectId(), "Draft", "In Work");
		System.out.println("  state " + irBus.current);
		// The check must pass before the action runs, and the action stamps "promote" as the state
		// init action.
		fire(TRIGGERS, "DSPTransitionCheck", disposition.getPhysicalId(), "Draft", "In Work");
		fire(TRIGGERS, "DSPTransitionAction", disposition.getPhysicalId(), "Draft", "In Work");
		// Refining appends a new disposition revision under the same scope, so the loop below
		// prints both versions with their revisions and impacted-by links.
		fire(TRIGGERS, "refineDispositionFromArguments", JPO.packArgs(disposition));
		for (String id : scope.getBusinessObject().links("disposition")) {
			BusinessObject version = context.object(id);
			System.out.println("  " + version.name + " revision " + version.revision + " impacted by " + version.links("impacted by"));
		}
		// The scope now holds dispositions, so this check is expected to return 1 and add one
		// notice, printed on the next line.
		fire(TRIGGERS, "SADeleteCheck", scope.getPhysicalId());
		System.out.println("  notices " + context.notices);

		// The deferred trigger takes one string of key=value lines: an id line followed by that
		// object's history lines.
		fire("InvestigationRequestDefferedTriggers", "sendInvestigationRequestNotifications", "id=" + irBus.getObjectId() + "\nhistory=change owner alice bob");
		// Newlines inside each mail are replaced with " | " so every mail prints on one line.
		context.outbox.forEach(mail -> System.out.println("  mail: " + mail.replace("\n", " | ")));
	}
}
