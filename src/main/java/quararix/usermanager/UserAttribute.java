/*
 * Entity for user attributes; it adds the owning user's id to the inherited columns.
 */
package quararix.usermanager;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * An attribute of a user in t_user_attribute, one per user and key.
 */
@Entity
@Table(name = "t_user_attribute")
@NamedQueries({
	// Positional parameters are the user id, then the key for get; getAll returns the user's
	// attributes sorted by key.
	@NamedQuery(name = "UserAttribute.getAll", query = "from UserAttribute a where a.userId = ? order by a.key"),
	@NamedQuery(name = "UserAttribute.get", query = "from UserAttribute a where a.userId = ? and a.key = ?")
})
public class UserAttribute extends ExtensionAttribute {
	private static final long serialVersionUID = 1L;

	private String userId;

	@Column(name = "c_userid", nullable = false)
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
