// Stand-in for the investigation library: a pointer to the object that a scope analysis is reported against, by its id.
package com.dassault_systemes.enovia.investigationprocess.pointer.reportedagainst;

public class ReportedAgainst {

	private final String id;

	public ReportedAgainst(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
