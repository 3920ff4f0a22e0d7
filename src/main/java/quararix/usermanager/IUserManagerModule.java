package quararix.usermanager;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.xml.transform.sax.TransformerHandler;

import org.apache.commons.fileupload.FileItem;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;
import quararix.net.sf.json.JSONObject;
import quararix.sdk.ILocalClientConnector;
import quararix.user.IDepartment;
import quararix.user.IExtensionAttribute;
import quararix.user.IFunction;
import quararix.user.IGroup;
import quararix.user.IGroupExp;
import quararix.user.IRole;
import quararix.user.IUser;
import quararix.util.UserLevel;

/**
 * Every member here is implicitly public, including the few declared without the keyword.
 */
@RemoteInterface
public interface IUserManagerModule extends IModule {
    public boolean login(String userName, String password);

    /**
     * Same credentials as login plus a systemId; getSystemId reads that value back as a String.
     */
    public boolean loginFor(String userName, String password, String systemId);

    public boolean logout();

    public boolean isLogged();
    
    public String getSystemId();
    
    public IUserInfo getLocalUserInfo(String userName, String password);
    
    public boolean checkUserNamePassword(String userName, String password);
    
    /**
     * 获取当前用户帐户信息
     * userPropertyId: userName/alias/email/mobile  
     * userProperty: 名称/别名/邮箱/手机号
     * userPropertyValue: 用户属性的具体值
     * */
    public Map getMyAccountInfo();

    public IUser getCurrentUser();
    
    public UserLevel getCurUserLevel();

    public void assertCurFunctionAccessible(String functionName);

    public boolean isCurUserFuncTypeAccessible(String funcType);
    
    public List<? extends IFunction> getAllFunctionsOfCurrentUser();
    
    public void changePassword(String password, String newPassword);

    /**
     * Returns a String; createUserById instead takes the id from the caller and returns nothing.
     */
    public String createUser(String parentGroupId, String userName, String alias, String desc, String password, boolean enabled);

    public String createUserEx(String userName, String alias, String password, String email, String mobile, boolean isLocked, List<? extends IExtensionAttribute> atts);

    public void createUserById(String parentGroupId, String userId, String userName, String alias, String desc, String password, boolean enabled);
    
    public boolean updateUser(String id, String alias, String desc, String password, boolean enabled);
    
    public boolean updateUserName(String oldUserId, String newName);

    /**
     * Like updateUser, but the password comes in the form in which it is stored.
     */
    public boolean updateUserByEncryptedPassword(String id, String alias, String desc, String password, boolean enabled);

    public boolean updateUserEx(String id, String userName, String alias, String email, boolean locked, List<? extends IExtensionAttribute> atts);

    public boolean deleteUser(String id);

    public boolean moveUserFromGroup(String userId, String groupId);

    public IUser getUserById(String userId);

    public IUser getUserByIdThroughNullCache(String userId);

    public IUser getUserByName(String sUserName);

    public List<? extends IUser> getUserListByAlias(String alias);
    
    /**
     * The matches from fromIndex up to toIndex (excluded); getMatchUsersNumber takes the same
     * keyword and returns the int total for sizing pages.
     */
    public List<? extends IUser> searchUsers(String keyWord, int fromIndex, int toIndex);
    
	/**
	 * Same paging as searchUsers; the count partner is getMatchUsersNumberInCurUser.
	 */
	public List<? extends IUser> searchUsersInCurUser(String keyWord, int start, int count);
	
    public int getMatchUsersNumber(String keyWord);
    
    public int getMatchUsersNumberInCurUser(String keyWord);
    
    public boolean assertCurrentUserCanOperateUser(String userId);

    public String getPassword(String userName);

    public List<? extends IUser> getUserByAttribute(String name, String value);

    public String createGroup(String groupName, String groupAlias, String parentId, String desc);

    public boolean updateGroup(String id, String groupName, String desc);

    public boolean deleteGroup(String id);

    public IGroup getRootGroup();
    
    public IGroup getGroupById(String groupId);

    public IGroup getGroupByName(String groupName);
    
	public String createDepartment(String parentId, String departmentName, String alias, String desc, String departmentCode);

