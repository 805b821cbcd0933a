// Stand-in for the investigation library: a state transition of an investigation request.
package com.dassault_systemes.enovia.investigationprocess.request.state;

import com.dassault_systemes.enovia.investigationprocess.StateTransition;

import matrix.db.BusinessObject;

public class InvestigationRequestTransition extends StateTransition {

	public InvestigationRequestTransition(BusinessObject bus, int step) throws Exception {
		super(bus, step);
	}
}
