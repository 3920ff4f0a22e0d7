package quararix.sdk.service.simplereport;

/**
 * A value and the name shown for it, such as a candidate value of a parameter.
 */
public class NameValuePair {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
