/*
 * Describes one report parameter as a mutable bean of string properties with plain getters and
 * setters and no validation, so unset properties stay null.
 */
package quararix.sdk.service.simplereport;

/**
 * A report parameter as the server describes it.
 */
public class Parameter {
	/**
	 * id, name and alias are stored separately; no setter fills one from another.
	 */
	private String id;
	private String name;
	private String alias;
	private String desc;
	private String type;
	/**
	 * type and componentType are free strings; no set of allowed values is enforced here.
	 */
	private String componentType;
	/**
	 * defaultValue, value and displayValue are independent: setting value neither falls back to
	 * nor changes the default, and displayValue is never derived from value.
	 */
	private String defaultValue;
	private String value;
	private String displayValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
}
