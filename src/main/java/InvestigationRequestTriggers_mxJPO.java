import com.dassault_systemes.enovia.investigationprocess.disposition.Disposition;
import com.dassault_systemes.enovia.investigationprocess.disposition.DispositionItem;
import com.dassault_systemes.enovia.investigationprocess.newservices.ENONewDispositionImpl;
import com.dassault_systemes.enovia.investigationprocess.newservices.ENONewScopeAnalysisImpl;
import com.dassault_systemes.enovia.investigationprocess.pointer.impactedby.ImpactedBy;
import com.dassault_systemes.enovia.investigationprocess.pointer.reportedagainst.ReportedAgainst;
import com.dassault_systemes.enovia.investigationprocess.request.InvestigationRequest;
import com.dassault_systemes.enovia.investigationprocess.request.state.InvestigationRequestTransition;
import com.dassault_systemes.enovia.investigationprocess.scope.ScopeAnalysis;
import com.dassault_systemes.enovia.investigationprocess.scope.state.ScopeAnalysisTransition;
import com.dassault_systemes.enovia.investigationprocess.service.InvestigationRequestService;
import com.dassault_systemes.enovia.unifiedchange.changedata.ChangeCommonServices;
import com.dassault_systemes.enovia.unifiedchange.changedata.ChangeMaturityServices;
import com.dassault_systemes.enovia.unifiedchange.changedata.ECMPerson;
import com.dassault_systemes.enovia.unifiedchange.ecmutils.ECMUtils;
import com.dassault_systemes.enovia.versioning.factory.VersioningFactory;
import com.dassault_systemes.enovia.versioning.interfaces.IRequestAddVersion;
import com.dassault_systemes.enovia.versioning.interfaces.IVersioningServices;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningOptions;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningSemanticRelationType;
import com.matrixone.apps.common.RouteTemplate;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.CreateParameters;
import matrix.db.JPO;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Trigger entry points for Investigation Request, Scope Analysis and Disposition objects. Each
 * method reads its positional arguments from inArgs without checking the length, so a trigger that
 * passes fewer arguments than a method reads fails with an ArrayIndexOutOfBoundsException before
 * any work is done.
 */
public class InvestigationRequestTriggers_mxJPO {

	/**
	 * The logger category "InvestigationRequest" is shared with
	 * InvestigationRequestUserTriggers_mxJPO, so both classes write to the same log.
	 */
	static protected final XLogger _log = XLoggerFactory.getXLogger("InvestigationRequest");

