/*
 * Maps an organisational group to the t_group table as a node in a tree. Each group points to its
 * parent through c_pgroupid, and its children, user links, role links and created roles are lazy
 * collections mapped back from those other entities. The mappings sit on getters, so persistence
 * reads and writes through them, and entities and collections are cached read-write in the "POJO"
 * region. Transient getters build views from the loaded links: users minus one fixed id, role
 * links narrowed to one system, and a department code taken from orgId.
 */
package quararix.usermanager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import quararix.user.IDepartment;
import quararix.user.IGroup;
import quararix.util.JSONFields;
import quararix.util.StringUtil;

/**
 * Root groups are those with no parent. Queries with ? take positional parameters in order;
 * Group.search takes three, two like patterns for name and alias and one exact orgId. getByIds
 * binds a collection to :ids.
 */
@Entity
@Table(name = "t_group")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries(value = {
	@NamedQuery(name = "Group.getRoot", query = "from Group g where g.parentGroup is null"),
	@NamedQuery(name = "Group.getByName", query = "from Group g where g.name = ?"),
	@NamedQuery(name = "Group.getByAlias", query = "from Group g where g.alias = ?"),
	@NamedQuery(name = "Group.getByIds", query = "from Group g where g.id in (:ids)"),
	@NamedQuery(name = "Group.getByCode", query = "from Group g where g.orgId = ?"),
	@NamedQuery(name = "Group.getByParentGroup", query = "from Group g where g.parentGroup = ?"),
	@NamedQuery(name = "Group.getByParentGroupAndName", query = "from Group g where g.parentGroup = ? and g.name = ?"),
	@NamedQuery(name = "Group.search", query = "from Group g where g.name like ? or g.alias like ? or g.orgId = ?")
})
@JSONFields(fields = {"id", "name", "alias", "desc", "departmentCode"})
public class Group implements IGroup, IDepartment, Serializable {
	private static final long serialVersionUID = 4150364880288288119L;
	// The id alone drives equals and hashCode, so set it before a group goes into hashed
	// collections.
	private String id;
	private String name;
	private String alias;
	private String desc;
	private String orgId;
	private String departmentCode;
	private Group parentGroup;
	private List<Group> subGroups;
	private List<GroupToUser> assignedUsers;
	private List<GroupToRole> groupToRole;
	private List<Role> createdRoles;
	// Has no getter, so it is not persisted; getFilteredGroupToRole reads it and fills in a
	// default.
	private String systemId;
	private Date createTime;
	private Date updateTime;
	
	public Group() {
		super();
	}

	@Override
	public int hashCode() {
		// Without an id the identity hash is used, which matches equals comparing by reference in
		// that case.
		if(id == null){
			return super.hashCode();
		}else{
			return id.hashCode();
		}
	}
	
	// Equality looks only at ids. Two Group objects with the same id are equal whatever their
	// names, parents or links; a group without id equals only itself, as its hash is.
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Group) {
			return getId() == null ? obj == this : getId().equals(((Group) obj).getId());
		}
		return false;
	}

	@Id
	@Column(name = "c_groupid")
	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(nullable = false, name = "c_groupname")
	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Column(name="c_groupalias")
	public String getAlias() {
		// The mapping uses this getter, so a null alias is read as the name on save as well as by
		// callers.
		if(alias==null){
			return getName();
		}
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Column(name = "c_groupdesc")
	public String getDesc(){
		return desc;
	}

	public void setDesc(String desc){
		this.desc = desc;
	}

	@Column(name = "c_orgid")
	public String getOrgId(){
		return orgId;
	}

	public void setOrgId(String orgId){
		this.orgId = orgId;
	}
	
	@Column(name="c_createtime")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Column(name="c_updatetime")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "c_pgroupid")
	@Override
	public Group getParentGroup() {
		return parentGroup;
	}

	public void setParentGroup(Group parentGroup) {
		this.parentGroup = parentGroup;
	}

	@OneToMany(mappedBy = "parentGroup", fetch = FetchType.LAZY)
	@OrderBy("alias,name")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
	public List<Group> getSubGroups() {
		return subGroups;
	}

	public void setSubGroups(List<Group> subGroups) {
		this.subGroups = subGroups;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "group")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
	public List<GroupToUser> getGroupToUserList() {
		return assignedUsers;
	}

	public void setGroupToUserList(List<GroupToUser> assignedUsers) {
		this.assignedUsers = assignedUsers;
	}
	
	@Transient
	public List<User> getAssignedUsers() {
		List<User> userList = new ArrayList<User>();
		// A null link list gives null rather than an empty list.
		if(assignedUsers == null) return null;
		for (GroupToUser gtu : assignedUsers) {
			// Links whose user has the id SCHEDULEADMIN are left out; each link needs a user, or
			// getId throws a NullPointerException.
			if(!"SCHEDULEADMIN".equals(gtu.getUser().getId())){
				userList.add(gtu.getUser());	
			}
		}
		return userList;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "group")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
	public List<GroupToRole> getGroupToRole() {
		return groupToRole;
	}
	
	@Transient
	public List<GroupToRole> getFilteredGroupToRole() {
		List<GroupToRole> filteredGroupToRole = null;
		if ((filteredGroupToRole == null) && (groupToRole != null)) {
			// With no system id the group takes DEFAULT_SYS and keeps it in the field, so later
			// calls use the same value.
			if (systemId == null) {
				systemId = "DEFAULT_SYS";
			}
			filteredGroupToRole = new ArrayList<GroupToRole>();
			for (GroupToRole role : groupToRole) {
				// A link is kept only when its role's system id equals the group's; a null role
				// system id never matches.
				if (systemId.equals(role.getRole().getSystemId())) {
					filteredGroupToRole.add(role);
				}
			}
		}
		return filteredGroupToRole;
	}

	public void setGroupToRole(List<GroupToRole> groupToRole) {
		this.groupToRole = groupToRole;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "creatorGroup")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
	public List<Role> getCreatedRoles() {
		return createdRoles;
	}

	public void setCreatedRoles(List<Role> createdRoles) {
		this.createdRoles = createdRoles;
	}

	public Object getAttribute(String attributeName) {
		// Returns null for every attribute name.
		return null;
	}
	
	@Transient
	public String getDepartmentCode() {
		// The department code is orgId under another name, and the setter below writes orgId too.
		return getOrgId();
	}

	@Transient
	public boolean isDepartment() {
		// A group counts as a department only when its orgId is present and not empty, as
		// StringUtil.isNullOrEmpty judges it.
		return !StringUtil.isNullOrEmpty(getDepartmentCode());
	}

	public void setDepartmentCode(String departmentCode) {
		setOrgId(departmentCode);
	}
}