    public boolean updateDepartment(String id, String alias, String desc, String departmentCode);
    
    public boolean deleteDepartment(String id);

    public List<? extends IDepartment> getRootDepartments();
    
    public IDepartment getDepartmentById(String id);

    public IDepartment getDepartmentByName(String sDepartmentName);
    
    public IDepartment getDepartmentByCode(String sDepartmentCode);
    
    public List<? extends IDepartment> searchDepartmentsInCurUser(String keyword, int start, int count);
    
    /**
     * Takes no start or count, so every match comes back in one list.
     */
    public List<? extends IDepartment> searchAllDepartments(String keyword);
    
    public int getMatchDepartmentsNumber(String keyword);
    
    public int getMatchDepartmentsNumberInCurUser(String keyword);
    
    /**
     * maxLevel bounds the path length that comes back.
     */
    public List<? extends IDepartment> getPathOfDepartment(String departmentId, int maxLevel);
    
    /**
     * The department comes first, then its new parent, as moveUserFromGroup takes the user first.
     */
    public boolean moveDepartment(String departId, String newParentId);

    public String createRole(String name, String alias, String roleDesc, String groupId, String compDefine);

    public boolean updateRole(String roleId, String alias, String roleDesc, String compDefine);
    
    public boolean updateRoleEx(String roleId, String name, String alias, String roleDesc, String compDefine, String groupId);

    public boolean deleteRole(String roleId);

    public IRole getRoleById(String roleId);

    public IRole getRoleByName(String name);
    
    public IRole getRoleByName2(String name);

    public List<? extends IRole> searchRoles(String keyword, int start, int count);
        
    public List<? extends IRole> searchRolesInCurUser(String keyword, int start, int count);
    
    public int getMatchRolesNumber(String keyword);
    
    public int getMatchRolesNumberInCurUser(String keyword);

    public IFunction getFunctionById(String functionId);

    public boolean createFunction(String functionId, String parentId, String name, String alias, String desc);

    public boolean updateFunction(String functionId, String alias, String desc);

    public boolean deleteFunction(String functionId);

    public List<? extends IFunction> getRootFunctions();

    public List<? extends IFunction> getRootFunctionsOfCurrentUser();

    public IFunction getParentFunction(String functionId);

    public List<? extends IFunction> getSubFunctions(String parentId);

    public List<? extends IFunction> getSubFunctionsOfCurrentUser(String parentId);

    public List<? extends IFunction> getAllFunctions();

    public List<? extends IFunction> getFunctionsOfRole(String roleId);

    public List<? extends IUser> getUsersOfGroup(String groupId);

    public List<? extends IGroup> getGroupsOfUser(String userId);

    public boolean assignGroupsToUser(String userId, List<String> groupIds);

    /**
     * Defaults are set through their own call with their own id list, apart from
     * assignGroupsToUser.
     */
    public boolean setDefaultGroups(String userId, List<String> groupIds);

    public List<String> getDefaultGroups(String userId);

    public List<? extends IGroup> getGrantableGroupsOfCurrentUser();

    public List<? extends IDepartment> getGrantableDepartmentsOfCurrentUser();
    
    public boolean assignUsersToGroup(String groupId, List<String> userIds);

    public List<? extends IUser> getGrantableUsersOfDepartment(String departmentId);
    
    public List<? extends IGroup> getRootGrantableGroupsOfCurrentUser();

    public List<? extends IGroup> getGroupsOfRole(String roleId);

    public List<? extends IUser> getUsersOfDepartment(String departmentId);

    public List<? extends IDepartment> getDepartmentsOfUserInCurUser(String userId);

    public List<? extends IDepartment> getDepartmentsOfCurrentUser();
    
    public List<? extends IDepartment> getDepartmentsOfUser(String userId);

    public List<? extends IDepartment> getAllDepartmentsOfUser(String userId);


    public boolean assignDepartmentsToUser(String userId, List<String> departmentIds);

    public boolean setDefaultDepartments(String userId, List<String> departmentIds);

    public List<String> getDefaultDepartments(String userId);

    public IDepartment getDefaultDepartment(String userId);

    public List<? extends IDepartment> getRootGrantableDepartmentsOfCurrentUser();

    public List<? extends IRole> getGrantableRolesOfCurUser();

