// Stand-in for the investigation library: an investigation request, a view on its business object.
package com.dassault_systemes.enovia.investigationprocess.request;

import com.dassault_systemes.enovia.investigationprocess.InvestigationObject;
import com.dassault_systemes.enovia.investigationprocess.request.state.InvestigationRequestState;
import com.dassault_systemes.enovia.investigationprocess.scope.ScopeAnalysis;
import com.dassault_systemes.enovia.investigationprocess.scope.ScopeAnalysisCollection;

import matrix.db.Context;

public class InvestigationRequest extends InvestigationObject {

	public static final String POLICY = "Investigation Request";

	private final ScopeAnalysisCollection scopes = new ScopeAnalysisCollection();

	private InvestigationRequest(Context context, String id) throws Exception {
		super(context, id, POLICY);
	}

	public static InvestigationRequest loadExistingInvestigationRequest(Context context, String id) throws Exception {
		return new InvestigationRequest(context, id);
	}

	/** Loads the request's scope analyses. */
	public void loadScopeAnalysis(Context context) throws Exception {
		scopes.clear();
		for (String id : data.links("scope analysis")) {
			scopes.add(ScopeAnalysis.loadExistingScopeAnalysis(context, this, id));
		}
	}

	/** The scope analyses loaded so far. */
	public ScopeAnalysisCollection getScopeAnalysisCollection() {
		return scopes;
	}

	public ScopeAnalysisCollection getScopeAnalysisCollection(Context context) throws Exception {
		loadScopeAnalysis(context);
		return scopes;
	}

	public void addNoCheckScopeAnalysis(Context context, ScopeAnalysis scope) throws Exception {
		data.links("scope analysis").add(scope.getPhysicalId());
		context.object(scope.getPhysicalId()).holder = getPhysicalId();
	}

	public InvestigationRequestState getInvestigationRequestState() {
		return new InvestigationRequestState(data);
	}

	/** Refuses while a loaded scope analysis holds a loaded disposition. */
	public void checkDeleteManagement(Context context) throws Exception {
		for (ScopeAnalysis scope : scopes) {
			try {
				scope.checkDeleteManagement(context);
			} catch (Exception e) {
				throw new Exception(data.type + " " + data.name + " cannot be deleted: " + e.getMessage());
			}
		}
	}

	/** Deletes the loaded scope analyses from the server. */
	public void deleteNoCheckPreProcess(Context context) {
		for (ScopeAnalysis scope : scopes) {
			context.objects.remove(scope.getPhysicalId());
			data.links("scope analysis").remove(scope.getPhysicalId());
		}
	}
}
