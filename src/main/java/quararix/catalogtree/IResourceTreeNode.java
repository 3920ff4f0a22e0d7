/*
 * Read-only view of a resource tree node, with no setters: identity, naming, order, type,
 * permission text, parent and child links, timestamps, status and an extended string.
 */
package quararix.catalogtree;

import java.util.Date;
import java.util.List;

public interface IResourceTreeNode
{
	/**
	 * 获取ID
	 */
	String getId();

	/**
	 * 获取名称
	 */
	String getName();

	/**
	 * 获取别名
	 */
	String getAlias();

	/**
	 * 获取描述
	 * @return
	 */
	String getDesc();

	/**
	 * 获取顺序
	 * @return
	 */
	int getOrder();

	/**
	 * 获取类型
	 * @return
	 */
	String getType();
	
	/**
	 * 获取权限
	 * @return
	 */
	String getPermission();

	IResourceTreeNode getParentNode();

	List<? extends IResourceTreeNode> getChildNodes();
	
	Date getCreatedDate();
	
	Date getLastModifiedDate();
	
	ResourceStatus getStatus();
	
	String getExtended();
}
