/*
 * Maps one row of t_system_config to a JPA entity keyed by c_key. It has a short value column and
 * a long value kept in a CLOB column through a custom Hibernate type. JSONFields names the three
 * properties written as JSON.
 */
package quararix.config;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

import quararix.util.JSONFields;

/**
 * A system setting kept in t_system_config.
 */
@Entity
@Table(name = "t_system_config")
@JSONFields(fields = { "key", "value", "longValue" })
public class SystemConfig implements ISystemConfig {
	// The key is the primary key and is assigned by the caller, not generated, so each key names
	// at most one setting.
	@Id
	@Column(name = "c_key")
	private String key;
	@Column(name = "c_value")
	private String value;
	@Type(type = "quararix.repository.StringClobType")
	@Column(name = "c_longvalue")
	private String longValue;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLongValue() {
		return longValue;
	}

	public void setLongValue(String longValue) {
		this.longValue = longValue;
	}
}
