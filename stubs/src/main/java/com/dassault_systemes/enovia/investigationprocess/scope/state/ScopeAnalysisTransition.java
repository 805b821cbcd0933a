// Stand-in for the investigation library: a state transition of a scope analysis.
package com.dassault_systemes.enovia.investigationprocess.scope.state;

import com.dassault_systemes.enovia.investigationprocess.StateTransition;

import matrix.db.BusinessObject;

public class ScopeAnalysisTransition extends StateTransition {

	public ScopeAnalysisTransition(BusinessObject bus, int step) throws Exception {
		super(bus, step);
	}
}
