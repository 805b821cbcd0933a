// Stand-in for the investigation library: what requests, scope analyses and dispositions share, as views on their business objects.
package com.dassault_systemes.enovia.investigationprocess;

import java.util.List;
import java.util.stream.Collectors;

import com.dassault_systemes.enovia.unifiedchange.changedata.ECMPerson;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class InvestigationObject {

	protected final BusinessObject data;

	/** The view on the object of that id, which must be of that policy. */
	protected InvestigationObject(Context context, String id, String policy) throws Exception {
		this.data = context.object(id);
		if (!policy.equals(data.policy)) {
			throw new Exception("Object " + id + " is not of policy " + policy);
		}
	}

	public String getPhysicalId() {
		return data.getObjectId();
	}

	/** The object's record on the server. */
	public BusinessObject getBusinessObject() {
		return data;
	}

	public String getPolicy() {
		return data.policy;
	}

	public String getOrganization() {
		return data.organization;
	}

	public String getProject() {
		return data.project;
	}

	public People getPeople(Context context) {
		return getPeople();
	}

	public People getPeople() {
		return new People();
	}

	public class People {

		public ECMPerson getOwner() {
			return new ECMPerson(data.owner);
		}

		public List<ECMPerson> getReviewerList() {
			return data.links("reviewer").stream().map(ECMPerson::new).collect(Collectors.toList());
		}
	}

	/** Locks the object for the context's user; an object locked by another user refuses. */
	public void lockForUpdate(Context context) throws Exception {
		if (data.locker != null && !data.locker.equals(context.getUser())) {
			throw new Exception("Object " + getPhysicalId() + " is locked by " + data.locker);
		}
		data.locker = context.getUser();
	}

	public void addNoCheckFollower(Context context, ECMPerson person) {
		if (!data.links("follower").contains(person.getName())) {
			data.links("follower").add(person.getName());
		}
	}

	public void updateRasciStamp(Context context) {
		data.attributes.put("RASCI Stamp", context.next());
	}

	public void updateInputStamp(Context context) {
		data.attributes.put("Input Stamp", context.next());
	}

	public void updateOutputStamp(Context context) {
		data.attributes.put("Output Stamp", context.next());
	}

	/** Saves the object: releases the lock. */
	public void update(Context context) throws Exception {
		lockForUpdate(context);
		data.locker = null;
	}
}
