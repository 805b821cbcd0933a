// Stand-in for the investigation library: the state of a scope analysis and its default transitions.
package com.dassault_systemes.enovia.investigationprocess.scope.state;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class ScopeAnalysisState {

	private final BusinessObject bus;

	public ScopeAnalysisState(BusinessObject bus) {
		this.bus = bus;
	}

	public ScopeAnalysisTransition getDefaultScopePromoteTransition(Context context) throws Exception {
		return new ScopeAnalysisTransition(bus, 1);
	}

	public ScopeAnalysisTransition getDefaultScopeDemoteTransition(Context context) throws Exception {
		return new ScopeAnalysisTransition(bus, -1);
	}
}
