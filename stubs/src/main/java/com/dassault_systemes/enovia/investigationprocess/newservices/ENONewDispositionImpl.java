// Stand-in for the investigation library's disposition creation: the arguments it packs for the creation trigger.
package com.dassault_systemes.enovia.investigationprocess.newservices;

import com.dassault_systemes.enovia.investigationprocess.disposition.Disposition;
import com.dassault_systemes.enovia.investigationprocess.scope.ScopeAnalysis;

import matrix.db.CreateParameters;

public class ENONewDispositionImpl {

	public static class ECMDispositionCreationArguments {
		public CreateParameters createParams;
		public ScopeAnalysis scope;
		/** The id of the object that impacts the disposition, or null. */
		public String impactedBy;
		public Disposition createdDisposition;
	}
}
