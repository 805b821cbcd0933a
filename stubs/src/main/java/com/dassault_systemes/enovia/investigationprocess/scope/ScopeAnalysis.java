// Stand-in for the investigation library: a scope analysis of a request, a view on its business object.
package com.dassault_systemes.enovia.investigationprocess.scope;

import java.util.ArrayList;
import java.util.List;

import com.dassault_systemes.enovia.investigationprocess.InvestigationObject;
import com.dassault_systemes.enovia.investigationprocess.disposition.Disposition;
import com.dassault_systemes.enovia.investigationprocess.disposition.DispositionItem;
import com.dassault_systemes.enovia.investigationprocess.pointer.reportedagainst.ReportedAgainst;
import com.dassault_systemes.enovia.investigationprocess.request.InvestigationRequest;
import com.dassault_systemes.enovia.investigationprocess.scope.state.ScopeAnalysisState;

import matrix.db.Context;

public class ScopeAnalysis extends InvestigationObject {

	public static final String POLICY = "Scope Analysis";

	public enum ScopeLoader {
		DISPOSITION
	}

	private InvestigationRequest scopeHolder;
	private final List<Disposition> dispositions = new ArrayList<>();

	private ScopeAnalysis(Context context, String id) throws Exception {
		super(context, id, POLICY);
	}

	/** The scope analysis, held by the request that holds it on the server. */
	public static ScopeAnalysis loadExistingScopeAnalysis(Context context, String id) throws Exception {
		ScopeAnalysis scope = new ScopeAnalysis(context, id);
		if (scope.data.holder != null) {
			scope.scopeHolder = InvestigationRequest.loadExistingInvestigationRequest(context, scope.data.holder);
		}
		return scope;
	}

	public static ScopeAnalysis loadExistingScopeAnalysis(Context context, InvestigationRequest ir, String id) throws Exception {
		ScopeAnalysis scope = new ScopeAnalysis(context, id);
		scope.scopeHolder = ir;
		return scope;
	}

	public InvestigationRequest getScopeHolder() {
		return scopeHolder;
	}

	/** Loads the scope's dispositions. */
	public void loadDisposition(Context context) throws Exception {
		dispositions.clear();
		for (String id : data.links("disposition")) {
			dispositions.add(DispositionItem.loadExistingDisposition(context, this, id));
		}
	}

	/** Refuses while a loaded disposition is there. */
	public void checkDeleteManagement(Context context) throws Exception {
		if (!dispositions.isEmpty()) {
			throw new Exception(data.type + " " + data.name + " holds dispositions and cannot be deleted");
		}
	}

	/** Unlinks the scope analysis from its request. */
	public void deleteNoCheckPreProcess(Context context) throws Exception {
		if (data.holder != null) {
			context.object(data.holder).links("scope analysis").remove(getPhysicalId());
			data.holder = null;
		}
	}

	public ScopeAnalysisState getScopeAnalysisState() {
		return new ScopeAnalysisState(data);
	}

	public void addNoCheckReportedAgainst(Context context, ReportedAgainst reportedAgainst) {
		data.links("reported against").add(reportedAgainst.getId());
	}

	public void addNoCheckDisposition(Context context, Disposition disposition) throws Exception {
		data.links("disposition").add(disposition.getPhysicalId());
		context.object(disposition.getPhysicalId()).holder = getPhysicalId();
	}
}
