// Stand-in for the investigation library: a pointer to the object that impacts a disposition, by its id.
package com.dassault_systemes.enovia.investigationprocess.pointer.impactedby;

public class ImpactedBy {

	private final String id;

	public ImpactedBy(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
