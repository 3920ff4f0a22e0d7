/*
 * A node's permission set: an inheritance flag, an owner and a list of permission items.
 */
package quararix.catalogtree;

import java.util.List;

public interface IResourcePermission
{
	boolean isInherited();

	IAssignee getOwner();

	/**
	 * 获取权限明细集合
	 * @return
	 */
	List<? extends IResourcePermissionItem> getPermissionItems();

	@Deprecated
	String toXml();
}
