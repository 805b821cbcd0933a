// Stand-in for the investigation library: the scope analyses of a request.
package com.dassault_systemes.enovia.investigationprocess.scope;

import java.util.ArrayList;
import java.util.EnumSet;

import matrix.db.Context;

public class ScopeAnalysisCollection extends ArrayList<ScopeAnalysis> {

	/** Loads, for each scope analysis, what the loaders name. */
	public void loadScopeBatch(Context context, EnumSet<ScopeAnalysis.ScopeLoader> loaders) throws Exception {
		if (loaders.contains(ScopeAnalysis.ScopeLoader.DISPOSITION)) {
			for (ScopeAnalysis scope : this) {
				scope.loadDisposition(context);
			}
		}
	}
}
