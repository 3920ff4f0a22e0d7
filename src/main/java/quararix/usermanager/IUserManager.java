/*
 * Declares the service facade for users, groups and roles: lookups by id, name, alias or org code,
 * create, save, move and delete operations, existence checks, bulk and paged reads, and import
 * handlers that return string maps. Creation comes in layered createX and doCreateX forms, with or
 * without a caller-given id. The doCreate group forms take no isEncrypted flag. Single lookups
 * return the business objects IUserBO, IGroupBO and IRoleBO, while list methods return the plain
 * IUser, IGroup and IRole views.
 */
package quararix.usermanager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import quararix.QuararixException;
import quararix.user.IGroup;
import quararix.user.IRole;
import quararix.user.IUser;

public interface IUserManager {
	public IUserBO getUserById(String userId);
	public IUserBO getUserByIdThroughNullCache(String userId);
	public IUserBO getUserByName(String username);
	public List<? extends IUser> getUserListByAlias(String userAlias);
	public boolean isExistUserName(String name);
	public boolean isExistUserAlias(String alias);
	public IUserBO createUser(String name, String alias, String desc, String password, String validityType, boolean isEncrypted);
	public IUserBO createUserWithId(String id, String name, String alias, String desc, String password, String validityType, boolean isEncrypted);
	public IUserBO doCreateUser(String name, String alias, String desc, String password, String validityType, boolean isEncrypted);
	public IUserBO doCreateUserWithId(String id, String name, String alias, String desc, String password, String validityType, boolean isEncrypted);
	public void deleteUser(String userId); 
	public void deleteUser(String userId, boolean logicalDelete); 
	public List<? extends IUser> searchUserLikeName(String username);
	public boolean isBuiltIn(String userId);
	public void moveUser(String userId, String fromGroupId, String toGroupId);
	
	public boolean checkDuplicateGroupName(String parentGroupId, String groupName);
	public boolean isExistGroupName(String name);
	public boolean isExistGroupAlias(String alias);
	boolean isExistOrgIdOnGroup(String orgId);
	boolean isExistOrgIdOnSubGroups(List<? extends IGroup> allGroups);
	public IGroupBO createGroup(String parentGroupId, String groupName, String alias, String desc, String orgId, boolean isEncrypted);
	/**
	 * Parameter order differs from createGroup and doCreateGroupById: here orgId comes before
	 * desc, so swapping the arguments silently stores the description as the org code.
	 */
	public IGroupBO createGroupById(String parentGroupId, String groupId, String groupName, String alias, String orgId, String desc, boolean isEncrypted);
	public IGroupBO doCreateGroupById(String parentGroupId, String groupId, String groupName, String alias, String desc, String orgId);
	public IGroupBO doCreateGroup(String parentGroupId, String groupName, String alias, String desc, String orgId);
	/**
	 * The new name comes after the alias and description, and parentGroup is the last argument.
	 */
	public IGroup saveGroup(String groupId,String groupAliasName,String groupDescp,String newGroupName,String orgId ,String parentGroup);
	/**
	 * ExpiredDate, permBeginDate and permEndDate arrive as Strings, so any date parsing happens in
	 * the implementation.
	 */
	public IUser saveUser(String userId, String userName, String userAliasName,  String password, String ExpiredDate, String userDescp, String permBeginDate,String permEndDate);
	/**
	 * Same as the overload above plus groupSet; because it is a Set, repeated entries collapse to
	 * one.
	 */
	public IUser saveUser(String userId, String userName, String userAliasName,  String password, String ExpiredDate, String userDescp, String permBeginDate,String permEndDate,Set<String> groupSet);
	public IRole saveRole(String componentId,String roleId, String roleAlias, String roleDesc,String newRoleName);
	/**
	 * The only method here that declares QuararixException, so callers must handle it.
	 */
	public void deleteGroup(String groupId) throws QuararixException; 
	public IGroupBO getGroupById(String id);
	public IGroupBO getRootGroup();
	public IGroupBO getGroupByName(String name);
	public IGroupBO getGroupByCode(String orgId);
	/**
	 * Returns a count of matches for the org code, whereas getGroupByCode returns a single
	 * business object.
	 */
	public int getGroupNumByCode(String orgId);
	/**
	 * Takes the Group entity itself rather than an id, unlike the other group lookups.
	 */
	public List<? extends IGroup> getGroupByParentGroup(Group parentGroup);
	public void moveGroup(String groupId, String parentGroupId);
	
	public boolean isExistRoleName(String roleName);
	/**
	 * Alias checks take a creator group id, while the role name check does not.
	 */
	public boolean isExistRoleAlias(String roleAlias, String creatorGroupId);
	public boolean isExistRole(String id);
	
	public List<? extends IGroup> getAllGroups();
	public List<? extends IRole> getAllRoles();
	public List<? extends IUser> getAllUsers();
	
	public IRoleBO getRoleById(String roleId);
	public IRoleBO getRoleByName(String roleName);
	/**
	 * roleId is the last argument, after creatorGroupId, while createUserWithId and
	 * createGroupById take their id near the front.
	 */
	public IRoleBO createRole(String name, String alias, String desc, String creatorGroupId, String roleId);
	public void deleteRole(String roleId);
	
	public void addUsersToRole(String roleId, List<String> userIds);
	
	public List<? extends IUser> searchAllByCondition(String condition);
	
	public void resetAllUserPassword(String newPassword);

	/**
	 * @description 建立用户的拓展方法
	 * @param userDTO 用户DTO
	 * @return 新建的用户
	 */
	public IUserBO createUserWithIdEx(UserDTO userDTO);

	/**
	 * Every import option is passed as a String. The user handler adds distributeSubscribe and
	 * importOption, and only the group and user handlers take replaceOldUser.
	 */
	Map<String,String> handleImportGroupInfo(String name, String alias, String backupPolicyType,
											 String participateServerRebuild, String distributeSchedule, String replaceOldUser);

	Map<String,String> handleImportRoleInfo(String name, String alias, String backupPolicyType,
										   String participateServerRebuild, String distributeSchedule);

	Map<String,String> handleImportUserInfo(String name, String alias, String backupPolicyType,
											String participateServerRebuild, String distributeSchedule,
											String distributeSubscribe, String replaceOldUser, String importOption);

	/**
	 * The page size comes first and the page number second.
	 */
	public List<? extends IUser> getUsersByPaging(int pageSize , int pageNo);
}
