// Stand-in for the change library's person: a user by name.
package com.dassault_systemes.enovia.unifiedchange.changedata;

public class ECMPerson {

	private final String name;

	public ECMPerson(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
