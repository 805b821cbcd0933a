// Stand-in for the versioning library's factory and services: a new version copies its source into the next revision.
package com.dassault_systemes.enovia.versioning.factory;

import java.util.Map;

import com.dassault_systemes.enovia.versioning.interfaces.IRequestAddVersion;
import com.dassault_systemes.enovia.versioning.interfaces.IVersioningServices;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningOptions;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningSemanticRelationType;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.CreateParameters;

public class VersioningFactory {

	public static IVersioningServices getVersioningServices() {
		return new VersioningServices();
	}

	private static class RequestAddVersion implements IRequestAddVersion {

		private String newVersionId;

		@Override
		public String getNewVersionId() {
			return newVersionId;
		}
	}

	private static class VersioningServices implements IVersioningServices {

		@Override
		public IRequestAddVersion newRequestAddVersion(String name, Map<String, ENOVersioningSemanticRelationType> relations) {
			return new RequestAddVersion();
		}

		/** Each new version has its source's type, name, policy, owner, organization and project, and the next revision. */
		@Override
		public void addVersions(Context context, ENOVersioningOptions options, Map<String, IRequestAddVersion> requests)
				throws Exception {
			for (Map.Entry<String, IRequestAddVersion> request : requests.entrySet()) {
				BusinessObject source = context.object(request.getKey());
				BusinessObject version = new CreateParameters(source.type, source.name, source.policy,
						source.organization, source.project).create(context);
				version.owner = source.owner;
				version.revision = String.valueOf(Integer.parseInt(source.revision) + 1);
				((RequestAddVersion) request.getValue()).newVersionId = version.getObjectId();
			}
		}
	}
}
