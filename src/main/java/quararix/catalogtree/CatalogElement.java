/*
 * Stores one catalog tree node as a row of t_restree, mapped through JPA/Hibernate annotations.
 * CatalogTreeModule builds new nodes with the package-private constructor and reads them back
 * through the two named queries. The roots query is for rows whose parent column is null; the
 * children query is for the rows of one parent, and both sort by the order column. The module
 * changes nodes only through the package-private setters, each of which also stamps the
 * modification date. The child count is not a stored column: the database computes it with a
 * subquery whenever the row is read, and isHasChild is based on it.
 */
package quararix.catalogtree;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;
import org.hibernate.annotations.Type;

import quararix.repository.IResourceDate;
import quararix.util.JSONFields;

/**
 * A node of the catalog tree (t_restree): a folder or a resource node. The permission column holds
 * the node's permission XML, the content column a resource node's definition.
 */
@Entity
@Table(name = "t_restree")
@NamedQueries({
	@NamedQuery(name = "CatalogElement.getRoots", query = "from CatalogElement e where e.parentId is null order by e.order"),
	@NamedQuery(name = "CatalogElement.getChildren", query = "from CatalogElement e where e.parentId = ? order by e.order")
})
@JSONFields(fields = { "id", "name", "alias", "desc", "type", "hasChild", "order" })
public class CatalogElement implements ICatalogElement, IResourceDate {
	@Id
	@Column(name = "c_resid")
	private String id;
	@Column(name = "c_resname", nullable = false)
	private String name;
	@Column(name = "c_resalias")
	private String alias;
	@Column(name = "c_resdesc")
	private String desc;
	@Column(name = "c_pid")
	private String parentId;
	@Column(name = "c_restype")
	private String type;
	@Column(name = "c_order")
	private Integer order;
	@Type(type = "quararix.repository.StringClobType")
	@Column(name = "c_perm")
	private String permission;
	@Column(name = "c_created")
	private Date createdDate;
	@Column(name = "c_lastmodified")
	private Date lastModifiedDate;
	@Type(type = "quararix.repository.StringClobType")
	@Column(name = "c_content")
	private String content;
	// Evaluated by the database when the row is read, so a node already held in the session keeps
	// the count it was read with even after children are saved under it.
	@Formula("(select count(*) from t_restree c where c.c_pid = c_resid)")
	private int childCount;

	// Needed by the persistence provider to build instances from rows; new nodes are made through
	// the other constructor.
	protected CatalogElement() {
	}

	// Called only from CatalogTreeModule.create. The int order is boxed into the nullable column,
	// and both timestamps start as the same instant.
	CatalogElement(String id, String parentId, String name, String alias, String desc, String type, int order,
			String permission) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.alias = alias;
		this.desc = desc;
		this.type = type;
		this.order = order;
		this.permission = permission;
		this.createdDate = new Date();
		this.lastModifiedDate = createdDate;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getDesc() {
		return desc;
	}

	public String getType() {
		return type;
	}

	public String getParentId() {
		return parentId;
	}

	public String getPermission() {
		return permission;
	}

	// True when the subquery found at least one row whose parent column equals this node's id.
	public boolean isHasChild() {
		return childCount > 0;
	}

	public int getOrder() {
		// A null order column reads as 0.
		return order == null ? 0 : order;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	/**
	 * The definition (XML) of a resource node, e.g. a data source or a report; null for a folder.
	 */
	public String getContent() {
		return content;
	}

	// No save call follows in CatalogTreeModule: the node was loaded through the current session,
	// and the change is written when that session flushes.
	void setContent(String content) {
		this.content = content;
		this.lastModifiedDate = new Date();
	}

	// Both values are replaced together, and a null desc clears the description.
	void setNameAndDesc(String name, String desc) {
		this.name = name;
		this.desc = desc;
		this.lastModifiedDate = new Date();
	}

	/**
	 * No extended values are kept for catalog nodes.
	 */
	public String getExtended() {
		return null;
	}

	public void setExtended(String extended) {
		throw new UnsupportedOperationException("setExtended");
	}

	/**
	 * Nodes are not hidden from browsing.
	 */
	public boolean isHiddenInBrowse() {
		return false;
	}

	public boolean isShowOnPC() {
		throw new UnsupportedOperationException("isShowOnPC");
	}

	public boolean isShowOnPad() {
		throw new UnsupportedOperationException("isShowOnPad");
	}

	public boolean isShowOnPhone() {
		throw new UnsupportedOperationException("isShowOnPhone");
	}

	public String getCustomImage() {
		throw new UnsupportedOperationException("getCustomImage");
	}

	public String getCustomMobileImage() {
		throw new UnsupportedOperationException("getCustomMobileImage");
	}

	public String getMobileImageId() {
		throw new UnsupportedOperationException("getMobileImageId");
	}

	public boolean isDetectChild() {
		throw new UnsupportedOperationException("isDetectChild");
	}
}
