// Stand-in for the versioning library's request for a new version.
package com.dassault_systemes.enovia.versioning.interfaces;

public interface IRequestAddVersion {

	/** The id of the new version, once addVersions has run. */
	String getNewVersionId();
}
