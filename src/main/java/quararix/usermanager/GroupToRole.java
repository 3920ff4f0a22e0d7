/*
 * Maps one row of t_group_role, which links a group to a role and carries a descend flag stored as
 * an integer. The role and group references are many-to-one with no fetch type given, so by JPA
 * default both ends load eagerly with the link. This side owns the c_roleid and c_groupid keys,
 * and Group.getGroupToRole is the inverse collection mapped by group.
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
@Table(name="t_group_role")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
public class GroupToRole implements IGroupToRole, Serializable{
	private static final long serialVersionUID = -2247068868744716356L;
	
	/**
	 * No generator is declared, so the String id must be set before the link row is saved.
	 */
	private String id;
	private Role role;
	private Group group;
	private boolean descend;
	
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
	@JoinColumn(name = "c_roleid")
	@Override
	public Role getRole() {
		return role;
	}
	
	public void setRole(Role role) {
		this.role = role;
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
	 * Persisted as an int(11) column and converted to and from boolean by
	 * quararix.repository.BooleanType. Other column types need that converter to agree.
	 */
	@Column(name = "c_isdescend", columnDefinition = "int(11)")
	@Type(type = "quararix.repository.BooleanType")
	@Override
	public boolean isDescend() {
		return descend;
	}
	
	@Override
	public void setDescend(boolean descend) {
		this.descend = descend;
	}

}
