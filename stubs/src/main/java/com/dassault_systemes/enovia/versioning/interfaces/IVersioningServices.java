// Stand-in for the versioning library's services.
package com.dassault_systemes.enovia.versioning.interfaces;

import java.util.Map;

import com.dassault_systemes.enovia.versioning.util.ENOVersioningOptions;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningSemanticRelationType;

import matrix.db.Context;

public interface IVersioningServices {

	IRequestAddVersion newRequestAddVersion(String name, Map<String, ENOVersioningSemanticRelationType> relations);

	/** Makes a new version of each object whose id keys a request. */
	void addVersions(Context context, ENOVersioningOptions options, Map<String, IRequestAddVersion> requests) throws Exception;
}
