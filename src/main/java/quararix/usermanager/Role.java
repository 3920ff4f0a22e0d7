/*
 * Maps one row of t_role to a Hibernate entity held in the second-level cache. It carries the
 * role's name, alias, description, component definition and system and group ids, plus lazy links
 * to the creating group, its group assignments, its functions and its assigned users. Mapping
 * annotations sit on the getters, so Hibernate reads and writes state through these accessors. The
 * named queries look roles up by name, alias, a list of ids, alias with group, or a like match on
 * name or alias.
 */
package quararix.usermanager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import quararix.user.IRole;
import quararix.util.JSONFields;

@Entity
@Table(name = "t_role")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="POJO")
@NamedQueries({
	// Positional parameters bind in order. likeName takes two, for name and then alias, and the
	// caller supplies the full pattern, including any wildcards. getByIds instead takes the named
	// collection parameter ids.
	@NamedQuery(name="Role.getByName", query="from Role r where r.name = ?"),
	@NamedQuery(name="Role.getByAlias", query="from Role r where r.alias = ?"),
	@NamedQuery(name="Role.getByIds", query="from Role r where r.id in (:ids)"),
	@NamedQuery(name="Role.likeName", query="from Role r where r.name like ? or r.alias like ?"),
	@NamedQuery(name="Role.getByAliasAndGroup", query="from Role r where r.alias = ? and r.groupId = ?")
})
@JSONFields(fields = {
	"id",
	"name",
	"alias",
	"desc",
	"componentDefine",
	"groupId"
})
public class Role implements IRole, Serializable {
	private static final long serialVersionUID = -9206242163587033816L;

	private String id;       // key
    private String name;     // not null
    private String alias;
    private String desc;
    //创建者的sysId，如果是企业版本则为用户所在分组的 creatorSysid; 如果是个人版本则为登陆用户的sysId
    private String systemId;
    //个人版本为登陆用户的systemId，企业版本为创建此角色的用户所在分组的sysId
    private String groupId;
    
    private String componentDefine;

    private Group creatorGroup; // the user group that created this role
    private List<GroupToRole> groupToRole;
    private List<Function> functions;
    private List<User> assignedUsers;
    
    // Equality goes by id; a role without id equals only itself. Before an id is set the hash is
    // identity-based and changes once setId is called, so put roles in hashed collections only
    // after the id is set.
    @Override
    public int hashCode() {
        if ( id == null )
            return super.hashCode();
        return id.hashCode(); 
    }
    
    @Override
    public boolean equals( Object obj ) {
        if ( obj instanceof Role ) {
            // getId() is called on both objects rather than reading the field, so a lazy proxy of
            // the same row still compares equal to the loaded entity.
            return getId() == null ? obj == this : getId().equals( ((Role)obj).getId() );
        } else {
            return false;
        }
    }
    
    @Id
    @Column(name="c_roleid")
    public String getId() {
        return this.id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    @Column(name = "c_rolename", nullable = false)
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    @Column(name = "c_rolealias")
	public String getAlias() {
		// Hibernate persists whatever this getter returns, so a role saved with no alias has its
		// name written to c_rolealias. Callers get the name instead of null.
		if(alias == null){
			return getName();
		}
		
		return alias;
	}
    
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	@Column(name="c_roledesc")
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	// This column is read-only in this mapping. c_groupid is written only through the creatorGroup
	// join below, so calling setGroupId alone changes nothing in the database. Set creatorGroup to
	// change which group a saved role belongs to.
	@Column(name = "c_groupid", insertable = false, updatable = false)
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "c_groupid")
	public Group getCreatorGroup() {
		return creatorGroup;
	}

	public void setCreatorGroup(Group grp) {
		this.creatorGroup = grp;
	}
	
	// This is the inverse side, owned by GroupToRole.role. Editing this list without changing the
	// GroupToRole entries writes nothing to the database.
	@OneToMany(fetch=FetchType.LAZY,mappedBy="role")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="POJO")
	public List<GroupToRole> getGroupToRole() {
		return groupToRole;
	}

	public void setGroupToRole(List<GroupToRole> groupToRole) {
		this.groupToRole = groupToRole;
	}

	@Transient
	public List<Function> getAssignedFunctions() {
		// Returns a new list, empty when no functions are set, so callers may modify it without
		// touching the mapped collection. By contrast, setAssignedFunctions replaces the mapped
		// list itself.
		List<Function> funcs = getFunctions();
		return funcs==null? new ArrayList() : new ArrayList(funcs);
	}
	
	public void setAssignedFunctions(List<Function> assignedFunctions) {
		this.setFunctions(assignedFunctions);
	}
	
	// This is the owning side, so the contents of this list are what gets written to t_role_func.
	@ManyToMany(fetch=FetchType.LAZY)
	@JoinTable(name="t_role_func", 
			   joinColumns=@JoinColumn(name="c_roleid"), 
			   inverseJoinColumns=@JoinColumn(name="c_funcid"))
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="POJO")
	public List<Function> getFunctions() {
		return functions;
	}

	public void setFunctions(List<Function> functions) {
		this.functions = functions;
	}

	// This is the inverse of User.assignedRoles. Assignments must be changed on the User side to
	// reach the join table.
	@ManyToMany(fetch = FetchType.LAZY, mappedBy = "assignedRoles")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="POJO")
	public List<User> getAssignedUsers() {
		return assignedUsers;
	}

	public void setAssignedUsers(List<User> assignedUsers) {
		this.assignedUsers = assignedUsers;
	}

	@Column(name="c_sysid")	
	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
	@Column(name="c_compdefine")
	@Type(type = "quararix.repository.StringClobType")
	public String getComponentDefine() {
		return componentDefine;
	}
	
	public void setComponentDefine(String componentDefine) {
		this.componentDefine = componentDefine;
	}
}
