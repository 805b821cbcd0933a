// Stand-in for the PLM server's creation parameters: what a new business object is made of.
package matrix.db;

public class CreateParameters {

	private final String type;
	private final String name;
	private final String policy;
	private final String organization;
	private final String project;

	public CreateParameters(String type, String name, String policy, String organization, String project) {
		this.type = type;
		this.name = name;
		this.policy = policy;
		this.organization = organization;
		this.project = project;
	}

	/** Makes the object on the server, owned by the context's user, in its policy's first state. */
	public BusinessObject create(Context context) throws Exception {
		BusinessObject bus = new BusinessObject(context.next());
		bus.type = type;
		bus.name = name;
		bus.revision = "1";
		bus.policy = policy;
		bus.owner = context.getUser();
		bus.organization = organization;
		bus.project = project;
		bus.current = Context.getStates(policy).get(0);
		context.objects.put(bus.getObjectId(), bus);
		return bus;
	}
}
