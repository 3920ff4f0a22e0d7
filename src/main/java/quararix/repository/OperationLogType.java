/*
 * Hibernate/JPA entity for t_operationlog_type that arranges operation log types in a tree. Each
 * row points to its parent through c_pid, and the inverse children list is loaded lazily. Rows and
 * the children collection live in the read-write second-level cache region "POJO". The mapping
 * annotations sit on the getters, so Hibernate reads and writes through them (property access) and
 * not through the fields.
 */
package quararix.repository;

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

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import quararix.util.JSONFields;

/**
 * getAllRoots selects rows with no parent and sorts them by order descending. getChildren takes
 * the parent id as a positional parameter and sorts ascending. getTypes fetches the rows whose id
 * is in the :pids list. JSONFields names id, name, alias, desc, writeLog and children, but not
 * parent or order.
 */
@Entity
@Table(name = "t_operationlog_type")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries(value = {
        @NamedQuery(name = "OperationLogType.getAllRoots", query = "from OperationLogType node where node.parent is null order by node.order desc"),
        @NamedQuery(name = "OperationLogType.getChildren", query = "from OperationLogType node where node.parent.id = ? order by node.order"),
        @NamedQuery(name = "OperationLogType.getTypes", query = "from OperationLogType node where node.id in (:pids) order by node.order")
})
@JSONFields(fields={ "id", "name", "alias", "desc", "writeLog", "children" })
public class OperationLogType {
	private String id;
	private String name; // 名称
	private String alias;
	private String desc; // 描述
	private OperationLogType parent;
	private boolean writeLog; // 是否记录操作日志
	private List<OperationLogType> children;
	private int order;
	
	@Column(name = "c_order")
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Id
	@Column(name = "c_id")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "c_name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Column(name = "c_alias")
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Column(name = "c_desc")
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "c_pid")
	public OperationLogType getParent() {
		return parent;
	}

	public void setParent(OperationLogType parent) {
		this.parent = parent;
	}

	// Stored in an int column and converted through quararix.repository.BooleanType rather than a
	// native boolean column.
	@Column(name = "c_write_log", columnDefinition = "int(11)")
	@Type(type = "quararix.repository.BooleanType")
	public boolean isWriteLog() {
		return writeLog;
	}

	public void setWriteLog(boolean writeLog) {
		this.writeLog = writeLog;
	}
	
	// mappedBy makes parent the owning side, so only setParent on a child changes c_pid in the
	// database; editing this list alone persists nothing. @OrderBy sorts loaded children by order
	// descending, the reverse of the getChildren named query.
	@OneToMany(mappedBy = "parent", fetch = FetchType.LAZY)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
	@OrderBy("order desc")
	public List<OperationLogType> getChildren() {
		return children;
	}

	public void setChildren(List<OperationLogType> children) {
		this.children = children;
	}
}
