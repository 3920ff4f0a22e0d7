/*
 * Maps rows of t_funclist to a Hibernate entity that forms a tree through parentFunction and
 * subFunctions and links to roles through t_role_func. The entity and both collections use the
 * READ_WRITE cache in region POJO. compareTo sorts by order descending and then by alias, as the
 * named queries and the subFunctions OrderBy also do.
 */
package quararix.usermanager;

import java.io.Serializable;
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
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import quararix.user.IFunction;
import quararix.util.JSONFields;
import quararix.util.StringUtil;

/**
 * 功能领域类
 */
@Entity
@Table(name="t_funclist")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
	// Root functions are those whose parent is null or empty, restricted to the system id bound to
	// the single positional parameter.
	@NamedQuery(name="Function.getRootFunctions"
			,query="from Function f where (f.parentFunction is null or f.parentFunction='') and f.systemId=? order by f.order desc,f.alias,f.name"),
	@NamedQuery(name="Function.getAllFunctions"
			,query="from Function f order by f.order desc,f.alias,f.name")
})
@JSONFields(fields = {"id","name","alias","desc","systemId","order"})
public class Function implements IFunction, Serializable, Comparable{
	private static final long serialVersionUID = -2762475134304870888L;

	private String id;
	private String name;
	private String alias;
	private String desc;
	private String systemId;
	private String isBuiltIn;
	private int order;
	/**
	 * 上层功能
	 */
	private Function parentFunction;
	/**
	 * 子功能列表
	 */
	private List<Function> subFunctions;
	/**
	 * 被哪些角色拥有
	 */
	private List<Role> rolesToFunction;
	
	// Returns -1 for any argument that is not a Function. Otherwise higher order comes first: with
	// this.order 5 and node.order 2 the result is 2 - 5 = -3, so this sorts before node.
	@Override
	public int compareTo(Object obj) {
		
		if(!(obj instanceof Function)){
			return -1;
		}
		
		Function node = (Function)obj;
		
		int result = node.order - this.order;
		if(result != 0){
			return result;
		}
		
		// When order ties, each side uses its alias, or its name if the alias is null or empty,
		// and StringUtil.compareTo decides.
		String alias = StringUtil.isNullOrEmpty(getAlias())?getName():getAlias();
		String nodeAlias = StringUtil.isNullOrEmpty(node.getAlias())?node.getName():node.getAlias();

		return StringUtil.compareTo(alias, nodeAlias);
	}

	// Placing @Id on the getter makes JPA use property access for the whole entity, so mapping
	// goes through the getter and setter pairs.
	@Id
	@Column(name="c_funcid")
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	@Column(name="c_funcname",nullable=false)
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Column(name="c_funcdesc")
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	@Override
	@Column(name="c_funcalias")
	public String getAlias() {
		return alias;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	@Column(name="c_sysid")
	public String getSystemId() {
		return systemId;
	}
	
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
	
	@Column(name="c_isbuiltin")
	public String isBuiltIn() {
		return isBuiltIn;
	}
	
	public void setBuiltIn(String isbuiltIn) {
		this.isBuiltIn = isbuiltIn;
	}
	
	@Column(name="c_order")
	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="c_pfuncid")
	public Function getParentFunction() {
		return parentFunction;
	}
	
	// Marked transient so it is not mapped a second time; it returns the same parent as
	// getParentFunction, typed as IFunction.
	@Transient
	public IFunction getParentIFunction() {
		return parentFunction;
	}

	public void setParentFunction(Function parentFunction) {
		this.parentFunction = parentFunction;
	}

	// Inverse side of the parent link: the c_pfuncid column of each child holds the relation, so
	// changing this list alone does not change the stored parent.
	@OneToMany(mappedBy="parentFunction",fetch=FetchType.LAZY)
	@OrderBy(value="order desc, alias, name")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
	public List<Function> getSubFunctions() {
		return subFunctions;
	}

	public void setSubFunctions(List<Function> subFunctions) {
		this.subFunctions = subFunctions;
	}
	
	// This side owns t_role_func, with c_funcid pointing at this function and c_roleid at the
	// role.
	@ManyToMany(fetch=FetchType.LAZY)
	@JoinTable(
			name="t_role_func",
			joinColumns=@JoinColumn(name="c_funcid"),
			inverseJoinColumns=@JoinColumn(name="c_roleid")
	)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
	public List<Role> getRolesToFunction() {
		return rolesToFunction;
	}

	public void setRolesToFunction(List<Role> rolesToFunction) {
		this.rolesToFunction = rolesToFunction;
	}


}
