// Stand-in for the versioning library's options.
package com.dassault_systemes.enovia.versioning.util;

import java.util.EnumMap;
import java.util.Map;

public class ENOVersioningOptions {

	public enum ENOVersioningAuthoringOption {
		WITH_POST_TREATMENT, WITH_FILE_COPY, WITH_CONFIGURATION, WITH_INITIALIZATION_BL
	}

	private final Map<ENOVersioningAuthoringOption, Boolean> authoringOptions = new EnumMap<>(ENOVersioningAuthoringOption.class);

	public void setAuthoringOptionValue(ENOVersioningAuthoringOption option, boolean value) {
		authoringOptions.put(option, value);
	}
}