    public List<? extends IRole> getAssignedRolesOfUser(String userId);

    public List<? extends IRolesOfGroup> getAllRolesOfUserForClient(String userId);

    public List<? extends IRole> getUnionRolesOfUser(String userId);
    
    /**
     *  获取用户的所有继承角色（包括所在分组的所有继承角色，以及继承来的所在分组的所有分组角色）
     */
    public List<? extends IRole> getInheritedRolesOfUser(String userId);

    public List<? extends IRole> getAllRolesOfUser(String userId);

    public boolean assignRolesToUser(String userId, List<String> roleIds);
    
    /**
     * Differs from assignRolesToUser only by the updateRoleCache flag.
     */
    public boolean assignRolesToUserInner(String userId, List<String> roleIds,boolean updateRoleCache);

    public boolean assignUsersToRole(String roleId, List<String> userIds);

    public List<? extends IUser> getCurUsersOfRole(String roleId);
    
    public List<? extends IUser> getUsersOfRole(String roleId);

    /**
     * 根据角色id获取具有该角色的所有用户
     */
    HashSet<? extends IUser> getAllUsersOfRole(String roleId);

    public List<? extends IRole> getCreatedRolesOfCurrentUser();

    public List<? extends IGroup> getSubGroups(String parentId);

    public IGroup getParentGroup(String groupId);

    /**
     * Takes IRoleForGroup objects, not plain ids, unlike assignGroupsToRole.
     */
    public boolean assignRolesToGroup(String groupId, List<IRoleForGroup> rolesForGroup);

    public boolean assignGroupsToRole(String roleId, List<String> groupIds);

    public List<? extends IRoleForGroup> getAssignedRolesOfGroup(String groupId);

    public List<? extends IRole> getInheritedRolesOfGroup(String groupId);

    public List<? extends IRole> getUnionRolesOfGroup(String groupId);

    public List<? extends IRole> getCreatedRolesOfGroup(String groupId);

    public List<? extends IDepartment> getSubDepartments(String parentId);

    public IDepartment getParentDepartment(String departmentId);

    /**
     * Takes IRoleForGroup objects for a department too, not plain role ids.
     */
    public boolean assignRolesToDepartment(String departmentId, List<IRoleForGroup> rfds);

    public boolean assignDepartmentsToRole(String roleId, List<String> departmentIds);

    public List<? extends IRoleForGroup> getAssignedRolesOfDepartment(String departmentId);

    List<? extends IRole> getInheritedRolesOfDepartment(String deptId);

    List<? extends IRole> getUnionRolesOfDepartment(String deptId);

    /** 
     * get all the functions belonging to a role 
     * @param roleId the role id to get
     * @return the functions belonging to the role 
     */
    public List<? extends IFunction> getFunctionsByRoleId(String roleId);

    /**
     * set the functions of a role
     * @param roleId
     * @param ids 
     * @return
     */
    public boolean setFunctionsOfRole(String roleId, List<String> ids);

    public boolean isBuiltIn(String id);

    public boolean isAdmin(String userId);
    
    public boolean isGroupAdmin(String userId);
    
    public boolean isGroupAdminOfRootGroup(String userId);
    
    public boolean isCurrentUserAdmin();
    
    /**
     *  1.如果角色是系统的内置角色，则其他用户无权修改
     *  2.如果用户为系统的管理员（系统管理员、分组管理员、部门管理员），那么他创建的角色无论创建于哪里，他都可以进行修改
     *  3.用户能在”权限设置“出看到的用户，是他可以管理的用户所拥有的权限信息 
     */
    public boolean assertCurrentUserCanUpdateRole(String roleId); 
    
    /**
     * 用户能否操作用户管理模块
     */
    public boolean canCurrentUserOperateUserManager();
    
    /**
     * Takes one String and returns a list of Boolean, not a single answer.
     */
    public List<Boolean> groupIsDescend(String groupIdStr);
    
    /**
     * Raw List; the element type is not fixed by this signature.
     */
    public List getSubGroupsAndUsers(String parentId);
    /**
     * check the version integrity <br>
     * 检查数据库版本是否完整(用户管理模块是否按照正确初始化)
     * @param version
     * @return
    */
    public boolean checkVersion(String version);
    