	/**
	 * run as a trigger, this function will perform the following for Investigation ownership change data migration :
	 * - remove old owner from ownership
	 * - add new owner in ownership
	 * - add old owner to followers
	 * - change ownership of the related scope analysis
	 * - change rasci information
	 * args are :
	 * - 0 : mandatory : id of the investigation being changed
	 * - 1 : mandatory : previous owner of the investigation
	 * - 2 : mandatory : trigger event
	 * @param context
	 * @param inArgs
	 * @return
	 * @throws Exception
	 */
	public int ownershipChangeActionIR(Context context, String[] inArgs) throws Exception {
		// All three arguments are read here for the trace, so inArgs must have at least three
		// entries even when the event is not "owner".
		_log.trace("entering ownershipChangeActionIR for id {}, former owner: {} and action {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});

		// This trigger also fires for other events. Only the "owner" event (compared
		// case-insensitively) goes further; any other event returns 0 and changes nothing.
		if (!inArgs[2].equalsIgnoreCase("owner")) {
			return 0;
		}

		BusinessObject bus = new BusinessObject(inArgs[0]);
		String policy = bus.select(context, "policy");
		_log.trace("policy : {}",policy);
		// The trigger can be reached by objects of other policies. A null policy, or any name
		// other than exactly "Investigation Request", returns 0 without changes.
		boolean isFromIR = (policy != null && policy.equals("Investigation Request"));
		if (!isFromIR) {
			return 0;
		}

		InvestigationRequest ir = InvestigationRequest.loadExistingInvestigationRequest(context, inArgs[0]);
		
		// The owner read from the loaded object is the new one, because the change has already
		// happened. The former owner only reaches this code through inArgs[1].
		String newOwner = ir.getPeople(context).getOwner().getName();
		_log.trace("owner : {}",newOwner);

		String organization = ir.getOrganization();
		_log.trace("organization : {}",organization);
		String project = ir.getProject();
		_log.trace("project : {}",project);
		
		// The lock is taken before the leader check, so it is already held if the check below
		// throws.
		ir.lockForUpdate(context);
		// The new owner must hold at least one of the roles selected by the true flags (the 8th
		// and 9th) in this organization and project. Otherwise the change is rejected with a
		// localized notice, and none of the writes below run.
		boolean isLeader = ChangeCommonServices.isUserLeveragingAtLeastOneMinimumRoleInOrgProject(context, newOwner, organization, project, false, false, false, true, true, false, false, false, false, false, false);
		if (!isLeader) {
			throw new Exception(
					ChangeCommonServices.getFormattedNoticeFromChangeObjectId(
							context, 
							ir.getPhysicalId(), 
							"emxEnterpriseChangeMgtStringResource",
							"UnifiedChangeMgt.ChangeRequest.Notice.OnlyLeadersCanOwn"
					)
			);
		}
		
		//Change ownership of Investigation
		MqlUtil.mqlCommand(context, "mod bus $1 remove ownership $2 $3 for $4 as $5,$6", true, new String[] {ir.getPhysicalId(), "-", inArgs[1]+"_PRJ", "Owner_Access","read","show"});
		// The former owner's entry is removed first, then the new owner's entry is added. For an
		// owner X the ownership key is "X_PRJ" with access "Owner_Access", and it grants read and
		// show. If the old and new owners are equal, the remove followed by the add leaves a
		// single entry.
		MqlUtil.mqlCommand(context, "mod bus $1 add ownership $2 $3 for $4 as $5,$6", true, new String[] {ir.getPhysicalId(), "-", newOwner+"_PRJ", "Owner_Access","read","show"});
		// add also former owner to follower
		ir.addNoCheckFollower(context, new ECMPerson(inArgs[1]));

		//Change ownership of related scopes
		for (ScopeAnalysis scope : ir.getScopeAnalysisCollection(context)) {
			// Every scope analysis of the request takes the same owner as the request. Each scope
			// is saved on its own, and an empty collection leaves nothing to change.
			BusinessObject scopeBus = scope.getBusinessObject();
			scopeBus.setOwner(context, newOwner);
			scopeBus.update(context);
		}
		
		// The RASCI stamp is refreshed only after the ownership and follower changes, and then the
		// single update persists it.
		ir.updateRasciStamp(context);
		ir.update(context);
		
		_log.trace("ending ownershipChangeActionIR for id {}, former owner: {} and action {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});
		return 0;
	}

	/**
	 * run as a trigger check, this function will check that the deletion of the investigation request 
	 * passed as an argument is allowed.
	 * If not allowed, the trigger fails, the invoking delete operation is not executed and an error
	 * message is displayed as a notice.
	 * args are :
	 * - 0 : mandatory : id of the investigation request being deleted
	 * @param context
	 * @param inArgs
	 * @return
	 * @throws Exception
	 */
	public int IRDeleteCheck(Context context, String[] inArgs) throws Exception {
		_log.trace("entering IRDeleteCheck for id {}",inArgs[0]);

		InvestigationRequest ir = InvestigationRequest.loadExistingInvestigationRequest(context, inArgs[0]);
		// The scope analyses, together with their dispositions loaded in one batch, are loaded
		// before the check runs.
		ir.loadScopeAnalysis(context);
		ir.getScopeAnalysisCollection().loadScopeBatch(context, EnumSet.of(ScopeAnalysis.ScopeLoader.DISPOSITION));
		
		int failed = 0;
		try {
			// Any exception from the check becomes a notice and a return of 1. Returning 1 makes
			// the trigger fail, so the delete is not executed.
			ir.checkDeleteManagement(context);
		} catch (Exception e) {
			_log.trace("Catching exception : {}",e.getMessage());
			MqlUtil.mqlCommand(context, "notice $1", e.getMessage());
			failed = 1;
		}

		_log.trace("ending IRDeleteCheck for id {}",inArgs[0]);
		return failed;
	}

	/**
	 * run as a trigger action, this function will perform the Investigation delete pre-process.
	 * args are :
	 * - 0 : mandatory : id of the investigation being deleted
	 * @param context
	 * @param inArgs
	 * @return
	 * @throws Exception
	 */
	public int IRDeletePreProcess(Context context, String[] inArgs) throws Exception {
		_log.trace("entering IR Delete PreProcess : {}",inArgs[0]);

		InvestigationRequest ir = InvestigationRequest.loadExistingInvestigationRequest(context, inArgs[0]);
		// Only the scope analyses are loaded here; their dispositions are not batch-loaded before
		// the pre-process.
		ir.loadScopeAnalysis(context);
		ir.deleteNoCheckPreProcess(context);
		
		_log.trace("end IR Delete PreProcess : {}",inArgs[0]);
		
		return 0;
	}

	/**
	 * run as a trigger check on the Investigation state promotion / demotion. Does nothing.
	 * @param context
	 * @param inArgs
	 * @return
	 */
	public int IRTransitionCheck(Context context, String[] inArgs) {
		// the state change is handled by the override trigger
		return 0;
	}

	/**
	 * run as a trigger action on the Investigation state promotion / demotion. Does nothing.
	 * @param context
	 * @param inArgs
	 * @return
	 */
	public int IRTransitionAction(Context context, String[] inArgs) {
		// the state change is handled by the override trigger
		return 0;
	}

	/**
	 * run as a trigger override, this function will perform the default promote or demote transition
	 * of the Investigation, depending on the compared maturity of the previous and next states.
	 * @param context
	 * @param inArgs
	 * @return
	 */
	public int IRTransitionOverride(Context context, String[] inArgs) throws Exception {
		_log.trace("IRTransitionOverride start: objectId: {}, previousState: {}, currentState: {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});
		InvestigationRequest ir = InvestigationRequest.loadExistingInvestigationRequest(context, inArgs[0]);
		String previousState = inArgs[1];
		String nextState = inArgs[2];
		// The sign of the maturity comparison picks the direction: positive promotes, negative
		// demotes.
		int maturityDiff = ChangeMaturityServices.compareState(context, ir.getPolicy(), previousState, nextState);
		InvestigationRequestTransition tr;
		if (maturityDiff > 0) {
			tr = ir.getInvestigationRequestState().getDefaultInvestigationPromoteTransition(context);
		} else if (maturityDiff < 0) {
			tr = ir.getInvestigationRequestState().getDefaultInvestigationDemoteTransition(context);
		} else {
			// When both states have equal maturity there is no default transition, so the override
			// fails instead of doing nothing.
			throw new Exception("Internal error");
		}
		// Every attribute of the chosen transition is set to the fixed value "MaturityTransition"
		// before the transition is performed.
		for (Attribute attr : tr.getAttributeList()) {
			attr.setValue("MaturityTransition");
		}
		tr.performStateTransition(context);

		_log.trace("IRTransitionOverride end: objectId: {}, previousState: {}, currentState: {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});
		return 1;
	}

	/**
	 * run as a trigger action on the Scope Analysis disconnection. Does nothing.
	 * 
	 * @param context
	 * @param inArgs
	 * @return
	 */
	public int SARelationshipDeleteAction(Context context, String[] inArgs) {
		// nothing for the moment...
		return 0;
	}

	/**
	 * run as a trigger action, this function will perform the following actions for Scope ownership change data migration :
	 * - remove old owner from ownership
	 * - add new owner in ownership
	 * - add old owner to followers
	 * - change rasci information
	 * args are :
	 * - 0 : mandatory : id of the scope analysis being changed
	 * - 1 : mandatory : previous owner of the scope analysis
	 * - 2 : mandatory : trigger event
	 * @param context
	 * @param inArgs
	 * @return
	 * @throws Exception
	 */
	public int ownershipChangeActionScope(Context context, String[] inArgs) throws Exception {
		_log.trace("entering ownershipChangeActionScope for id {}, former owner: {} and action {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});

		if (!inArgs[2].equalsIgnoreCase("owner")) {
			return 0;
		}

		BusinessObject bus = new BusinessObject(inArgs[0]);
		String policy = bus.select(context, "policy");
		_log.trace("policy : {}",policy);
		boolean isFromScopeAnalysis = (policy != null && policy.equals("Scope Analysis"));
		if (!isFromScopeAnalysis) {
			return 0;
		}

		ScopeAnalysis scopeAnalysis = ScopeAnalysis.loadExistingScopeAnalysis(context, inArgs[0]);
		
		// The ownership entries below are written on the holding investigation request, not on the
		// scope itself.
		InvestigationRequest ir = scopeAnalysis.getScopeHolder();
		
		String newOwner = scopeAnalysis.getPeople(context).getOwner().getName();
		_log.trace("owner : {}",newOwner);

		String organization = scopeAnalysis.getOrganization();
		_log.trace("organization : {}",organization);
		String project = scopeAnalysis.getProject();
		_log.trace("project : {}",project);
		
		scopeAnalysis.lockForUpdate(context);
		boolean isLeader = ChangeCommonServices.isUserLeveragingAtLeastOneMinimumRoleInOrgProject(context, newOwner, organization, project, false, false, false, true, true, false, false, false, false, false, false);
		if (!isLeader) {
			throw new Exception(
					ChangeCommonServices.getFormattedNoticeFromChangeObjectId(
							context, 
							scopeAnalysis.getPhysicalId(), 
							"emxEnterpriseChangeMgtStringResource",
							"UnifiedChangeMgt.ChangeRequest.Notice.OnlyLeadersCanOwn"
					)
			);
		}
		
		//Change ownership of related objects
		MqlUtil.mqlCommand(context, "mod bus $1 remove ownership $2 $3 for $4 as $5,$6", true, new String[] {ir.getPhysicalId(), "-", inArgs[1]+"_PRJ", "Owner_"+scopeAnalysis.getPhysicalId()+"_Access","read","show"});
		// The access name embeds the scope's physical id, so each scope has its own
		// "Owner_<scopePid>_Access" entry on the request. The request's own "Owner_Access" entry
		// is not touched here.
		MqlUtil.mqlCommand(context, "mod bus $1 add ownership $2 $3 for $4 as $5,$6", true, new String[] {ir.getPhysicalId(), "-", newOwner+"_PRJ", "Owner_"+scopeAnalysis.getPhysicalId()+"_Access","read","show"});
		// add also former owner to follower
		scopeAnalysis.addNoCheckFollower(context, new ECMPerson(inArgs[1]));

		scopeAnalysis.updateRasciStamp(context);
		scopeAnalysis.update(context);

		_log.trace("ending ownershipChangeActionScope for id {}, former owner: {} and action {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});
		return 0;
	}

	/**
	 * run as a trigger check, this function will check that the deletion of the scope analysis 
	 * passed as an argument is allowed.
	 * If not allowed, the trigger fails, the invoking delete operation is not executed and an error
	 * message is displayed as a notice.
	 * args are :
	 * - 0 : mandatory : id of the scope analysis being deleted
	 * @param context
	 * @param inArgs
	 * @return
	 * @throws Exception
	 */
	public int SADeleteCheck(Context context, String[] inArgs) throws Exception {
		_log.trace("entering SADeleteCheck for id {}",inArgs[0]);

		// The dispositions are loaded before checkDeleteManagement. An exception from that check
		// becomes a notice and a return of 1, which blocks the delete.
		ScopeAnalysis sa = ScopeAnalysis.loadExistingScopeAnalysis(context, inArgs[0]);
		sa.loadDisposition(context);

		int failed = 0;
		try {
			sa.checkDeleteManagement(context);
		} catch (Exception e) {
			_log.trace("Catching exception : {}",e.getMessage());
			MqlUtil.mqlCommand(context, "notice $1", e.getMessage());
			failed = 1;
		}

		_log.trace("ending SADeleteCheck for id {}",inArgs[0]);
		return failed;
	}

	/**
	 * run as a trigger action, this function will perform the scope analysis delete pre-process.
	 * args are :
	 * - 0 : mandatory : id of the scope analysis being deleted
	 * @param context
	 * @param inArgs
	 * @return
	 * @throws Exception
	 */
	public int SADeletePreProcess(Context context, String[] inArgs) throws Exception {
		_log.trace("entering SA Delete PreProcess : {}",inArgs[0]);
		ScopeAnalysis sa = ScopeAnalysis.loadExistingScopeAnalysis(context, inArgs[0]);
		_log.trace("scope pid : {}",sa.getPhysicalId());
		sa.deleteNoCheckPreProcess(context);
		
		_log.trace("end SA Delete PreProcess : {}",inArgs[0]);
		
		return 0;
	}

	public int SATransitionCheck(Context context, String[] inArgs) {
		// the state change is handled by the override trigger
		return 0;
	}

	public int SATransitionAction(Context context, String[] inArgs) {
		// the state change is handled by the override trigger
		return 0;
	}

	/**
	 * The promote or demote direction is chosen the same way as in IRTransitionOverride: equal
	 * maturity throws, and every transition attribute is set to "MaturityTransition". This method
	 * returns 0 after performing the transition.
	 */
	public int SATransitionOverride(Context context, String[] inArgs) throws Exception {
		_log.trace("SATransitionOverride start: objectId: {}, previousState: {}, currentState: {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});
		ScopeAnalysis sa = ScopeAnalysis.loadExistingScopeAnalysis(context, inArgs[0]);
		String previousState = inArgs[1];
		String nextState = inArgs[2];
		int maturityDiff = ChangeMaturityServices.compareState(context, sa.getPolicy(), previousState, nextState);
		ScopeAnalysisTransition tr;
		if (maturityDiff > 0) {
			tr = sa.getScopeAnalysisState().getDefaultScopePromoteTransition(context);
		} else if (maturityDiff < 0) {
			tr = sa.getScopeAnalysisState().getDefaultScopeDemoteTransition(context);
		} else {
			throw new Exception("Internal error");
		}
		for (Attribute attr : tr.getAttributeList()) {
			attr.setValue("MaturityTransition");
		}
		tr.performStateTransition(context);

		_log.trace("SATransitionOverride end: objectId: {}, previousState: {}, currentState: {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});
		return 0;
	}

	/**
	 * run as a trigger action, this function will perform the following actions for Disposition ownership change data migration :
	 * - remove old owner from ownership
	 * - add new owner in ownership
	 * - add old owner to followers
	 * - change rasci information
	 * args are :
	 * - 0 : mandatory : id of the Disposition being changed
	 * - 1 : mandatory : previous owner of the Disposition
	 * - 2 : mandatory : trigger event
	 * @param context
	 * @param inArgs
	 * @return
	 * @throws Exception
	 */
	public int ownershipChangeActionDisposition(Context context, String[] inArgs) throws Exception {
		_log.trace("entering ownershipChangeActionDisposition for id {}, former owner: {} and action {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});

		if (!inArgs[2].equalsIgnoreCase("owner")) {
			return 0;
		}

		BusinessObject bus = new BusinessObject(inArgs[0]);
		String policy = bus.select(context, "policy");
		_log.trace("policy : {}",policy);
		boolean isFromDisposition = (policy != null && policy.equals("Disposition"));
		if (!isFromDisposition) {
			return 0;
		}

		Disposition disposition = DispositionItem.loadExistingDisposition(context, inArgs[0]);
		
		// The chain goes disposition, then its scope analysis, then that scope's request. The
		// ownership entries are written on that request.
		InvestigationRequest ir = disposition.getDispositionHolder().getScopeHolder();
		
		String newOwner = disposition.getPeople(context).getOwner().getName();
		_log.trace("owner : {}",newOwner);

		String organization = disposition.getOrganization();
		_log.trace("organization : {}",organization);
		String project = disposition.getProject();
		_log.trace("project : {}",project);
		
		boolean isLeader = ChangeCommonServices.isUserLeveragingAtLeastOneMinimumRoleInOrgProject(context, newOwner, organization, project, false, false, false, true, true, false, false, false, false, false, false);
		if (!isLeader) {
			throw new Exception(
					ChangeCommonServices.getFormattedNoticeFromChangeObjectId(
							context, 
							disposition.getPhysicalId(), 
							"emxEnterpriseChangeMgtStringResource",
							"UnifiedChangeMgt.ChangeRequest.Notice.OnlyLeadersCanOwn"
					)
			);
		}
		
		// Here the lock is taken only after the new owner has passed the leader check.
		disposition.lockForUpdate(context);

		//Change ownership of related objects
		MqlUtil.mqlCommand(context, "mod bus $1 remove ownership $2 $3 for $4 as $5,$6", true, new String[] {ir.getPhysicalId(), "-", inArgs[1]+"_PRJ", "Owner_"+disposition.getPhysicalId()+"_Access","read","show"});
		// The entry is keyed by the disposition's physical id, as "Owner_<dispositionPid>_Access",
		// so it stays separate from the scope and request entries on the same request.
		MqlUtil.mqlCommand(context, "mod bus $1 add ownership $2 $3 for $4 as $5,$6", true, new String[] {ir.getPhysicalId(), "-", newOwner+"_PRJ", "Owner_"+disposition.getPhysicalId()+"_Access","read","show"});
		// add also former owner to follower
		disposition.addNoCheckFollower(context, new ECMPerson(inArgs[1]));

		disposition.updateRasciStamp(context);
		disposition.update(context);

		_log.trace("ending ownershipChangeActionDisposition for id {}, former owner: {} and action {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});
		return 0;
	}

	/**
	 * This check runs the promotion or demotion checks of the disposition. Equal maturity runs
	 * neither. A failing check throws an exception instead of returning a nonzero value.
	 */
	public int DSPTransitionCheck(Context context, String[] inArgs) throws Exception {
		_log.trace("DSPTransitionCheck start: objectId: {}, previousState: {}, currentState: {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});
		Disposition disposition = DispositionItem.loadExistingDisposition(context, inArgs[0]);
		String previousState = inArgs[1];
		String nextState = inArgs[2];
		int maturityDiff = ChangeMaturityServices.compareState(context, disposition.getPolicy(), previousState, nextState);
		if (maturityDiff > 0) {
			disposition.checkPromotionManagement(context);
		} else if (maturityDiff < 0) {
			disposition.checkDemotionManagement(context);
		}
		_log.trace("DSPTransitionCheck end: objectId: {}, previousState: {}, currentState: {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});
		
		return 0;
	}

	/**
	 * This runs the promote or demote init action that matches the maturity direction. Equal
	 * maturity runs nothing.
	 */
	public int DSPTransitionAction(Context context, String[] inArgs) throws Exception {
		_log.trace("DSPTransitionAction start: objectId: {}, previousState: {}, currentState: {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});
		Disposition disposition = DispositionItem.loadExistingDisposition(context, inArgs[0]);
		String previousState = inArgs[1];
		String nextState = inArgs[2];
		int maturityDiff = ChangeMaturityServices.compareState(context, disposition.getPolicy(), previousState, nextState);
		if (maturityDiff > 0) {
			disposition.performStateInitPromoteAction(context);
		} else if (maturityDiff < 0) {
			disposition.performStateInitDemoteAction(context);
		}
		_log.trace("DSPTransitionAction end: objectId: {}, previousState: {}, currentState: {}", new Object[] {inArgs[0], inArgs[1], inArgs[2]});
		
		return 0;
	}

	/**
	 * This method will execute all the business logic internals for scope analysis creation.
	 * It will then access all the needed spin-off objects specific information through 
	 * the argument ECMScopeCreationArguments instance.
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public int createScopeFromArguments(Context context, String[] args) throws Exception {

		_log.trace("createScopeFromArguments JPO start");
		
		// The packed arguments carry the create parameters and the owning request, plus an
		// optional reported-against. The created scope is handed back through the same object in
		// arg.createdScope, while the return value is always 0.
		ENONewScopeAnalysisImpl.ECMScopeCreationArguments arg = (ENONewScopeAnalysisImpl.ECMScopeCreationArguments) JPO.unpackArgs(args);
		CreateParameters params = arg.createParams;
		_log.trace("parameters retrieved");
	
		// 1st step : creation of the scope
		BusinessObject scopeBus = (BusinessObject)ECMUtils.execFunctionWithTransactionData(context, "IRModeler", "TRUE", () -> {return params.create(context);});

		_log.trace("object created");

		InvestigationRequest ir = arg.ir;
		ScopeAnalysis scopeAnalysis = ScopeAnalysis.loadExistingScopeAnalysis(context, ir, scopeBus.getObjectId());
		
		// The reported-against is optional. The scope's input stamp is refreshed only when one was
		// actually added.
		if (arg.reportedAgainst != null) {
			scopeAnalysis.addNoCheckReportedAgainst(context, new ReportedAgainst(arg.reportedAgainst));
			scopeAnalysis.updateInputStamp(context);
		}
		// The scope is attached to the request first, then the request's output stamp is
		// refreshed, and finally the scope is saved.
		ir.addNoCheckScopeAnalysis(context, scopeAnalysis);
		_log.trace("object added to scope");
		ir.updateOutputStamp(context);
		scopeAnalysis.update(context);
		
		arg.createdScope = scopeAnalysis;
		
		_log.trace("createScopeFromArguments JPO end");
		
		return 0;
	}

	/**
	 * This method will execute all the business logic internals for disposition creation.
	 * It will then access all the needed spin-off objects specific information through 
	 * the argument ECMDispositionCreationArguments instance.
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public int createDispositionFromArguments(Context context, String[] args) throws Exception {

		_log.trace("createDispositionFromArguments JPO start");
		
		ENONewDispositionImpl.ECMDispositionCreationArguments arg = (ENONewDispositionImpl.ECMDispositionCreationArguments) JPO.unpackArgs(args);
		CreateParameters params = arg.createParams;
		_log.trace("parameters retrieved");

		// Creation runs through execFunctionWithTransactionData with "IRModeler" set to "TRUE", as
		// it does for scope creation.
		BusinessObject dispoBus = (BusinessObject)ECMUtils.execFunctionWithTransactionData(context, "IRModeler", "TRUE", () -> {return params.create(context);});

		_log.trace("object created");

		ScopeAnalysis scopeAnalysis = arg.scope;
		Disposition dispoItem = DispositionItem.loadExistingDisposition(context, scopeAnalysis, dispoBus.getObjectId());
		if (arg.impactedBy != null) {
			ImpactedBy impactedBy = new ImpactedBy(arg.impactedBy);
			// The disposition was just created, so the impacted-by is validated against an empty
			// list of existing ones before it is added.
			dispoItem.checkImpactedByValid(context, Collections.emptyList(), impactedBy);
			dispoItem.addNoCheckImpactedBy(context, impactedBy);
			dispoItem.updateInputStamp(context);
		}
		// The disposition is attached to its scope, the scope's output stamp is refreshed, and the
		// disposition is saved. The result goes back through arg.createdDisposition.
		scopeAnalysis.addNoCheckDisposition(context, dispoItem);
		_log.trace("object added to scope");
		scopeAnalysis.updateOutputStamp(context);
		dispoItem.update(context);

		arg.createdDisposition = dispoItem;
		
		_log.trace("createDispositionFromArguments JPO end");
		
		return 0;
	}

	/**
	 * This method will create a new version of the Disposition passed in args
	 * and add it to the same scope analysis.
	 * The impacted by will be copied from the original disposition item to the new disposition item.
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public int refineDispositionFromArguments(Context context, String[] args) throws Exception {
		_log.trace("refineDispositionFromArguments JPO starts");
		// The packed argument is the source disposition itself. Its scope analysis also receives
		// the new version.
		Disposition argDisposition = (Disposition)JPO.unpackArgs(args); 
		String argDispositionPid = argDisposition.getPhysicalId();
		ScopeAnalysis dispositionHolder = argDisposition.getDispositionHolder();
 		IVersioningServices versionServices = VersioningFactory.getVersioningServices();
		Map<String, ENOVersioningSemanticRelationType> relations = new HashMap<>();
		// The versioning request links the new version to the source disposition's physical id
		// with the LAST semantic relation.
		relations.put(argDispositionPid, ENOVersioningSemanticRelationType.LAST);
		ENOVersioningOptions options = new ENOVersioningOptions();
		options.setAuthoringOptionValue(ENOVersioningOptions.ENOVersioningAuthoringOption.WITH_POST_TREATMENT, true);
		options.setAuthoringOptionValue(ENOVersioningOptions.ENOVersioningAuthoringOption.WITH_FILE_COPY, true);
		options.setAuthoringOptionValue(ENOVersioningOptions.ENOVersioningAuthoringOption.WITH_CONFIGURATION, true);
		options.setAuthoringOptionValue(ENOVersioningOptions.ENOVersioningAuthoringOption.WITH_INITIALIZATION_BL, true);
		IRequestAddVersion request = versionServices.newRequestAddVersion(
			"", 
			relations
		);
		Map<String, IRequestAddVersion> requests = new HashMap<>();
		requests.put(argDispositionPid, request);
		// A single request is keyed by the source physical id. The new version's id can only be
		// read from that request after addVersions has run.
		versionServices.addVersions(context, options, requests);
		String newDispositionId = request.getNewVersionId();
		_log.trace("newDispositionId : {}", newDispositionId);
		// initialize the new disposition impacted by, reviewers & route templates from the original one
		Disposition newDisposition = DispositionItem.loadExistingDisposition(context, dispositionHolder, newDispositionId);
		dispositionHolder.addNoCheckDisposition(context, newDisposition);
		argDisposition.initializeRefinedDisposition(newDisposition);

		// we copy all the impacted by
		for (ImpactedBy impactedBy : argDisposition.getImpactedByCollection()) {
			newDisposition.addNoCheckImpactedBy(context, impactedBy);
		}
		// Each reviewer of the source disposition is removed from the new version. This goes
		// through the removeReviewer method of UnifiedChangeCommonTriggers, called with the new
		// physical id and the reviewer name.
		for (ECMPerson reviewer : argDisposition.getPeople().getReviewerList()) {
			String[] removeReviewerArgs = new String[] {
				newDisposition.getPhysicalId(),
				reviewer.getName()
			};
			JPO.invoke(context, "UnifiedChangeCommonTriggers", null, "removeReviewer", removeReviewerArgs);
		}
		// The source disposition's route templates are removed from the new version.
		for (RouteTemplate routeTemplate : argDisposition.getRouteTemplateList()) {
			newDisposition.removeNoCheckRouteTemplate(context, routeTemplate);
		}
		
		// The holder's output stamp is refreshed only after all link changes, and then the new
		// version is saved.
		dispositionHolder.updateOutputStamp(context);
		newDisposition.update(context);

		_log.trace("refineDispositionFromArguments JPO ends");
		return 0;
	}

	@SuppressWarnings("unchecked")
	public void duplicateImpactedByForNewVersion(Context context, String[] args) throws Exception {
		_log.trace("duplicateImpactedByForNewVersion JPO starts");
		// This is an unchecked cast of the unpacked argument. A null or empty list does nothing,
		// and in that case the end trace is not logged.
		List<Map<String,String>> newVersionsList = (List<Map<String,String>>) JPO.unpackArgs(args);
		_log.trace("newVersionsList : {}", newVersionsList);
		if (newVersionsList != null && !newVersionsList.isEmpty()) {
			new InvestigationRequestService().duplicateImpactedByForNewVersion(context, newVersionsList);
			_log.trace("duplicateImpactedByForNewVersion JPO ends");
		}
	}

}
