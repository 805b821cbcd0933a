// Stand-in for the change library's maturity services: compares states along a policy.
package com.dassault_systemes.enovia.unifiedchange.changedata;

import java.util.List;

import matrix.db.Context;

public class ChangeMaturityServices {

	/** Positive when to stands further along the policy's states than from, negative when before it, 0 when the same. */
	public static int compareState(Context context, String policy, String from, String to) throws Exception {
		List<String> states = Context.getStates(policy);
		if (!states.contains(from) || !states.contains(to)) {
			throw new Exception("Unknown state " + from + " or " + to + " in policy " + policy);
		}
		return states.indexOf(to) - states.indexOf(from);
	}
}