    /**
     * get user property by name <br>
     * 根据名称获取用户属性
     * @param userProp
     * @return
     */
    public IUserProperty getUserPropertyByName(String userProp);
    
    /**
     * get user property value by name <br>
     * 根据名称获取用户属性值
     * @param userProp
     * @return
     */
    public String getUserPropertyValue(String userProp);
    
    /**
     * add user attribute
     * @param userid
     * @param name
     * @param value
     * @param longValue
     */
    public boolean addUserAttribute(String userid,String name,String value,String longValue);
    
    /**
     * remove user attribute
     * @param userid
     * @param name
     */
    public boolean removeUserAttribute(String userid,String name);
    
    /**
     * update user attribute
     * @param userid
     * @param name
     * @param value
     * @param longValue
     */
    public boolean updateUserAttribute(String userid,String name,String value, String longValue);
    
    /**
     * get list of user attribute
     */
    public List<? extends IExtensionAttribute> getAllUserAttributes(String userId);
    
    /**
     * get user attribute
     * @param userId
     * @param attrId
     * @return
     */
    public IExtensionAttribute getUserAttribute(String userId,String attrId);
    
    /**
     * add group attribute
     * @param groupid
     * @param name
     * @param value
     * @param longValue
     */
    public boolean addGroupAttribute(String groupid,String name,String value,String longValue);
    
    /**
     * remove group attribute
     * @param groupid
     * @param name
     */
    public boolean removeGroupAttribute(String groupid,String name);
    
    /**
     * update group attribute
     * @param groupid
     * @param name
     * @param value
     * @param longValue
     */
    public boolean updateGroupAttribute(String groupid,String name,String value, String longValue);
    
    /**
     * get list of group attribute
     */
    public List<? extends IExtensionAttribute> getAllGroupAttributes(String groupId);
    
    /**
     * get group attribute
     * @param groupId
     * @param attrId
     * @return
     */
    public IExtensionAttribute getGroupAttribute(String groupId,String attrId);
    
    /**
     * add department attribute
     * @param departmentId
     * @param name
     * @param value
     * @param valueType
     */
    public boolean addDepartmentAttribute(String departmentId,String name,String value,String valueType);
    
    /**
     * remove department attribute
     * @param departmentId
     * @param name
     */
    public boolean removeDepartmentAttribute(String departmentId,String name);
    
    /**
     * update department attribute
     * @param departmentId
     * @param name
     * @param value
     * @param valueType
     */
    public boolean updateDepartmentAttribute(String departmentId,String name,String value,String valueType);
    
    /**
     * get list of department attribute
     */
    public List<? extends IExtensionAttribute> getAllDepartmentAttributes(String departmentId);
    
    /**
     * get department attribute
     * @param departmentId
     * @param attrId
     * @return
     */
    public IExtensionAttribute getDepartmentAttribute(String departmentId,String attrId);
    
    /**
     * add mulitilevel groups by ID list
     * @param parentGroupId
     * @param groups e.g. (A,&lt;B,C>)   level:2 Name
     */
    public boolean addGroupExpByList(String parentGroupId, List<List<String>> groups);
    
    /**
     * get IGroupExp by groupId and userId
     */
    public IGroupExp getDataLimitGroupExp(String groupId, String userId);
    
    /**
     * function config
     */
    public boolean getFunctionConfig();
    
    /**
     * 判断用户是否有某个角色
     */
    public boolean hasRoleByUserId(String userId,String roleId);
    
    /**
     * checking if the given user in the given group or in its sub-groups
     * @return only return true if exactly in the given group or in it's sub groups
     */
    public boolean isUserOfGroupRecursively(String userId, String groupId);
    
    /**
     * @param groupId
     * @return get all roles of group and its parent groups
     */
    public List<? extends IRole> getAllRolesOfGroup(String groupId);

    /**
     * The getAll methods take no paging arguments and return everything in one list.
     */
    public List<? extends IGroup> getAllGroups();

    public List<? extends IDepartment> getAllDepartments();

    public List<? extends IRole> getAllRoles();

    public List<? extends IUser> getAllUsers();

