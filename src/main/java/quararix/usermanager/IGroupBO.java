/*
 * Declares the business view of a group: read accessors, updates and tree queries over direct and
 * descendant users, groups and roles, with toGroup returning the plain IGroup.
 */
package quararix.usermanager;

import java.util.List;

import quararix.user.IGroup;
import quararix.user.IRole;
import quararix.user.IUser;

public interface IGroupBO {
	public IGroup toGroup();
	public String getId();
	public String getName();
	public String getAlias();
	public String getDesc();
	public String getOrgId();
	public List<? extends IUser> getAssignedUsers();
	public List<? extends IGroupToRole> getGroupToRole();
	/**
	 * Takes roles as a list of lists of id strings, unlike IUserBO.setAssignedRoles, which takes a
	 * flat list.
	 */
	public void setAssignedRoles(List<List<String>> roleIds);
	public IGroup getParentGroup();
	public List<? extends IRole> getCreatedRoles();
	public List<? extends IGroup> getSubGroups();
	public void update(String name, String alias, String desc);
	public List<? extends IUser> getDescendUsers();
	public boolean hasDescendUsers();
	public List<? extends IGroup> getDescendGroups();
	public List<? extends IRoleForGroup> getDirectRoles();
	public List<? extends IRolesOfGroup> getAllRoles();
	public List<? extends IRole> getAllRoleList();
	public List<? extends IRole> getDescendCreatedRoles();
	public List<Role> getInheritedRoles();
}
