/*
 * Declares the business view of a role: accessors, toRole for the plain IRole, user assignment by
 * id and a component definition string kept with the role.
 */
package quararix.usermanager;

import java.util.List;

import quararix.user.IFunction;
import quararix.user.IGroup;
import quararix.user.IRole;
import quararix.user.IUser;

/**
 * 角色接口
 * 
 */
public interface IRoleBO {
	public IRole toRole();
	public String getAlias();
	public List<? extends IFunction> getAssignedFunctions();
	public List<? extends IUser> getAssignedUsers();
	public IGroup getCreatorGroup();
	public String getDesc();
	public List<? extends IGroupToRole> getGroupToRole();
	public String getId();
	public String getName();
	/**
	 * Assigns users by id strings rather than user objects.
	 */
	public void setAssignedUsers(List<String> userIds);
	public void update(String name, String alias, String desc);
	//返回component的定义
	public String getComponentDefine();
	public void setComponentDefine(String componentDefine);
}
