/*
 * Base mapping shared by user and group attributes: an id, a required key, a short value and a
 * long value, each in its own column. Subclasses add the owner column and the named queries. Only
 * key, value and longValue are listed for JSON output, so the id stays out of it.
 */
package quararix.usermanager;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Type;

import quararix.user.IExtensionAttribute;
import quararix.util.JSONFields;

/**
 * A named value kept for a user or a group: a short value and, beside it, a long one.
 */
@MappedSuperclass
@JSONFields(fields = { "key", "value", "longValue" })
public abstract class ExtensionAttribute implements IExtensionAttribute, Serializable {
	private static final long serialVersionUID = 1L;

	// Primary key; the user manager fills it with a generated UUID before the first save.
	private String id;
	private String key;
	private String value;
	private String longValue;

	@Id
	@Column(name = "c_id")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "c_key", nullable = false)
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Column(name = "c_value")
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	// Mapped through the named custom Hibernate type rather than as a plain column like c_value.
	@Column(name = "c_longvalue")
	@Type(type = "quararix.repository.StringClobType")
	public String getLongValue() {
		return longValue;
	}

	public void setLongValue(String longValue) {
		this.longValue = longValue;
	}
}
