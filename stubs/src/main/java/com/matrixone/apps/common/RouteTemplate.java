// Stand-in for the PLM application library's route template: a business object by id.
package com.matrixone.apps.common;

import matrix.db.BusinessObject;

public class RouteTemplate extends BusinessObject {

	public RouteTemplate(String id) {
		super(id);
	}
}
