// Stand-in for the investigation library: a disposition of a scope analysis, a view on its business object.
package com.dassault_systemes.enovia.investigationprocess.disposition;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import com.dassault_systemes.enovia.investigationprocess.InvestigationObject;
import com.dassault_systemes.enovia.investigationprocess.pointer.impactedby.ImpactedBy;
import com.dassault_systemes.enovia.investigationprocess.scope.ScopeAnalysis;
import com.matrixone.apps.common.RouteTemplate;

import matrix.db.Context;

public class Disposition extends InvestigationObject {

	public static final String POLICY = "Disposition";

	protected ScopeAnalysis dispositionHolder;

	protected Disposition(Context context, String id) throws Exception {
		super(context, id, POLICY);
	}

	public ScopeAnalysis getDispositionHolder() {
		return dispositionHolder;
	}

	/** Refuses a disposition with no impacted-by. */
	public void checkPromotionManagement(Context context) throws Exception {
		if (data.links("impacted by").isEmpty()) {
			throw new Exception(data.type + " " + data.name + " cannot be promoted without an impacted-by");
		}
	}

	/** Refuses while its scope analysis is in the scope policy's last state. */
	public void checkDemotionManagement(Context context) throws Exception {
		List<String> states = Context.getStates(ScopeAnalysis.POLICY);
		if (dispositionHolder.getBusinessObject().current.equals(states.get(states.size() - 1))) {
			throw new Exception(data.type + " " + data.name + " cannot be demoted while its scope analysis is complete");
		}
	}

	public void performStateInitPromoteAction(Context context) {
		dispositionHolder.updateOutputStamp(context);
		data.attributes.put("State Init Action", "promote");
	}

	public void performStateInitDemoteAction(Context context) {
		dispositionHolder.updateOutputStamp(context);
		data.attributes.put("State Init Action", "demote");
	}

	/** Refuses an impacted-by whose object is not on the server, or that is among the given ones. */
	public void checkImpactedByValid(Context context, Collection<ImpactedBy> existing, ImpactedBy impactedBy) throws Exception {
		if (!context.objects.containsKey(impactedBy.getId())) {
			throw new Exception("Impacted-by " + impactedBy.getId() + " is not on the server");
		}
		if (existing.stream().anyMatch(other -> other.getId().equals(impactedBy.getId()))) {
			throw new Exception("Impacted-by " + impactedBy.getId() + " is there already");
		}
	}

	public void addNoCheckImpactedBy(Context context, ImpactedBy impactedBy) {
		data.links("impacted by").add(impactedBy.getId());
	}

	public List<ImpactedBy> getImpactedByCollection() {
		return data.links("impacted by").stream().map(ImpactedBy::new).collect(Collectors.toList());
	}

	/** Gives the new disposition this one's reviewers and route templates. */
	public void initializeRefinedDisposition(Disposition newDisposition) {
		newDisposition.data.links("reviewer").addAll(data.links("reviewer"));
		newDisposition.data.links("route template").addAll(data.links("route template"));
	}

	public List<RouteTemplate> getRouteTemplateList() {
		return data.links("route template").stream().map(RouteTemplate::new).collect(Collectors.toList());
	}

	public void removeNoCheckRouteTemplate(Context context, RouteTemplate routeTemplate) {
		data.links("route template").remove(routeTemplate.getObjectId());
	}
}
