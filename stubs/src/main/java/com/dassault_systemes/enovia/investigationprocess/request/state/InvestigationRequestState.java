// Stand-in for the investigation library: the state of an investigation request and its default transitions.
package com.dassault_systemes.enovia.investigationprocess.request.state;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class InvestigationRequestState {

	private final BusinessObject bus;

	public InvestigationRequestState(BusinessObject bus) {
		this.bus = bus;
	}

	public InvestigationRequestTransition getDefaultInvestigationPromoteTransition(Context context) throws Exception {
		return new InvestigationRequestTransition(bus, 1);
	}

	public InvestigationRequestTransition getDefaultInvestigationDemoteTransition(Context context) throws Exception {
		return new InvestigationRequestTransition(bus, -1);
	}
}
