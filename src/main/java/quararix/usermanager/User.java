/*
 * A JPA entity mapped to table t_user that holds a user's identity, password, description, enabled
 * flag, validity window and timestamps, cached read-write in the "POJO" region. Mapping
 * annotations sit on the getters, so Hibernate reads and writes state through them, while the
 * @Transient methods derive views from that same state. Group membership goes through GroupToUser
 * link rows and roles through the t_user_role join table, both loaded lazily. Equality compares
 * ids only.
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
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import quararix.user.IUser;
import quararix.util.JSONFields;
import quararix.util.StringUtil;

/**
 * 
 * The user or member of group.
 * 
 */
@Entity
@Table(name="t_user")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE,region="POJO")
@NamedQueries({
	// Every query here binds positional parameters except getUsersByIdList, which takes a
	// collection for :idList; likeName and searchAllByCondition also take three user ids to leave
	// out of the result, and getUsersByEnabled matches the same literal '1' that isEnabled treats
	// as enabled.
	@NamedQuery(name="User.getByName", query="from User u where u.name = ?"),
	@NamedQuery(name="User.getByAlias", query="from User u where u.alias = ?"),
	@NamedQuery(name="User.likeName", query="from User u where (u.name like ? or u.alias like ?) and u.id <> ? and u.id <> ? and u.id <> ? "),
	@NamedQuery(name="User.searchAllByCondition",query="from User u where (u.name like ? or u.alias like ? or u.id like ?) and u.id <> ? and u.id <> ? and u.id <> ? order by u.alias, u.name"),
	@NamedQuery(name="User.getByExtendedValue", query="from User u where u.id in (select c.userId from UserAttribute c where c.key = ? and c.value = ?)"),
	@NamedQuery(name="User.getUsersByIdList", query="from User u where u.id in (:idList)"),
	@NamedQuery(name="User.getUsersByEnabled", query="from User u where u.enabledCol = '1'")
})
@JSONFields(fields={"id","name","alias","desc","enabled","validityType","validityStartTime","validityEndTime","pwdLastModifyTime"})
public class User implements IUser,Serializable {
	
	private static final long serialVersionUID = -7528607780744233063L;
	
	// Because mapping is read from getters, field names need not match properties: enabled is
	// persisted through getEnabledCol as c_isenabled.
	private String id;
    private String name;
    private String alias;
    private String password;
    private String desc;
    private String enabled;
    private String validityType;
    private Date validityStartTime;
    private Date validityEndTime;
    private Date pwdLastModifyTime;
    

	// Holds link entities rather than groups; getAssignedGroups unwraps them.
	private List<GroupToUser> assignedGroups;
    private List<Role> assignedRoles;
    private Date creatTime;
    private Date updateTime;
    
    
	@Override
	public int hashCode() {
		// A user without id falls back to identity hashing, matching equals; setting the id after
		// adding the user to a hash-based collection changes its hash there.
		if(id == null)
			return super.hashCode();
		return id.hashCode();
	}

