package quararix.catalogtree;

import java.util.List;

/**
 * @description 快速赋权时记录的权限项
 *
 */
public interface IQuickAuthPermissionItem {
	/**
	 * @description 获取权限项
	 * @return
	 */
	IResourcePermissionItem getItem();
	/**
	 * 获取快速赋权的操作
	 * @return
	 */
	QuickAuthAction getAction();
	/**
	 * @description fromresid为此权限要从其他权限copy的权限
	 * @return
	 */
	List<String> getPermissionIds();
	/**
	 * @description 是否从权限的fromresid继承的权限
	 * @return
	 */
	boolean isFromresidofresid();
}
