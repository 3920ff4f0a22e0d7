/*
 * Declares the business view of a user: identity, password and validity data, group and role
 * membership, permission checks and group moves. Several operations come in pairs with an
 * Inner-suffixed twin, such as changePassword and changePasswordInner. setAssignedRolesInner takes
 * an explicit needCheckPermission flag that setAssignedRoles lacks.
 */
package quararix.usermanager;

import java.util.Date;
import java.util.List;

import quararix.user.IFunction;
import quararix.user.IGroup;
import quararix.user.IRole;
import quararix.user.IUser;
import quararix.util.UserLevel;

public interface IUserBO {
	IUser toUser();
	String getId();
	String getName();
	String getAlias();
	String getDesc();
	String getPassword();
	boolean isEnabled();
	String getValidityType();
	Date getValidityStartTime();
	Date getValidityEndTime();
	Date getPwdLastModifyTime();
	/**
	 * Returns a list because membership goes through GroupToUser links, and a user may have
	 * several of them.
	 */
	List<? extends IGroup> getParentGroup();
	List<? extends IGroup> getParentGroupInCurHierarchy();
	List<? extends IRole> getAssignedRoles();
	void setAssignedRoles(List<String> roleIds);
	void setAssignedRolesInner(List<String> roleIds,boolean needCheckPermission);
	List<? extends IRole> getAllRoles();
	List<? extends IRolesOfGroup> getAllRolesList();
	List<? extends IGroup> getAssignedGroups();
	List<? extends IGroupToUser> getGroupToUserList();
	List<? extends IGroup> getAssignedGroupsInCurHierarchy();
	List<? extends IRole> getGrantableRoles();
	UserLevel getUserLevel();
	boolean isPowerUser();
	boolean isAdmin();
	boolean isAdminInner();
	boolean isGroupAdmin();
	List<? extends IRole> getInheritRoles(); 
	boolean isPasswordValidate(String password);
	void changePassword(String oldPassword,String newPassword);
	void changePasswordInner(String oldPassword,String newPassword);
	void setPasswordInner(String password);
	void updateName(String username);
	void update(String name, String alias, String desc, boolean isEnabled);
	void addUserToGroup(String groupId);
	/**
	 * This overload also takes the default flag for the new membership.
	 */
	void addUserToGroup(String groupId, boolean setDefault);
	void move(String fromGroupId, String toGroupId);
	List<? extends IFunction> getFuncList();
	void setAssignedGroups(List<String> groupIds);
	void setAssignedGroups(List<String> groupIds,boolean isDefault);
	List<String> getDefaultGroups();
	IGroup getDefaultGroup();
	void setDefaultGroups(List<String> groupIds);
	void doSetAssignedGroups(List<String> groupIds);
	boolean isEncryptedPassword();
	void setEncryptedPassword(boolean isEncryptedPassword) ;
	boolean isUserExpired();
	boolean isUserPasswordExpired();
	int remainValidDaysOfUser();
	int remainValidDaysOfPassword();
	/**
	 * Takes the concrete User entity, not an IUser.
	 */
	void updateById(User user);
}
