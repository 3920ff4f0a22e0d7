/*
 * Maps one row of t_group_user, which links a user to a group and carries a default flag stored as
 * an integer through BooleanType. Both references are many-to-one with no fetch type given, so
 * they load eagerly with the link. This side owns the c_userid and c_groupid keys, and
 * Group.getGroupToUserList is the inverse collection mapped by group.
 */
package quararix.usermanager;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

@Entity
@Table(name="t_group_user")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
public class GroupToUser implements IGroupToUser, Serializable {
	private static final long serialVersionUID = -2247068868744716356L;
	
	/**
	 * No generator is declared, so the caller must assign this key before the link row is saved.
	 */
	private String id;
	private User user;
	private Group group;
	private boolean isDefault;

	@Id
	@Column(name = "c_id")
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name = "c_userid")
	@Override
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@ManyToOne
	@JoinColumn(name = "c_groupid")
	@Override
	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * Stored as an int(11) column through quararix.repository.BooleanType. The isDefault/setDefault
	 * pair makes the bean property "default", not "isDefault".
	 */
	@Column(name = "c_isdefault", columnDefinition = "int(11)")
	@Type(type = "quararix.repository.BooleanType")
	@Override
	public boolean isDefault() {
		return isDefault;
	}

	@Override
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

}
