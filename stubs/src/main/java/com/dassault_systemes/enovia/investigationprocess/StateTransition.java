// Stand-in for the investigation library: a transition of an object to the state a step along its policy.
package com.dassault_systemes.enovia.investigationprocess;

import java.util.List;

import matrix.db.Attribute;
import matrix.db.BusinessObject;
import matrix.db.Context;

public class StateTransition {

	private final BusinessObject bus;
	private final String state;
	private final List<Attribute> attributes = List.of(new Attribute("Transition Origin", ""));

	/** The transition to the state step places after the object's current one (before it, when negative). */
	protected StateTransition(BusinessObject bus, int step) throws Exception {
		List<String> states = Context.getStates(bus.policy);
		int index = states.indexOf(bus.current) + step;
		if (index < 0 || index >= states.size()) {
			throw new Exception("No state " + (step > 0 ? "after " : "before ") + bus.current + " in policy " + bus.policy);
		}
		this.bus = bus;
		this.state = states.get(index);
	}

	/** The attributes that the transition records on the object. */
	public List<Attribute> getAttributeList() {
		return attributes;
	}

	/** Moves the object to the transition's state and stores the attributes' values on it. */
	public void performStateTransition(Context context) throws Exception {
		bus.current = state;
		for (Attribute attribute : attributes) {
			bus.attributes.put(attribute.getName(), attribute.getValue());
		}
	}
}
