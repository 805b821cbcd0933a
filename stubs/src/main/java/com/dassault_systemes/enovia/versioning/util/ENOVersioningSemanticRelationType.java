// Stand-in for the versioning library's relation of a new version to its source.
package com.dassault_systemes.enovia.versioning.util;

public enum ENOVersioningSemanticRelationType {
	LAST
}
