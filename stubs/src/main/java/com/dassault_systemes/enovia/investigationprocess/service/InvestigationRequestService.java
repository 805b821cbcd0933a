// Stand-in for the investigation library's services: what a new version of an object changes around it.
package com.dassault_systemes.enovia.investigationprocess.service;

import java.util.List;
import java.util.Map;

import com.dassault_systemes.enovia.investigationprocess.disposition.Disposition;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class InvestigationRequestService {

	/**
	 * Each map names an old version under "previousVersionId" and its new version under
	 * "newVersionId": every disposition impacted by the old one is impacted by the new one too.
	 */
	public void duplicateImpactedByForNewVersion(Context context, List<Map<String, String>> newVersions) {
		for (Map<String, String> versions : newVersions) {
			for (BusinessObject bus : context.objects.values()) {
				List<String> impactedBy = bus.links("impacted by");
				if (Disposition.POLICY.equals(bus.policy) && impactedBy.contains(versions.get("previousVersionId"))
						&& !impactedBy.contains(versions.get("newVersionId"))) {
					impactedBy.add(versions.get("newVersionId"));
				}
			}
		}
	}
}
