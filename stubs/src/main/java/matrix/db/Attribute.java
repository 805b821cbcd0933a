// Stand-in for the PLM server's attribute: a name and a value.
package matrix.db;

public class Attribute {

	private final String name;
	private String value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
