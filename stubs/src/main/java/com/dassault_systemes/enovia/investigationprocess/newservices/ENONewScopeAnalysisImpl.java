// Stand-in for the investigation library's scope analysis creation: the arguments it packs for the creation trigger.
package com.dassault_systemes.enovia.investigationprocess.newservices;

import com.dassault_systemes.enovia.investigationprocess.request.InvestigationRequest;
import com.dassault_systemes.enovia.investigationprocess.scope.ScopeAnalysis;

import matrix.db.CreateParameters;

public class ENONewScopeAnalysisImpl {

	public static class ECMScopeCreationArguments {
		public CreateParameters createParams;
		public InvestigationRequest ir;
		/** The id of the object reported against, or null. */
		public String reportedAgainst;
		public ScopeAnalysis createdScope;
	}
}
