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

import quararix.QuararixException;
import quararix.net.sf.json.JSONObject;
import quararix.repository.IDAOModule;
import quararix.sdk.ILocalClientConnector;
import quararix.state.IStateModule;
import quararix.user.IDepartment;
import quararix.user.IExtensionAttribute;
import quararix.user.IFunction;
import quararix.user.IGroup;
import quararix.user.IGroupExp;
import quararix.user.IRole;
import quararix.user.IUser;
import quararix.util.UserLevel;

/**
 * Users, groups, roles and functions. The logged-in user is kept in the session by the state
 * module; passwords are stored as the User entity holds them and compared as they are.
 */
public final class UserManagerModule implements IUserManagerModule {
	private static final UserManagerModule INSTANCE = new UserManagerModule();
	private static final String ADMINS_ROLE = "ADMINS";

	private IDAOModule daoModule;
	private IStateModule stateModule;

	private UserManagerModule() {
	}

	public static UserManagerModule getInstance() {
		return INSTANCE;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	/**
	 * False for an unknown name or a wrong password; a disabled user is refused with
	 * USER_IS_NOT_ENABLED.
	 */
	public boolean login(String userName, String password) {
		User user = (User) daoModule.findByNamedQueryUnique("User.getByName", userName);
		if (user == null || user.getPassword() == null || !user.getPassword().equals(password)) {
			return false;
		}
		if (!user.isEnabled()) {
			throw new QuararixException(UserManagerErrorCode.USER_IS_NOT_ENABLED).setDetail(userName);
		}
		stateModule.setCurrentUser(user);
		return true;
	}

	public boolean logout() {
		stateModule.invalidate();
		return true;
	}

	public boolean isLogged() {
		return stateModule.getCurrentUser() != null;
	}

	/**
	 * @throws QuararixException USER_NOT_LOGIN when nobody is logged in
	 */
	public IUser getCurrentUser() {
		IUser user = stateModule.getCurrentUser();
		if (user == null) {
			throw new QuararixException(UserManagerErrorCode.USER_NOT_LOGIN);
		}
		return user;
	}

	/**
	 * Makes the named user the session's user; only a superuser may.
	 */
	public boolean switchUser(String userName) {
		if (!isAdmin(getCurrentUser().getId())) {
			throw new QuararixException(UserManagerErrorCode.USER_IS_NOT_ADMIN);
		}
		User user = (User) daoModule.findByNamedQueryUnique("User.getByName", userName);
		if (user == null) {
			throw new QuararixException(UserManagerErrorCode.NOT_EXIST_USER).setDetail(userName);
		}
		stateModule.setCurrentUser(user);
		return true;
	}

	/**
	 * A superuser holds the role ADMINS.
	 */
	public boolean isAdmin(String userId) {
		User user = (User) daoModule.currentSession().get(User.class, userId);
		if (user != null && user.getAssignedRoles() != null) {
			for (Role role : user.getAssignedRoles()) {
				if (ADMINS_ROLE.equals(role.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean loginFor(String userName, String password, String systemId) {
		throw new UnsupportedOperationException("loginFor");
	}

	public String getSystemId() {
		throw new UnsupportedOperationException("getSystemId");
	}

	public IUserInfo getLocalUserInfo(String userName, String password) {
		throw new UnsupportedOperationException("getLocalUserInfo");
	}

	public boolean checkUserNamePassword(String userName, String password) {
		throw new UnsupportedOperationException("checkUserNamePassword");
	}

	public Map getMyAccountInfo() {
		throw new UnsupportedOperationException("getMyAccountInfo");
	}

	public UserLevel getCurUserLevel() {
		throw new UnsupportedOperationException("getCurUserLevel");
	}

	public void assertCurFunctionAccessible(String functionName) {
		throw new UnsupportedOperationException("assertCurFunctionAccessible");
	}

	public boolean isCurUserFuncTypeAccessible(String funcType) {
		throw new UnsupportedOperationException("isCurUserFuncTypeAccessible");
	}

	public List<? extends IFunction> getAllFunctionsOfCurrentUser() {
		throw new UnsupportedOperationException("getAllFunctionsOfCurrentUser");
	}

	public void changePassword(String password, String newPassword) {
		throw new UnsupportedOperationException("changePassword");
	}

	public String createUser(String userName, String alias, String password, String email, String mobile, boolean isLockedByMyself) {
		throw new UnsupportedOperationException("createUser");
	}

	public String createUserEx(String userName, String alias, String password, String email, String mobile, boolean isLocked, List<? extends IExtensionAttribute> atts) {
		throw new UnsupportedOperationException("createUserEx");
	}

	public void createUserById(String userId,String userName, String alias, String password, String email, String mobile, boolean locked) {
		throw new UnsupportedOperationException("createUserById");
	}

	public boolean updateUser(String id, String userName, String alias, String email, boolean locked) {
		throw new UnsupportedOperationException("updateUser");
	}

	public boolean updateUserName(String oldUserId, String newName) {
		throw new UnsupportedOperationException("updateUserName");
	}

	public boolean updateUserByEncryptedPassword(String id, String userName, String alias, String password, boolean locked) {
		throw new UnsupportedOperationException("updateUserByEncryptedPassword");
	}

	public boolean updateUserEx(String id, String userName, String alias, String email, boolean locked, List<? extends IExtensionAttribute> atts) {
		throw new UnsupportedOperationException("updateUserEx");
	}

	public boolean deleteUser(String id) {
		throw new UnsupportedOperationException("deleteUser");
	}

	public boolean moveUserFromGroup(String userId, String groupId) {
		throw new UnsupportedOperationException("moveUserFromGroup");
	}

	public IUser getUserById(String userId) {
		throw new UnsupportedOperationException("getUserById");
	}

	public IUser getUserByIdThroughNullCache(String userId) {
		throw new UnsupportedOperationException("getUserByIdThroughNullCache");
	}

	public IUser getUserByName(String sUserName) {
		throw new UnsupportedOperationException("getUserByName");
	}

	public List<? extends IUser> getUserListByAlias(String alias) {
		throw new UnsupportedOperationException("getUserListByAlias");
	}

	public List<? extends IUser> searchUsers(String keyWord, int start, int count) {
		throw new UnsupportedOperationException("searchUsers");
	}

	public List<? extends IUser> searchUsersInCurUser(String keyWord, int start, int count) {
		throw new UnsupportedOperationException("searchUsersInCurUser");
	}

	public int getMatchUsersNumber(String keyWord) {
		throw new UnsupportedOperationException("getMatchUsersNumber");
	}

	public int getMatchUsersNumberInCurUser(String keyWord) {
		throw new UnsupportedOperationException("getMatchUsersNumberInCurUser");
	}

	public boolean assertCurrentUserCanOperateUser(String userId) {
		throw new UnsupportedOperationException("assertCurrentUserCanOperateUser");
	}

	public String getPassword(String userId) {
		throw new UnsupportedOperationException("getPassword");
	}

	public List<? extends IUser> getUserByAttribute(String name, String value) {
		throw new UnsupportedOperationException("getUserByAttribute");
	}

	public String createGroup(String groupName, String groupAlias, String parentId, String desc) {
		throw new UnsupportedOperationException("createGroup");
	}

	public boolean updateGroup(String id, String groupName, String desc) {
		throw new UnsupportedOperationException("updateGroup");
	}

	public boolean deleteGroup(String id) {
		throw new UnsupportedOperationException("deleteGroup");
	}

	public IGroup getRootGroup() {
		throw new UnsupportedOperationException("getRootGroup");
	}

	public IGroup getGroupById(String groupId) {
		throw new UnsupportedOperationException("getGroupById");
	}

	public IGroup getGroupByName(String groupName) {
		throw new UnsupportedOperationException("getGroupByName");
	}

	public String createDepartment(String departmentName,String alias, String parentId, String managerId, String parentManagerId) {
		throw new UnsupportedOperationException("createDepartment");
	}

	public boolean updateDepartment(String id, String name, String alias, String parentManagerId) {
		throw new UnsupportedOperationException("updateDepartment");
	}

	public boolean deleteDepartment(String id) {
		throw new UnsupportedOperationException("deleteDepartment");
	}

	public List<? extends IDepartment> getRootDepartments() {
		throw new UnsupportedOperationException("getRootDepartments");
	}

	public IDepartment getDepartmentById(String id) {
		throw new UnsupportedOperationException("getDepartmentById");
	}

	public IDepartment getDepartmentByName(String sDepartmentName) {
		throw new UnsupportedOperationException("getDepartmentByName");
	}

	public IDepartment getDepartmentByCode(String sDepartmentCode) {
		throw new UnsupportedOperationException("getDepartmentByCode");
	}

	public List<? extends IDepartment> searchDepartmentsInCurUser(String keyword, int start, int count) {
		throw new UnsupportedOperationException("searchDepartmentsInCurUser");
	}

	public List<? extends IDepartment> searchAllDepartments(String keyword) {
		throw new UnsupportedOperationException("searchAllDepartments");
	}

	public int getMatchDepartmentsNumber(String keyword) {
		throw new UnsupportedOperationException("getMatchDepartmentsNumber");
	}

	public int getMatchDepartmentsNumberInCurUser(String keyword) {
		throw new UnsupportedOperationException("getMatchDepartmentsNumberInCurUser");
	}

	public List<? extends IDepartment> getPathOfDepartment(String departmentId, int maxLevel) {
		throw new UnsupportedOperationException("getPathOfDepartment");
	}

	public boolean moveDepartment(String newParentId, String departId) {
		throw new UnsupportedOperationException("moveDepartment");
	}

	public String createRole(String name, String alias, String roleDesc, String groupId, String compDefine) {
		throw new UnsupportedOperationException("createRole");
	}

	public boolean updateRole(String roleId, String name, String alias, String roleDesc) {
		throw new UnsupportedOperationException("updateRole");
	}

	public boolean updateRoleEx(String roleId, String name, String alias, String roleDesc, String groupId, String compDefine) {
		throw new UnsupportedOperationException("updateRoleEx");
	}

	public boolean deleteRole(String roleId) {
		throw new UnsupportedOperationException("deleteRole");
	}

	public IRole getRoleById(String roleId) {
		throw new UnsupportedOperationException("getRoleById");
	}

	public IRole getRoleByName(String name) {
		throw new UnsupportedOperationException("getRoleByName");
	}

	public IRole getRoleByName2(String name) {
		throw new UnsupportedOperationException("getRoleByName2");
	}

	public List<? extends IRole> searchRoles(String keyword, int start, int count) {
		throw new UnsupportedOperationException("searchRoles");
	}

	public List<? extends IRole> searchRolesInCurUser(String keyword, int start, int count) {
		throw new UnsupportedOperationException("searchRolesInCurUser");
	}

	public int getMatchRolesNumber(String keyword) {
		throw new UnsupportedOperationException("getMatchRolesNumber");
	}

	public int getMatchRolesNumberInCurUser(String keyword) {
		throw new UnsupportedOperationException("getMatchRolesNumberInCurUser");
	}

	public IFunction getFunctionById(String functionId) {
		throw new UnsupportedOperationException("getFunctionById");
	}

	public boolean createFunction(String functionId, String name, String parentId, String loc, String type) {
		throw new UnsupportedOperationException("createFunction");
	}

	public boolean updateFunction(String functionId, String newName, String newLoc) {
		throw new UnsupportedOperationException("updateFunction");
	}

	public boolean deleteFunction(String functionId) {
		throw new UnsupportedOperationException("deleteFunction");
	}

	public List<? extends IFunction> getRootFunctions() {
		throw new UnsupportedOperationException("getRootFunctions");
	}

	public List<? extends IFunction> getRootFunctionsOfCurrentUser() {
		throw new UnsupportedOperationException("getRootFunctionsOfCurrentUser");
	}

	public IFunction getParentFunction(String functionId) {
		throw new UnsupportedOperationException("getParentFunction");
	}

	public List<? extends IFunction> getSubFunctions(String parentId) {
		throw new UnsupportedOperationException("getSubFunctions");
	}

	public List<? extends IFunction> getSubFunctionsOfCurrentUser(String parentId) {
		throw new UnsupportedOperationException("getSubFunctionsOfCurrentUser");
	}

	public List<? extends IFunction> getAllFunctions() {
		throw new UnsupportedOperationException("getAllFunctions");
	}

	public List<? extends IFunction> getFunctionsOfRole(String roleId) {
		throw new UnsupportedOperationException("getFunctionsOfRole");
	}

	public List<? extends IUser> getUsersOfGroup(String groupId) {
		throw new UnsupportedOperationException("getUsersOfGroup");
	}

	public List<? extends IGroup> getGroupsOfUser(String userId) {
		throw new UnsupportedOperationException("getGroupsOfUser");
	}

	public boolean assignGroupsToUser(String userId, List<String> groupIds) {
		throw new UnsupportedOperationException("assignGroupsToUser");
	}

	public boolean setDefaultGroups(String userId, List<String> groupIds) {
		throw new UnsupportedOperationException("setDefaultGroups");
	}

	public List<String> getDefaultGroups(String userId) {
		throw new UnsupportedOperationException("getDefaultGroups");
	}

	public List<? extends IGroup> getGrantableGroupsOfCurrentUser() {
		throw new UnsupportedOperationException("getGrantableGroupsOfCurrentUser");
	}

	public List<? extends IDepartment> getGrantableDepartmentsOfCurrentUser() {
		throw new UnsupportedOperationException("getGrantableDepartmentsOfCurrentUser");
	}

	public boolean assignUsersToGroup(String groupId, List<String> userIds) {
		throw new UnsupportedOperationException("assignUsersToGroup");
	}

	public List<? extends IUser> getGrantableUsersOfDepartment(String departmentId) {
		throw new UnsupportedOperationException("getGrantableUsersOfDepartment");
	}

	public List<? extends IGroup> getRootGrantableGroupsOfCurrentUser() {
		throw new UnsupportedOperationException("getRootGrantableGroupsOfCurrentUser");
	}

	public List<? extends IGroup> getGroupsOfRole(String roleId) {
		throw new UnsupportedOperationException("getGroupsOfRole");
	}

	public List<? extends IUser> getUsersOfDepartment(String departmentId) {
		throw new UnsupportedOperationException("getUsersOfDepartment");
	}

	public List<? extends IDepartment> getDepartmentsOfUserInCurUser(String userId) {
		throw new UnsupportedOperationException("getDepartmentsOfUserInCurUser");
	}

	public List<? extends IDepartment> getDepartmentsOfCurrentUser() {
		throw new UnsupportedOperationException("getDepartmentsOfCurrentUser");
	}

	public List<? extends IDepartment> getDepartmentsOfUser(String userId) {
		throw new UnsupportedOperationException("getDepartmentsOfUser");
	}

	public List<? extends IDepartment> getAllDepartmentsOfUser(String userId) {
		throw new UnsupportedOperationException("getAllDepartmentsOfUser");
	}

	public boolean assignDepartmentsToUser(String userId, List<String> departmentIds) {
		throw new UnsupportedOperationException("assignDepartmentsToUser");
	}

	public boolean setDefaultDepartments(String userId, List<String> departmentIds) {
		throw new UnsupportedOperationException("setDefaultDepartments");
	}

	public List<String> getDefaultDepartments(String userId) {
		throw new UnsupportedOperationException("getDefaultDepartments");
	}

	public IDepartment getDefaultDepartment(String userId) {
		throw new UnsupportedOperationException("getDefaultDepartment");
	}

	public List<? extends IDepartment> getRootGrantableDepartmentsOfCurrentUser() {
		throw new UnsupportedOperationException("getRootGrantableDepartmentsOfCurrentUser");
	}

	public List<? extends IRole> getGrantableRolesOfCurUser() {
		throw new UnsupportedOperationException("getGrantableRolesOfCurUser");
	}

	public List<? extends IRole> getAssignedRolesOfUser(String userId) {
		throw new UnsupportedOperationException("getAssignedRolesOfUser");
	}

	public List<? extends IRolesOfGroup> getAllRolesOfUserForClient(String userId) {
		throw new UnsupportedOperationException("getAllRolesOfUserForClient");
	}

	public List<? extends IRole> getUnionRolesOfUser(String userId) {
		throw new UnsupportedOperationException("getUnionRolesOfUser");
	}

	public List<? extends IRole> getInheritedRolesOfUser(String userId) {
		throw new UnsupportedOperationException("getInheritedRolesOfUser");
	}

	public List<? extends IRole> getAllRolesOfUser(String userId) {
		throw new UnsupportedOperationException("getAllRolesOfUser");
	}

	public boolean assignRolesToUser(String userId, List<String> roleIds) {
		throw new UnsupportedOperationException("assignRolesToUser");
	}

	public boolean assignRolesToUserInner(String userId, List<String> roleIds,boolean checkPermission) {
		throw new UnsupportedOperationException("assignRolesToUserInner");
	}

	public boolean assignUsersToRole(String roleId, List<String> userIds) {
		throw new UnsupportedOperationException("assignUsersToRole");
	}

	public List<? extends IUser> getCurUsersOfRole(String roleId) {
		throw new UnsupportedOperationException("getCurUsersOfRole");
	}

	public List<? extends IUser> getUsersOfRole(String roleId) {
		throw new UnsupportedOperationException("getUsersOfRole");
	}

	public HashSet<? extends IUser> getAllUsersOfRole(String roleId) {
		throw new UnsupportedOperationException("getAllUsersOfRole");
	}

	public List<? extends IRole> getCreatedRolesOfCurrentUser() {
		throw new UnsupportedOperationException("getCreatedRolesOfCurrentUser");
	}

	public List<? extends IGroup> getSubGroups(String parentId) {
		throw new UnsupportedOperationException("getSubGroups");
	}

	public IGroup getParentGroup(String groupId) {
		throw new UnsupportedOperationException("getParentGroup");
	}

	public boolean assignRolesToGroup(String groupId, List<IRoleForGroup> rolesForGroup) {
		throw new UnsupportedOperationException("assignRolesToGroup");
	}

	public boolean assignGroupsToRole(String roleId, List<String> groupIds) {
		throw new UnsupportedOperationException("assignGroupsToRole");
	}

	public List<? extends IRoleForGroup> getAssignedRolesOfGroup(String groupId) {
		throw new UnsupportedOperationException("getAssignedRolesOfGroup");
	}

	public List<? extends IRole> getInheritedRolesOfGroup(String groupId) {
		throw new UnsupportedOperationException("getInheritedRolesOfGroup");
	}

	public List<? extends IRole> getUnionRolesOfGroup(String groupId) {
		throw new UnsupportedOperationException("getUnionRolesOfGroup");
	}

	public List<? extends IRole> getCreatedRolesOfGroup(String groupId) {
		throw new UnsupportedOperationException("getCreatedRolesOfGroup");
	}

	public List<? extends IDepartment> getSubDepartments(String parentId) {
		throw new UnsupportedOperationException("getSubDepartments");
	}

	public IDepartment getParentDepartment(String departmentId) {
		throw new UnsupportedOperationException("getParentDepartment");
	}

	public boolean assignRolesToDepartment(String departmentId, List<IRoleForGroup> rfds) {
		throw new UnsupportedOperationException("assignRolesToDepartment");
	}

	public boolean assignDepartmentsToRole(String roleId, List<String> departmentIds) {
		throw new UnsupportedOperationException("assignDepartmentsToRole");
	}

	public List<? extends IRoleForGroup> getAssignedRolesOfDepartment(String departmentId) {
		throw new UnsupportedOperationException("getAssignedRolesOfDepartment");
	}

	public List<? extends IRole> getInheritedRolesOfDepartment(String deptId) {
		throw new UnsupportedOperationException("getInheritedRolesOfDepartment");
	}

	public List<? extends IRole> getUnionRolesOfDepartment(String deptId) {
		throw new UnsupportedOperationException("getUnionRolesOfDepartment");
	}

	public List<? extends IFunction> getFunctionsByRoleId(String roleId) {
		throw new UnsupportedOperationException("getFunctionsByRoleId");
	}

	public boolean setFunctionsOfRole(String roleId, List<String> ids) {
		throw new UnsupportedOperationException("setFunctionsOfRole");
	}

	public boolean isBuiltIn(String id) {
		throw new UnsupportedOperationException("isBuiltIn");
	}

	public boolean isGroupAdmin(String userId) {
		throw new UnsupportedOperationException("isGroupAdmin");
	}

	public boolean isGroupAdminOfRootGroup(String userId) {
		throw new UnsupportedOperationException("isGroupAdminOfRootGroup");
	}

	public boolean isCurrentUserAdmin() {
		throw new UnsupportedOperationException("isCurrentUserAdmin");
	}

	public boolean assertCurrentUserCanUpdateRole(String roleId) {
		throw new UnsupportedOperationException("assertCurrentUserCanUpdateRole");
	}

	public boolean canCurrentUserOperateUserManager() {
		throw new UnsupportedOperationException("canCurrentUserOperateUserManager");
	}

	public List<Boolean> groupIsDescend(String groupIdStr) {
		throw new UnsupportedOperationException("groupIsDescend");
	}

	public List getSubGroupsAndUsers(String parentId) {
		throw new UnsupportedOperationException("getSubGroupsAndUsers");
	}

	public boolean checkVersion(String version) {
		throw new UnsupportedOperationException("checkVersion");
	}

	public IUserProperty getUserPropertyByName(String userProp) {
		throw new UnsupportedOperationException("getUserPropertyByName");
	}

	public String getUserPropertyValue(String userProp) {
		throw new UnsupportedOperationException("getUserPropertyValue");
	}

	public boolean addUserAttribute(String userid,String name,String value,String valueType) {
		throw new UnsupportedOperationException("addUserAttribute");
	}

	public boolean removeUserAttribute(String userid,String name) {
		throw new UnsupportedOperationException("removeUserAttribute");
	}

	public boolean updateUserAttribute(String userid,String name,String value, String valueType) {
		throw new UnsupportedOperationException("updateUserAttribute");
	}

	public List<? extends IExtensionAttribute> getAllUserAttributes(String userId) {
		throw new UnsupportedOperationException("getAllUserAttributes");
	}

	public IExtensionAttribute getUserAttribute(String userId,String attrId) {
		throw new UnsupportedOperationException("getUserAttribute");
	}

	public boolean addGroupAttribute(String groupid,String name,String value,String valueType) {
		throw new UnsupportedOperationException("addGroupAttribute");
	}

	public boolean removeGroupAttribute(String groupid,String name) {
		throw new UnsupportedOperationException("removeGroupAttribute");
	}

	public boolean updateGroupAttribute(String groupid,String name,String value, String valueType) {
		throw new UnsupportedOperationException("updateGroupAttribute");
	}

	public List<? extends IExtensionAttribute> getAllGroupAttributes(String groupId) {
		throw new UnsupportedOperationException("getAllGroupAttributes");
	}

	public IExtensionAttribute getGroupAttribute(String groupId,String attrId) {
		throw new UnsupportedOperationException("getGroupAttribute");
	}

	public boolean addDepartmentAttribute(String departmentId,String name,String value,String valueType) {
		throw new UnsupportedOperationException("addDepartmentAttribute");
	}

	public boolean removeDepartmentAttribute(String departmentId,String name) {
		throw new UnsupportedOperationException("removeDepartmentAttribute");
	}

	public boolean updateDepartmentAttribute(String departmentId,String name,String value,String valueType) {
		throw new UnsupportedOperationException("updateDepartmentAttribute");
	}

	public List<? extends IExtensionAttribute> getAllDepartmentAttributes(String departmentId) {
		throw new UnsupportedOperationException("getAllDepartmentAttributes");
	}

	public IExtensionAttribute getDepartmentAttribute(String departmentId,String attrId) {
		throw new UnsupportedOperationException("getDepartmentAttribute");
	}

	public boolean addGroupExpByList(String parentGroupId, List<List<String>> groups) {
		throw new UnsupportedOperationException("addGroupExpByList");
	}

	public IGroupExp getDataLimitGroupExp(String groupId, String userId) {
		throw new UnsupportedOperationException("getDataLimitGroupExp");
	}

	public boolean getFunctionConfig() {
		throw new UnsupportedOperationException("getFunctionConfig");
	}

	public boolean hasRoleByUserId(String userId,String roleId) {
		throw new UnsupportedOperationException("hasRoleByUserId");
	}

	public boolean isUserOfGroupRecursively(String userId, String groupId) {
		throw new UnsupportedOperationException("isUserOfGroupRecursively");
	}

	public List<? extends IRole> getAllRolesOfGroup(String groupId) {
		throw new UnsupportedOperationException("getAllRolesOfGroup");
	}

	public List<? extends IGroup> getAllGroups() {
		throw new UnsupportedOperationException("getAllGroups");
	}

	public List<? extends IDepartment> getAllDepartments() {
		throw new UnsupportedOperationException("getAllDepartments");
	}

	public List<? extends IRole> getAllRoles() {
		throw new UnsupportedOperationException("getAllRoles");
	}

	public List<? extends IUser> getAllUsers() {
		throw new UnsupportedOperationException("getAllUsers");
	}

	public int getCurrentUserQueryMaxRow() {
		throw new UnsupportedOperationException("getCurrentUserQueryMaxRow");
	}

	public void exportUserManagerInfo(TransformerHandler features) throws SAXException {
		throw new UnsupportedOperationException("exportUserManagerInfo");
	}

	public void importUserManagerInfo(Element syncInfoNodeList) {
		throw new UnsupportedOperationException("importUserManagerInfo");
	}

	public void importUserFromExcel(FileItem file) {
		throw new UnsupportedOperationException("importUserFromExcel");
	}

	public void importUserFromExcel(FileItem file,Map<String,List<JSONObject>> result) {
		throw new UnsupportedOperationException("importUserFromExcel");
	}

	public void addNotifierClass(String className) {
		throw new UnsupportedOperationException("addNotifierClass");
	}

	public List<String> getLicenses() {
		throw new UnsupportedOperationException("getLicenses");
	}

	public boolean hasLicense(String licenseId) {
		throw new UnsupportedOperationException("hasLicense");
	}

	public boolean isNeedEnforceChangePassword(String userId) {
		throw new UnsupportedOperationException("isNeedEnforceChangePassword");
	}

	public boolean hasGroupByUserId(String userId,String groupId) {
		throw new UnsupportedOperationException("hasGroupByUserId");
	}

	public List<? extends IDepartment> getDescendDepartment(String departmentId) {
		throw new UnsupportedOperationException("getDescendDepartment");
	}

	public Map<String, String> getCompatV8FuncIds() {
		throw new UnsupportedOperationException("getCompatV8FuncIds");
	}

	public List<String> getAutoHiddenFuncIds() {
		throw new UnsupportedOperationException("getAutoHiddenFuncIds");
	}

	public List<String> getAllFuncIdsOfCurrentUser(boolean isContainAutoHidden) {
		throw new UnsupportedOperationException("getAllFuncIdsOfCurrentUser");
	}

	public List<String> getGrayCheckFunctionIdsByRoleId(String roleId) {
		throw new UnsupportedOperationException("getGrayCheckFunctionIdsByRoleId");
	}

	public List searchAllRolesByCondition(String keyword) {
		throw new UnsupportedOperationException("searchAllRolesByCondition");
	}

	public String generateLoginToken() {
		throw new UnsupportedOperationException("generateLoginToken");
	}

	public boolean loginByToken(String token) {
		throw new UnsupportedOperationException("loginByToken");
	}

	public boolean logoutByToken(String token) {
		throw new UnsupportedOperationException("logoutByToken");
	}

	public String synchronizeUserFromOtherDB(String dbName, String driverStr, String url, String user, boolean autoSynchronizeUser, String userFieldNames) {
		throw new UnsupportedOperationException("synchronizeUserFromOtherDB");
	}

	public void synchronizeUserGroupFromOtherDB(String groupFieldStr, boolean autoSynchronizeGroup, List<String> synchronizedVersion) {
		throw new UnsupportedOperationException("synchronizeUserGroupFromOtherDB");
	}

	public void synchronizeUserRoleFromOtherDB(String roleFieldStr, boolean autoSynchronizeRole, List<String> synchronizedVersion) {
		throw new UnsupportedOperationException("synchronizeUserRoleFromOtherDB");
	}

	public IDepartment getRootDepartment(boolean checkAuth, String errMsgName) {
		throw new UnsupportedOperationException("getRootDepartment");
	}

	public List<? extends IGroup> getDescendGroupsByGroupId(String groupId) {
		throw new UnsupportedOperationException("getDescendGroupsByGroupId");
	}

	public List<? extends IUser> getDescendUsersByGroupId(String groupId) {
		throw new UnsupportedOperationException("getDescendUsersByGroupId");
	}

	public void registerUserManagerListener(IUserManagerListener listener) {
		throw new UnsupportedOperationException("registerUserManagerListener");
	}

	public boolean isUserValid(String id) {
		throw new UnsupportedOperationException("isUserValid");
	}

	public void setLocalClientConnectorJspServlet(HttpServlet _servlet) {
		throw new UnsupportedOperationException("setLocalClientConnectorJspServlet");
	}

	public HttpServlet getLocalClientConnectorJspServlet() {
		throw new UnsupportedOperationException("getLocalClientConnectorJspServlet");
	}

	public List<? extends IUser> getUsersByIdList(Collection<String> userIds) {
		throw new UnsupportedOperationException("getUsersByIdList");
	}

	public List<? extends IRole> getRolesByIdList(Collection<String> roleIds) {
		throw new UnsupportedOperationException("getRolesByIdList");
	}

	public List<? extends IGroup> getGroupsByIdList(Collection<String> groupIds) {
		throw new UnsupportedOperationException("getGroupsByIdList");
	}

	public ILocalClientConnector createLocalClientConnector() {
		throw new UnsupportedOperationException("createLocalClientConnector");
	}

	public IUserManager getUserManager() {
		throw new UnsupportedOperationException("getUserManager");
	}

	public List<JSONObject> getUsersByPaging(int page, int rows) {
		throw new UnsupportedOperationException("getUsersByPaging");
	}
}