    /**
     * get curUser query's maximum result
     */
    int getCurrentUserQueryMaxRow();
    
    /**
     * Export writes through a SAX TransformerHandler, while import reads a DOM Element, so the two
     * sides use different XML APIs.
     */
    public void exportUserManagerInfo(TransformerHandler handler) throws SAXException;
    
    public void importUserManagerInfo(Element syncInfoNode);
    
    public void importUserFromExcel(FileItem file);
    
    /**
     * Overload that also receives a map keyed by String holding lists of JSONObject.
     */
    public void importUserFromExcel(FileItem file,Map<String,List<JSONObject>> result);
    
    /**
     * The notifier is named by a class name String, not passed as an instance.
     */
    public void addNotifierClass(String className);
    
    public List<String> getLicenses();
    
    public boolean hasLicense(String licenseId);
    
    public boolean isNeedEnforceChangePassword(String userId);
    
    /**
     * judge the group contains the user
     */
    public boolean hasGroupByUserId(String userId,String groupId);
    
    /**
     * get all descend departments except the given department
     */
    public List<? extends IDepartment> getDescendDepartment(String departmentId);
    
    /** 获取V8兼容的功能点 */
    public  Map<String, String> getCompatV8FuncIds();
    
    /** 用户默认无权限的功能点 */
    public List<String> getAutoHiddenFuncIds();
    
    /** 根据用户的功能点索取当前用户所有的功能点 */
    public List<String> getAllFuncIdsOfCurrentUser(boolean isContainAutoHidden);
    
    /** 获取灰度发布功能点 */
    public List<String> getGrayCheckFunctionIdsByRoleId(String roleId);
    
    public List searchAllRolesByCondition(String keyword);
    
    /**
     * 生成登录token
     * 
     * @return
     */
    public String generateLoginToken();
    
    /**
     * 提供根据token值登录的方法
     * 
     * @param token
     * @return
     */
    public boolean loginByToken(String token);
    
    public boolean logoutByToken(String token);
    
    /**
     * 根据同步规则实时同步其他库用户
     */
    public String synchronizeUserFromOtherDB(String userName, String alias, String desc, String password, boolean enabled, String defaultGroupName);
	
	/**
     * 根据同步规则实时同步其他库组
     */
	public void synchronizeUserGroupFromOtherDB(String userId, boolean removeAllAssignedGroups, List<String> groupIds);
	
	 /**
     * 根据同步规则实时同步其他库角色
     */
	public void synchronizeUserRoleFromOtherDB(String userId, boolean removeAllAssignedRoles, List<String> roleIds);
	
	/**
	 * checkAuth and errMsgName are passed in with the lookup itself.
	 */
	public IDepartment getRootDepartment(boolean checkAuth, String errMsgName);
	
	public List<? extends IGroup> getDescendGroupsByGroupId(String groupId);

	public List<? extends IUser> getDescendUsersByGroupId(String groupId);

	public void registerUserManagerListener(IUserManagerListener listener);
	
	/**
	 * 判断id是否在users表中。如果不在，说明用户已经被删除。
	 * @param id
	 * @return 该ID存在返回true,该ID在真实用户中不存在返回false
	 */
	public boolean isUserValid(String id);

	/**
	 * Setter and getter for the same HttpServlet that this module holds.
	 */
	public void setLocalClientConnectorJspServlet(HttpServlet _servlet);

	public HttpServlet getLocalClientConnectorJspServlet();

	/**
	 * 根据ID返回用户列表
	 * @param userIds
	 * @return
	 */
	public List<? extends IUser> getUsersByIdList(Collection<String> userIds);
	/**
	 * 根据ID返回角色列表
	 * @param roleIds
	 * @return
	 */
	public List<? extends IRole> getRolesByIdList(Collection<String> roleIds);
	/**
	 * 根据ID返回分组列表
	 * @param groupIds
	 * @return
	 */
	public List<? extends IGroup> getGroupsByIdList(Collection<String> groupIds);
	
	public ILocalClientConnector createLocalClientConnector();

	public IUserManager getUserManager();

	/**
	 * Paged by page number and rows, not by the start offset and count the search methods use.
	 */
	List<JSONObject> getUsersByPaging(int page, int rows);
}
