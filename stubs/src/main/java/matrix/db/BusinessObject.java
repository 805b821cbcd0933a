// Stand-in for the PLM server's business object: a handle by id, and the record that the in-memory server keeps.
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusinessObject {

	private final String id;
	private String newOwner;

	public String type;
	public String name;
	public String revision;
	public String policy;
	public String owner;
	public String organization;
	public String project;
	public String current;
	/** The user who holds the lock, or null. */
	public String locker;
	/** The id of the object that holds this one: a scope analysis's request, a disposition's scope. */
	public String holder;
	public final Map<String, String> attributes = new HashMap<>();
	/** Access by "organization|project|for". */
	public final Map<String, String> ownership = new LinkedHashMap<>();
	private final Map<String, List<String>> links = new HashMap<>();

	public BusinessObject(String id) {
		this.id = id;
	}

	public String getObjectId() {
		return id;
	}

	/** The ids linked to this object under that name, in order; the list is live. */
	public List<String> links(String name) {
		return links.computeIfAbsent(name, key -> new ArrayList<>());
	}

	public String select(Context context, String field) throws Exception {
		BusinessObject bus = context.object(id);
		switch (field) {
		case "type": return bus.type;
		case "name": return bus.name;
		case "revision": return bus.revision;
		case "policy": return bus.policy;
		case "owner": return bus.owner;
		case "organization": return bus.organization;
		case "project": return bus.project;
		case "current": return bus.current;
		default: throw new Exception("Cannot select " + field);
		}
	}

	/** The new owner, written by the next update. */
	public void setOwner(Context context, String owner) {
		newOwner = owner;
	}

	public void update(Context context) throws Exception {
		BusinessObject bus = context.object(id);
		if (bus.locker != null && !bus.locker.equals(context.getUser())) {
			throw new Exception("Object " + id + " is locked by " + bus.locker);
		}
		if (newOwner != null) {
			bus.owner = newOwner;
			newOwner = null;
		}
	}
}
