// Stand-in for the investigation library: a disposition item, loaded with the scope analysis that holds it.
package com.dassault_systemes.enovia.investigationprocess.disposition;

import com.dassault_systemes.enovia.investigationprocess.scope.ScopeAnalysis;

import matrix.db.Context;

public class DispositionItem extends Disposition {

	private DispositionItem(Context context, String id) throws Exception {
		super(context, id);
	}

	/** The disposition, held by the scope analysis that holds it on the server. */
	public static DispositionItem loadExistingDisposition(Context context, String id) throws Exception {
		DispositionItem disposition = new DispositionItem(context, id);
		if (disposition.data.holder != null) {
			disposition.dispositionHolder = ScopeAnalysis.loadExistingScopeAnalysis(context, disposition.data.holder);
		}
		return disposition;
	}

	public static DispositionItem loadExistingDisposition(Context context, ScopeAnalysis scope, String id) throws Exception {
		DispositionItem disposition = new DispositionItem(context, id);
		disposition.dispositionHolder = scope;
		return disposition;
	}
}
