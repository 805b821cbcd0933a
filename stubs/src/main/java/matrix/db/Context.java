// Stand-in for the PLM server's session: one user's session on an in-memory server that holds all of its data.
package matrix.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Context {

	private static final Properties POLICIES = new Properties();
	static {
		try (InputStream in = Context.class.getResourceAsStream("/policies.properties")) {
			POLICIES.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private final String user;
	private final Set<String> roles = new HashSet<>();
	private int counter;

	/** The business objects by id. */
	public final Map<String, BusinessObject> objects = new LinkedHashMap<>();
	/** The notices raised, in order. */
	public final List<String> notices = new ArrayList<>();
	/** The mails that notifications sent, in order. */
	public final List<String> outbox = new ArrayList<>();
	public final Map<String, String> transactionData = new HashMap<>();

	public Context(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public void addRole(String person, String role, String organization, String project) {
		roles.add(person + "|" + role + "|" + organization + "|" + project);
	}

	public boolean hasRole(String person, String role, String organization, String project) {
		return roles.contains(person + "|" + role + "|" + organization + "|" + project);
	}

	/** A new value, never given before on this server: for ids and stamps. */
	public String next() {
		return String.valueOf(++counter);
	}

	public BusinessObject object(String id) throws Exception {
		BusinessObject bus = objects.get(id);
		if (bus == null) {
			throw new Exception("No business object with id " + id);
		}
		return bus;
	}

	/** The ordered states of a policy, from the schema. */
	public static List<String> getStates(String policy) throws Exception {
		String states = POLICIES.getProperty(String.valueOf(policy));
		if (states == null) {
			throw new Exception("No policy " + policy);
		}
		return Arrays.asList(states.split(","));
	}
}
