/*
 * Entity for group attributes; it adds the owning group's id to the inherited columns.
 */
package quararix.usermanager;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * An attribute of a group or department in t_group_attribute, one per group and key.
 */
@Entity
@Table(name = "t_group_attribute")
@NamedQueries({
	// Positional parameters are the group id, then the key for get; getAll returns the group's
	// attributes sorted by key.
	@NamedQuery(name = "GroupAttribute.getAll", query = "from GroupAttribute a where a.groupId = ? order by a.key"),
	@NamedQuery(name = "GroupAttribute.get", query = "from GroupAttribute a where a.groupId = ? and a.key = ?")
})
public class GroupAttribute extends ExtensionAttribute {
	private static final long serialVersionUID = 1L;

	private String groupId;

	@Column(name = "c_groupid", nullable = false)
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
