/*
 * One permission grant: who receives it, its purview type, how far it applies, whether group
 * grants descend, plus its source id, expiry time and source user.
 */
package quararix.catalogtree;

import quararix.user.IUser;

public interface IResourcePermissionItem
{
	IAssignee getAssignee();

	boolean isGroupDescend();

	PermissionApplyToScope getPermissionApplyToScope();

	PurviewType getPurviewType();
	
	/**
	 *权限来源ID
	 *@return
	 */
	public String getFromresid();
		
	/**
	 * 权限明细ID
	 * @return
	 */
	public String getId();
	
	/**
	 * 过期时间
	 * @return
	 */
	public String getExpiresTime();
	
	IUser getSourceUser();
}