	// Two users are equal exactly when their ids are equal; no other field is compared. A user
	// without id equals only itself.
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof User){
			return getId() == null ? obj == this : getId().equals(((User)obj).getId());
		}
		return false;
	}

    @Override
    @Id
    @Column(name="c_userid")
    public String getId() {
    	return id;
    }
    
	public void setId(String id) {
		this.id = id;
	}

	@Override
	@Column(nullable=false, name="c_username")
    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
    
    @Override
    @Column(name="c_useralias")
	public String getAlias() {
    	// A null alias reads as the name, and since Hibernate reads through this getter, a flushed
    	// user with no alias stores its name in c_useralias; an empty alias is returned as is.
    	if(alias==null)
    		return getName(); 
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	
    @Column(name="c_userpwd")
    public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Column(name="c_userdesc")
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	@Column(name="c_isenabled")
	public String getEnabledCol() {
		return enabled;
	}

	public void setEnabledCol(String isEnabled) {
		this.enabled = isEnabled;
	}
    
	@Column(name="c_createtime")
	public Date getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(Date creatTime) {
		this.creatTime = creatTime;
	}

	@Column(name="c_updatetime")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

    @OneToMany(fetch=FetchType.LAZY, mappedBy="user")
	@Cache(usage=CacheConcurrencyStrategy.READ_WRITE,region="POJO")
	public List<GroupToUser> getGroupToUserList() {
		return assignedGroups;
	}

	public void setGroupToUserList(List<GroupToUser> assignedGroups) {
		this.assignedGroups = assignedGroups;
	}
    
    @Transient //not save by ormapping
	public List<Group> getAssignedGroups() {
    	// Returns null, not an empty list, when the link list was never set; otherwise one group
    	// per link, in link order, which may trigger the lazy load.
    	List<Group> groupList=new ArrayList<Group>();
    	if(assignedGroups==null)
    		return null;
    	for (GroupToUser gtu : assignedGroups) {
			groupList.add(gtu.getGroup());
		}
		return groupList;
	}

	@ManyToMany(fetch=FetchType.LAZY)
	@JoinTable(name="t_user_role",
			joinColumns={@JoinColumn(name="c_userid")},
			inverseJoinColumns={@JoinColumn(name="c_roleid")})
    @Cache(usage=CacheConcurrencyStrategy.READ_WRITE,region="POJO")
	public List<Role> getAssignedRoles() {
		return assignedRoles;
	}
	
	@Transient //not save by ormapping
	public List<Role> getAssignedRolesFiltered()
	{
		List<Role> roles = getAssignedRoles();
		List<Role> filteredAssignedRoles = null;
		if(filteredAssignedRoles == null && roles != null)
		{
			// Keeps only roles whose system id equals "DEFAULT_SYS"; calling equals on the
			// constant means a role with a null system id is dropped rather than failing. The
			// result is null when no role list is set and empty when none match.
			String systemId = "DEFAULT_SYS";
			filteredAssignedRoles = new ArrayList<Role>();
			for(Role role : roles)
			{
				if(systemId.equals(role.getSystemId()))
				{
					filteredAssignedRoles.add(role);
				}
			}
		}
		return filteredAssignedRoles;
	}

	public void setAssignedRoles(List<Role> assignedRoles) {
		this.assignedRoles = assignedRoles;
	}
    
    public User(){
    }
    
	// Returns null for every attribute name.
	public Object getAttribute(String attributeName) {
		return null;
	}
	
	
    @Transient //not save by Hibernate
	public String getEnabled() {
		return getEnabledCol();
	}
	public void setEnabled(String isEnabled) {
		setEnabledCol(isEnabled);
	}
	
	@Transient //not save by Hibernate
    public boolean isEnabled()
    {
    	// Only the exact string "1" counts as enabled; null, empty, "0" or "true" all give false.
    	return !StringUtil.isNullOrEmpty(this.enabled) && this.enabled.equals("1");
    }
	
	@Column(name="c_validity_type") 
	public String getValidityType() {
		return validityType;
	}

	public void setValidityType(String validityType) {
		this.validityType = validityType;
	}

	
	@Column(name="c_validity_start_time") 
	public Date getValidityStartTime() {
		return validityStartTime;
	}

	public void setValidityStartTime(Date validityStartTime) {
		this.validityStartTime = validityStartTime;
	}

	@Column(name="c_validity_end_time") 
	public Date getValidityEndTime() {
		return validityEndTime;
	}

	public void setValidityEndTime(Date validityEndTime) {
		this.validityEndTime = validityEndTime;
	}
	
	@Column(name="c_pwd_last_modify_time") 
	public Date getPwdLastModifyTime() {
		return pwdLastModifyTime;
	}
	
	public void setPwdLastModifyTime(Date pwdLastModifyTime) {
		this.pwdLastModifyTime = pwdLastModifyTime;
	}
}
