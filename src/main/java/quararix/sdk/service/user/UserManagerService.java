package quararix.sdk.service.user;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;

import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;
import quararix.sdk.RemoteInvocationHandler;
import quararix.user.IDepartment;
import quararix.user.IExtensionAttribute;
import quararix.user.IFunction;
import quararix.user.IRole;
import quararix.user.IUser;
import quararix.usermanager.IRoleForGroup;
import quararix.usermanager.IRolesOfGroup;
import quararix.usermanager.IUserManagerModule;

/**
 * Client-side facade for users, departments, roles, functions and extension attributes. Nearly
 * every method forwards its arguments unchanged to the remote module. Only the forceChangePassword
 * overloads and getLicenseInfo add logic of their own.
 */
public class UserManagerService {
	private ClientConnector clientConnector;
	private IUserManagerModule userManagerHandler = null;
	
	public UserManagerService(ClientConnector conn) {
		clientConnector = conn;
		// Every call on this proxy goes to a RemoteInvocationHandler bound to this connector and
		// the service name "UserService". The proxy implements only IUserManagerModule.
		userManagerHandler = (IUserManagerModule) Proxy.newProxyInstance(IUserManagerModule.class.getClassLoader(), new Class[] { IUserManagerModule.class }, new RemoteInvocationHandler(conn, "UserService"));
	}
	
	/**
	 * 普通登录
	 * @param user
	 * @param password
	 */
	public boolean login(String user, String password) {
		return userManagerHandler.login(user, password);
	}
	
	/**
	 * 通过服务器名登录
	 * @param user
	 * @param pasword
	 * @param systemId
	 * @return boolean
	 */
	public boolean loginFor(String user,String pasword,String systemId){
		return userManagerHandler.loginFor(user,pasword,systemId);
	}
	
	/**
	 * 注销登出
	 */
	public boolean logout() {
		return userManagerHandler.logout();
	}
	
	/**
	 * 判断是否登录
	 * @return boolean
	 */
	public boolean isLogged() {
		return userManagerHandler.isLogged();
	}

	/**
	 * 获取当前用户对象
	 * @return IUser
	 */
	public IUser getCurrentUser() {
		return userManagerHandler.getCurrentUser();
	}

	/**
	 * 获取当前用户所有功能
	 * @return List&lt;? extends IFunction&gt;
	 */
	public List<? extends IFunction> getAllFunctionsOfCurrentUser() {
		return userManagerHandler.getAllFunctionsOfCurrentUser();
	}
	/**
	 * 根据用户和主题判断权限
	 * @param funcId
	 * @return boolean
	 */
	public boolean isCurUserFuncTypeAccessible(String funcId) {
		return userManagerHandler.isCurUserFuncTypeAccessible(funcId);
	}
	/**
	 * 修改当前用户的密码
	 * @param oldPassword
	 * @param newPassword
	 */
	public void changePassword(String oldPassword, String newPassword) {
		userManagerHandler.changePassword(oldPassword, newPassword);
	}
		
	/**
	 * 创建一个用户
	 * @param parentGroupId
	 * @param userName
	 * @param userAlias
	 * @param desc
	 * @param password
	 * @param isEnabled
	 * @return String
	 */
	public String createUser(String parentGroupId,String userName,String userAlias,String desc,String password,boolean isEnabled){
		// The overload below uses this returned string as the new user's id.
		return userManagerHandler.createUser(parentGroupId,userName,userAlias,desc,password,isEnabled);
	}
	
	/**
	 * 创建一个用户，forceChangePassword: 第一次登陆是否强制修改密码。 only for create user
	 * @param parentGroupId
	 * @param userName
	 * @param userAlias
	 * @param desc
	 * @param password
	 * @param isEnabled
	 * @param forceChangePassword
	 * @return String
	 */
	public String createUser(String parentGroupId,String userName,String userAlias,String desc,String password,boolean isEnabled, boolean forceChangePassword){
		// Creating the user and setting the flag are two separate remote calls. If the attribute
		// call fails, the user already exists without the flag.
		String createUserId = userManagerHandler.createUser(parentGroupId,userName,userAlias,desc,password,isEnabled);
		// When forceChangePassword is false, nothing more is written, so the new user has no
		// "SYSTEM_user_isEdit" attribute at all.
		if (forceChangePassword) {
			// Value "1" on "SYSTEM_user_isEdit" is what this class writes to force a password
			// change at first login. The long value is left empty.
			userManagerHandler.addUserAttribute(createUserId,"SYSTEM_user_isEdit", "1", "");	
		}
		return createUserId;
	}
	
	/**
	 * 通过指定的id创建一个用户
	 * @param parentGroupId
	 * @param userId
	 * @param userName
	 * @param userAlias
	 * @param desc
	 * @param password
	 * @param isEnabled
	 */
	public void createUserById(String parentGroupId, String userId,String userName,String userAlias,String desc,String password,boolean isEnabled){
		userManagerHandler.createUserById(parentGroupId,userId,userName,userAlias,desc,password,isEnabled);
	}
	
	/**
	 * 通过指定的id创建一个用户，forceChangePassword: 第一次登陆是否强制修改密码。 only for create user by id.
	 * @param parentGroupId
	 * @param userId
	 * @param userName
	 * @param userAlias
	 * @param desc
	 * @param password
	 * @param isEnabled
	 * @param forceChangePassword
	 */
	public void createUserById(String parentGroupId, String userId,String userName,String userAlias,String desc,String password,boolean isEnabled, boolean forceChangePassword){
		// Nothing is read back here. The flag goes on the userId passed in, so it must be the id
		// the user was created with.
		userManagerHandler.createUserById(parentGroupId,userId,userName,userAlias,desc,password,isEnabled);
		if (forceChangePassword) {
			userManagerHandler.addUserAttribute(userId,"SYSTEM_user_isEdit", "1", "");
		}
	}
	/**
	 * 更新用户信息
	 * @param userId
	 * @param alias
	 * @param desc
	 * @param password
	 * @param isEnabled
	 * @return boolean
	 */
	public boolean updateUser(String userId,String alias,String desc,String password,boolean isEnabled){
		return userManagerHandler.updateUser(userId,alias,desc,password,isEnabled);
	}
	
	/**
	 * 仅更新用户帐号
	 * @param userId
	 * @param name
	 * @return boolean
	 */
	public boolean updateUserName(String userId,String name){
		return userManagerHandler.updateUserName(userId, name);
	}
	
	/**
	 * 更新用户信息，forceChangePassword: 第一次登陆是否强制修改密码。only for update user.
	 * @param userId
	 * @param alias
	 * @param desc
	 * @param password
	 * @param isEnabled
	 * @param forceChangePassword
	 * @return boolean
	 */
	public boolean updateUser(String userId,String alias,String desc,String password,boolean isEnabled, boolean forceChangePassword){
		// This result is what gets returned. The attribute calls below do not change it, and they
		// run even when the update returned false.
		boolean updateUser = userManagerHandler.updateUser(userId, alias, desc, password, isEnabled);
		if (forceChangePassword) {
			// Add and update are separate remote operations, so the attribute is looked up first.
			// An existing flag is updated; one is added only when absent.
			IExtensionAttribute userAttribute = userManagerHandler.getUserAttribute(userId,"SYSTEM_user_isEdit");
			if (null != userAttribute) {
				userManagerHandler.updateUserAttribute(userId,"SYSTEM_user_isEdit", "1", "");	
			}
			else {
				userManagerHandler.addUserAttribute(userId,"SYSTEM_user_isEdit", "1", "");	
			}
		}
		else {
			// Turning the flag off only resets an existing attribute to "0". A user without the
			// attribute is left without one rather than given a "0".
			IExtensionAttribute userAttribute = userManagerHandler.getUserAttribute(userId,"SYSTEM_user_isEdit");
			if (null != userAttribute) {
				userManagerHandler.updateUserAttribute(userId,"SYSTEM_user_isEdit", "0", "");	
			}
		}
		return updateUser;
	}

	/**
	 * 更新用户信息 (加密的)
	 * @param userId
	 * @param alias
	 * @param desc
	 * @param password
	 * @param isEnabled
	 * @return boolean
	 */
	public boolean updateUserByEncryptedPassword(String userId,String alias,String desc,String password,boolean isEnabled){
		return userManagerHandler.updateUserByEncryptedPassword(userId,alias,desc,password,isEnabled);
	}
	
	/**
	 * 更新用户信息，forceChangePassword: 第一次登陆是否强制修改密码。only for update user.(密码加密)
	 * @param userId
	 * @param alias
	 * @param desc
	 * @param password
	 * @param isEnabled
	 * @param forceChangePassword
	 * @return boolean
	 */
	public boolean updateUserByEncryptedPassword(String userId,String alias,String desc,String password,boolean isEnabled, boolean forceChangePassword){
		// Same flag handling as the updateUser overload with forceChangePassword. Only the first
		// call differs: it takes an already-encrypted password.
		boolean updateUserByEncryptedPassword = userManagerHandler.updateUserByEncryptedPassword(userId,alias,desc,password,isEnabled);
		if (forceChangePassword) {
			// An existing flag is updated and a missing one is added, because add and update are
			// separate remote operations.
			IExtensionAttribute userAttribute = userManagerHandler.getUserAttribute(userId,"SYSTEM_user_isEdit");
			if (null != userAttribute) {
				userManagerHandler.updateUserAttribute(userId,"SYSTEM_user_isEdit", "1", "");	
			}
			else {
				userManagerHandler.addUserAttribute(userId,"SYSTEM_user_isEdit", "1", "");	
			}
		}
		else {
			// As in updateUser, only an existing flag is reset to "0". None is created.
			IExtensionAttribute userAttribute = userManagerHandler.getUserAttribute(userId,"SYSTEM_user_isEdit");
			if (null != userAttribute) {
				userManagerHandler.updateUserAttribute(userId,"SYSTEM_user_isEdit", "0", "");	
			}
		}
		return updateUserByEncryptedPassword;
	}
	
	/**
	 * 删除用户根据用户id
	 * @param userId
	 * @return boolean
	 */
	public boolean deleteUser(String userId){
		return userManagerHandler.deleteUser(userId);
	}
	
	/**
	 * 根据用户id获取用户对象
	 * @param id
	 * @return IUser
	 */
	public IUser getUserById(String id) {
		return userManagerHandler.getUserById(id);
	}
	
	
	/**
	 * 根据用户名获取用户对象
	 * @param name
	 * @return IUser
	 */
	public IUser getUserByName(String name){
		return userManagerHandler.getUserByName(name);
	}

	/**
	 * 根据指定的用户名, 分页查询用户
	 * @param name
	 * @param fromIndex
	 * @param toIndex
	 * @return List&lt;? extends IUser&gt;
	 */
	public List<? extends IUser> searchUsers(String name,int fromIndex,int toIndex){
		// fromIndex and toIndex are passed through unchecked, so their range and bounds rules are
		// those of the remote side.
		return userManagerHandler.searchUsers(name, fromIndex, toIndex);
	}
	
	/**
	 * 根据用户获取用户的密码
	 * @param userName
	 * @return String
	 */
	public String getPassword(String userName){
		return userManagerHandler.getPassword(userName);
	}
		
	/**
	 * 根据用户属性,获取用户
	 * @param key
	 * @param value
	 * @return List&lt;? extends IUser&gt;
	 */
	public List<? extends IUser> getUserByAttribute(String key, String value) {
		return userManagerHandler.getUserByAttribute(key,value);
	}
	
	/**
	 * 创建一个部门/组织机构
	 * @param parentGroupId
	 * @param groupName
	 * @param groupAlias
	 * @param desc
	 * @param departmentCode
	 * @return String
	 */
	public String createDepartment(String parentGroupId,String groupName,String groupAlias,String desc,String departmentCode){
		return userManagerHandler.createDepartment(parentGroupId,groupName,groupAlias,desc,departmentCode);
	}
	
	/**
	 * 更新一个部门/组织机构
	 * @param groupId
	 * @param groupAlias
	 * @param desc
	 * @param departmentCode
	 * @return boolean
	 */
	public boolean updateDepartment(String groupId,String groupAlias,String desc,String departmentCode){
		return userManagerHandler.updateDepartment(groupId,groupAlias,desc,departmentCode);
	}
	
	/**
	 * 删除一个组织机构
	 * @param groupId
	 * @return boolean
	 */
	public boolean deleteDepartment(String groupId){
		return userManagerHandler.deleteDepartment(groupId);
	}
	
	/**
	 * 获取所有根部门
	 */
	public List<? extends IDepartment> getRootDepartments(){
		return userManagerHandler.getRootDepartments();
	}
	
	/**
	 * 根据部门id获取部门对象
	 * @param id
	 * @return IDepartment
	 */
	public IDepartment getDepartmentById(String id){
		return userManagerHandler.getDepartmentById(id);
	}
	
	
	/**
	 * 根据部门的名称获取部门对象
	 * @param name
	 * @return IDepartment
	 */
	public IDepartment getDepartmentByName(String name){
		return userManagerHandler.getDepartmentByName(name);
	}
	
	/**
	 * 根据部门的code获取部门对象
	 * @param code
	 * @return IDepartment
	 */
	public IDepartment getDepartmentByCode(String code){
		return userManagerHandler.getDepartmentByCode(code);
	}
	
	/**
	 * 将部门/机构移动到指定的部门/机构下
	 * @param groupId
	 * @param toGroupId
	 * @return boolean
	 */
	public boolean moveDepartment(String groupId, String toGroupId) {
		return userManagerHandler.moveDepartment(groupId, toGroupId);
	}
	
	/**
	 * 创建一个角色
	 * @param roleName
	 * @param roleAlias
	 * @param desc
	 * @param groupId
	 * @return String
	 */
	public String createRole(String roleName,String roleAlias,String desc,String groupId) {
		// The fifth argument of the remote createRole is always null from this method.
		return userManagerHandler.createRole(roleName, roleAlias, desc, groupId, null);
	}

	/**
	 * 更新角色
	 * @param roleId
	 * @param roleAlias
	 * @param desc
	 * @return boolean
	 */
	public boolean updateRole(String roleId,String roleAlias,String desc) {
		// The fourth argument of the remote updateRole is always null here.
		return userManagerHandler.updateRole(roleId,roleAlias,desc, null);
	}
	
	/**
	 * 仅更新角色信息,包含角色所在的部门ID
	 * @param roleId
	 * @param roleName
	 * @param roleAlias
	 * @param desc
	 * @param groupId
	 * @return boolean
	 */
	public boolean updateRoleEx(String roleId, String roleName, String roleAlias, String desc, String groupId){
		// The remote argument order differs from this method's: null goes in fifth place and
		// groupId goes last.
		return userManagerHandler.updateRoleEx(roleId, roleName, roleAlias, desc, null, groupId);
	}

	
	/**
	 * 删除角色根据id
	 * @param roleId
	 * @return boolean
	 */
	public boolean deleteRole(String roleId) {
		return userManagerHandler.deleteRole(roleId);
	}
	
	
	/**
	 * 获取角色根据id
	 * @param id
	 * @return IRole
	 */
	public IRole getRoleById(String id) {
		return userManagerHandler.getRoleById(id);
	}
	/**
	 * 获取角色根据名称
	 * @param name
	 * @return IRole
	 */
	public IRole getRoleByName(String name) {
		return userManagerHandler.getRoleByName(name);
	}
	
	/**
	 * 获取角色根据名称
	 * @param name
	 * @return IRole
	 */
	public IRole getRoleByName2(String name) {
		// Same argument as getRoleByName but a different remote method. The two are not
		// interchangeable just because both take a name.
		return userManagerHandler.getRoleByName2(name);
	}
	
	
	/**
	 * 获取功能根据功能id
	 * @param funcId
	 * @return IFunction
	 */
	public IFunction getFunctionById(String funcId) {
		return userManagerHandler.getFunctionById(funcId);
	}
	
	/**
	 * 创建一个新的功能
	 * @param funcId
	 * @param parentFuncId
	 * @param funcName
	 * @param funcAlias
	 * @param funcDesc
	 * @return boolean
	 */
	public boolean createFunction(String funcId,String parentFuncId,String funcName,String funcAlias, String funcDesc) {
		return userManagerHandler.createFunction(funcId,parentFuncId,funcName,funcAlias,funcDesc);
	}
	
	/**
	 * 更新一个功能
	 * @param funcId
	 * @param funcAlias
	 * @param funcDesc
	 * @return boolean
	 */
	public boolean updateFunction(String funcId,String funcAlias, String funcDesc) {
		return userManagerHandler.updateFunction(funcId, funcAlias, funcDesc);
	}
	
	/**
	 * 根据功能id删除该功能
	 * @param funcId
	 * @return boolean
	 */
	public boolean deleteFunction(String funcId) {
		return userManagerHandler.deleteFunction(funcId);
	}
	
	/**
	 * 获取所有最顶层功能
	 * @return List&lt;? extends IFunction&gt;
	 */
	public List<? extends IFunction> getRootFunctions() {
		return userManagerHandler.getRootFunctions();
	}
	
	/**
	 * 获取当前用户可以访问的所有最顶层功能
	 * @return List&lt;? extends IFunction&gt;
	 */
	public List<? extends IFunction> getRootFunctionsOfCurrentUser() {
		return userManagerHandler.getRootFunctionsOfCurrentUser();
	}
	
	/**
	 * 根据功能id,获取该功能的父级
	 * @param funcId
	 * @return IFunction
	 */
	public IFunction getParentFunction(String funcId) {
		return userManagerHandler.getParentFunction(funcId);
	}
	
	/**
	 * 根据功能id,获取该功能的所有子功能
	 * @param funcId
	 * @return List&lt;? extends IFunction&gt;
	 */
	public List<? extends IFunction> getSubFunctions(String funcId) {
		return userManagerHandler.getSubFunctions(funcId);
	}
	
	/**
	 * 获取所有功能
	 * @return List&lt;? extends IFunction&gt;
	 */
	public List<? extends IFunction> getAllFunctions() {
		return userManagerHandler.getAllFunctions();
	}
	
	/**
	 * 根据角色id,获取该角色的所有授权功能
	 * @param roleId
	 * @return List&lt;? extends IFunction&gt;
	 */
	public List<? extends IFunction> getFunctionsOfRole(String roleId) {
		return userManagerHandler.getFunctionsOfRole(roleId);
	}
	
	/**
	 * 获取某部门的所有用户
	 * @param groupId
	 * @return List&lt;? extends IUser&gt;
	 */
	public List<? extends IUser> getUsersOfDepartment(String groupId) {
		return userManagerHandler.getUsersOfDepartment(groupId);
	}
	
	/**
	 * 获取当前用户所在的部门
	 * @return List&lt;? extends IDepartment&gt;
	 */
	public List<? extends IDepartment> getDepartmentsOfCurrentUser(){
		return userManagerHandler.getDepartmentsOfCurrentUser();
	}

	/**
	 * 获取某用户所在的部门 for admin
	 * @param userId
	 * @return List&lt;? extends IDepartment&gt;
	 */
	public List<? extends IDepartment> getDepartmentsOfUser(String userId) {
		return userManagerHandler.getDepartmentsOfUser(userId);
	}

    /**
     * 获取某用户的所有所在部门ID（继承的、普通的）和所在部门对象列表
     * @param userId
     * @return List<? extends IDepartment>
     */
    public List<? extends IDepartment> getAllDepartmentsOfUser(String userId) {
        return userManagerHandler.getAllDepartmentsOfUser(userId);
    }

	/**
	 * 给用户指定部门
	 * @param userId
	 * @param groupId
	 * @return boolean
	 */
	public boolean assignDepartmentsToUser(String userId, List<String> groupId) {
		return userManagerHandler.assignDepartmentsToUser(userId,groupId);
	}

	/**
	 * 配置默认部门 for admin
	 * @param userId
	 * @param defaultDepartments
	 * @return boolean
	 */
	public boolean setDefaultDepartments(String userId, List<String> defaultDepartments) {
		return userManagerHandler.setDefaultDepartments(userId,defaultDepartments);
	}

	/**
	 * 用户的默认部门
	 * @param userId
	 * @param hierId
	 * @return IDepartment
	 */
	@Deprecated
	public IDepartment getDefaultDepartment(String userId, String hierId) {
		// hierId is ignored. The result is the same as the one-argument overload.
		return getDefaultDepartment(userId);
	}
	/**
	 * 用户的默认部门
	 * @param userId
	 * @return IDepartment
	 */
	public IDepartment getDefaultDepartment(String userId) {
		return userManagerHandler.getDefaultDepartment(userId);
	}
	
	/**
	 * 获取当前用户可分配角色的根部门
	 * @return List&lt;? extends IDepartment&gt;
	 */
	public List<? extends IDepartment> getRootGrantableDepartmentsOfCurrentUser() {
		return userManagerHandler.getRootGrantableDepartmentsOfCurrentUser();
	}
	
	/**
	 * 获取用户在客户端上的角色
	 * @param userId
	 * @return List&lt;? extends IRolesOfGroup&gt;
	 */
	public List<? extends IRolesOfGroup> getAllRolesOfUserForClient(String userId){
		return userManagerHandler.getAllRolesOfUserForClient(userId);
	}

    /**
     * 为部门分配用户
     * @param groupId
     * @param userIdList
     * @return boolean
     */
    public boolean assignUsersToGroup(String groupId,List<String> userIdList){
        return userManagerHandler.assignUsersToGroup(groupId, userIdList);
    }
	
  	/**
     * 获取用户在所有部门的角色的并集
     * @param userId
     * @return List&lt;? extends IRole&gt;
     */
  	public List<? extends IRole> getUnionRolesOfUser(String userId) {
  		return userManagerHandler.getUnionRolesOfUser(userId);
  	}
  	  
  	/**
     * 返回该用户的继承角色
  	 * 继承角色：没有被明确地分配给该用户,但该用户是该角色的成员，故需继承。
     * @param userId
  	 * @return List&lt;? extends IRole&gt;
  	 */
  	public List<? extends IRole> getInheritedRolesOfUser(String userId) {
  		return userManagerHandler.getInheritedRolesOfUser(userId);
  	}
  	
  	/**
     * 获取某个用户的所有所在部门ID（继承的和普通的）以及普通部门对应的角色
     * 
     * @param userId
     * @return List
     */
  	public List<? extends IRole> getAllRolesOfUser(String userId) {
		return userManagerHandler.getAllRolesOfUser(userId);
	}
  	
  	/**
  	 * 仅返回该用户所直接被分配到的角色
  	 * @param userId
  	 * @return List&lt;? extends IRole&gt;
  	 */
  	public List<? extends IRole> getAssignedRolesOfUser(String userId) {
  		return userManagerHandler.getAssignedRolesOfUser(userId);
  	}

    /**
     * 为用户分配角色
     * @param userId
     * @param roleIdList
     * @return boolean
     */
    public boolean assignRolesToUser(String userId, List<String> roleIdList) {
        return userManagerHandler.assignRolesToUser(userId, roleIdList);
    }

    /**
     * 为用户分配角色(仅内部调用，updateRoleCache: 是否更新权限缓存)
     * @param userId
     * @param roleIdList
     * @param updateRoleCache
     * @return boolean
     */
    public boolean assignRolesToUserInner(String userId, List<String> roleIdList, boolean updateRoleCache) {
        // updateRoleCache is forwarded unchanged. assignRolesToUser has no such flag.
        return userManagerHandler.assignRolesToUserInner(userId, roleIdList, updateRoleCache);
    }
    
	/**
	 * 为角色分配用户
	 * @param roleId
	 * @param userIdList
	 * @return boolean
	 */
	public boolean assignUsersToRole(String roleId, List<String> userIdList) {
		return userManagerHandler.assignUsersToRole(roleId, userIdList);
	}

	/**
	 * 获取某角色的所有用户
	 * @param roleId
	 * @return List&lt;? extends IUser&gt;
	 */
	public List<? extends IUser> getUsersOfRole(String roleId) {
		return userManagerHandler.getUsersOfRole(roleId);
	}
	
	/**
	 * 获取某角色的所有用户，包含指定的角色id，和直接间接分配能够和这个角色id相等的角色。角色还有嵌套关系。
	 * @param roleId
	 * @return HashSet&lt;? extends IUser&gt;
	 */
	public HashSet<? extends IUser> getAllUsersOfRole(String roleId) {
		// The result is a HashSet, not a List, so iteration order is not defined. Equal users
		// appear once, as judged by IUser's equals and hashCode.
		return userManagerHandler.getAllUsersOfRole(roleId);
	}
	
	/**
	 * 获取子部门集合
	 * @param groupId
	 * @return List&lt;? extends IDepartment&gt;
	 */
	public List<? extends IDepartment> getSubDepartments(String groupId) {
		return userManagerHandler.getSubDepartments(groupId);
	}
	
	/**
	 * 获取父部门
	 * @param groupId
	 * @return IDepartment
	 */
	public IDepartment getParentDepartment(String groupId) {
		return userManagerHandler.getParentDepartment(groupId);
	}

	/**
	 * 给部门授权角色
	 * @param groupId
	 * @param groupToRoleList
	 * @return boolean
	 */
	public boolean assignRolesToDepartment(String groupId,List<IRoleForGroup> groupToRoleList) {
		return userManagerHandler.assignRolesToDepartment(groupId,groupToRoleList);
	}
	
	/**
	 * 为角色分配多个部门
	 * @param roleId
	 * @param groupIdList
	 */
	public boolean assignDepartmentsToRole(String roleId, List<String> groupIdList) {
		return userManagerHandler.assignDepartmentsToRole(roleId, groupIdList);
	}
	
	/**
	 * 仅得到该部门的所有直接授权的角色
	 * @param groupId
	 * @return List&lt;? extends IRoleForGroup&gt;
	 */
	public List<? extends IRoleForGroup> getAssignedRolesOfDepartment(String groupId){
		return userManagerHandler.getAssignedRolesOfDepartment(groupId);
	}
	
	/**
	 * 获取该角色组的继承角色
  	 * @param groupId
  	 * @return List&lt;? extends IRole&gt;
     */
	public List<? extends IRole> getInheritedRolesOfDepartment(String groupId){
		return userManagerHandler.getInheritedRolesOfDepartment(groupId);
	}
	
	/**
	 * 获取这个部门的所有角色，包括直接授予的和继承的
  	 * @param groupId
  	 * @return List&lt;? extends IRole&gt;
     */
	public List<? extends IRole> getUnionRolesOfDepartment(String groupId){
		return userManagerHandler.getUnionRolesOfDepartment(groupId);
	}
	
	/**
     * 根据角色ID获取分配的功能列表 
     * @param roleId
     * @return List&lt;? extends IFunction&gt;
     */
    public List<? extends IFunction> getFunctionsByRoleId(String roleId) {
    	return userManagerHandler.getFunctionsByRoleId(roleId);
    }
    
    /**
     * 设置角色与功能的授权, 以及功能的目录和权限控制
     * @param roleId
     * @param functionList
     * @return boolean
     */
    public boolean setFunctionsOfRole(String roleId,List<String> functionList) {
    	return userManagerHandler.setFunctionsOfRole(roleId, functionList);
    }
	
	/**
	 * 添加用户的扩展属性
	 * @param userId
	 * @param key
	 * @param value
	 * @param longValue
	 * @return boolean
	 */
	public boolean addUserAttribute(String userId,String key,String value,String longValue){
		return userManagerHandler.addUserAttribute(userId,key,value,longValue);
	}

	/**
	 * 删除用户的扩展属性
	 * @param userId
	 * @param key
	 * @return boolean
	 */
	public boolean removeUserAttribute(String userId,String key){
		return userManagerHandler.removeUserAttribute(userId,key);
	}
	
	/**
	 * 更新用户的扩展属性
	 * @param userId
	 * @param key
	 * @param value
	 * @param longValue
	 * @return boolean
	 */
	public boolean updateUserAttribute(String userId,String key,String value,String longValue){
		return userManagerHandler.updateUserAttribute(userId,key,value,longValue);
	}
	
	/**
	 * 获取用户所有扩展属性
	 * @param userId
	 */
	public List<? extends IExtensionAttribute> getAllUserAttributes(String userId){
		return userManagerHandler.getAllUserAttributes(userId);
	}
	
	
	/**
	 * 获取用户某个扩展属性
	 * @param userId
	 * @param key
	 * @return IExtensionAttribute
	 */
	public IExtensionAttribute getUserAttribute(String userId,String key){
		return userManagerHandler.getUserAttribute(userId,key);
	}
	
	/**
	 * 添加组织机构/部门的属性
	 * @param groupId
	 * @param key
	 * @param value
	 * @param longValue
	 * @return boolean
	 */
	public boolean addGroupAttribute(String groupId,String key,String value,String longValue){
		return userManagerHandler.addGroupAttribute(groupId,key,value,longValue);
	}

	/**
	 * 移除组织机构/部门的属性
	 * @param groupId
	 * @param key
	 * @return boolean
	 */
	public boolean removeGroupAttribute(String groupId,String key){
		return userManagerHandler.removeGroupAttribute(groupId,key);
	}
	
	/**
	 * 更新组织机构/部门的扩展属性
	 * @param groupId
	 * @param key
	 * @param value
	 * @param longValue
	 * @return boolean
	 */
	public boolean updateGroupAttribute(String groupId, String key, String value, String longValue){
		return userManagerHandler.updateGroupAttribute(groupId,key,value,longValue);
	}
	
	/**
	 * 获取组织机构所有扩展属性
	 * @param groupId
	 * @return List&lt;? extends IExtensionAttribute&gt;
	 */
	public List<? extends IExtensionAttribute> getAllGroupAttributes(String groupId){
		return userManagerHandler.getAllGroupAttributes(groupId);
	}
	
	
	/**
	 * 获取组织机构某个扩展属性
	 * @param groupId
	 * @param key
	 * @return IExtensionAttribute
	 */
	public IExtensionAttribute getGroupAttribute(String groupId,String key){
		return userManagerHandler.getGroupAttribute(groupId,key);
	}
	
	/**
	 * 根据id判断是否为内置
	 * @param id
	 * @return boolean
	 */
	public boolean isBuiltIn(String id) {
		return userManagerHandler.isBuiltIn(id);
	}

	/**
	 * 判断该用户是否为admin
	 * @param userId
	 * @return boolean
	 */
	public boolean isAdmin(String userId) {
		return userManagerHandler.isAdmin(userId);
	}
	
	/**
	 * 判断该用户是否为部门管理员
	 * @param userId
	 * @return boolean
	 */
	public boolean isGroupAdmin(String userId) {
		return userManagerHandler.isGroupAdmin(userId);
	}
	
	/**
	 * 判断当前用户是否为admin
	 * @return boolean
	 */
	public boolean isCurrentUserAdmin(){
		return userManagerHandler.isCurrentUserAdmin();
	}

	/**
	 * 得到指定组的所有子组织和用户，用于显示树
	 * @param groupId
	 * @return List
	 */
	public List getSubGroupsAndUsers(String groupId) {
		// Raw List, so the signature fixes no element type. Going by the method's purpose it holds
		// both groups and users, so callers check each element's type.
		return userManagerHandler.getSubGroupsAndUsers(groupId);
	}
	
	/**
	 * 得到所有的组织机构
	 * @return List&lt;? extends IDepartment&gt;
	 */
	public List<? extends IDepartment> getAllDepartments(){
		return userManagerHandler.getAllDepartments();
	}

	/**
	 * 得到所有的角色
	 * @return List&lt;? extends IRole&gt;
	 */
	public List<? extends IRole> getAllRoles() {
		return userManagerHandler.getAllRoles();
	}

	/**
	 * 获取所有用户
	 * @return List&lt;? extends IUser&gt;
	 */
	public List<? extends IUser> getAllUsers() {
		return userManagerHandler.getAllUsers();
	}

	/**
	 * 获取所有产品
	 * @return List&lt;String&gt;
	 */
	public List<String> getLicenses(){
		return userManagerHandler.getLicenses();
	}

	/**
	 * 判断是否有该产品名称
	 * @return boolean
	 */
	public boolean hasLicense(String name){
		return userManagerHandler.hasLicense(name);
	}
	
	/**
	 * 获取授权信息
	 * @return JSONObject
	 */
	public JSONObject getLicenseInfo(){
		// This call does not go through the proxy. It calls "CommonService" directly on the
		// connector with an empty argument array.
		InvokeResult result = clientConnector.remoteInvoke("CommonService",
				"getLicenseInfo",new Object[] {});
		// The cast assumes a JSONObject result. Any other type throws ClassCastException.
		JSONObject info = (JSONObject) result.getResult();
		return info;
	}
	
	/**
     * 从其他数据库同步用户
     * @param userName
     * @param userAlias
     * @param userDesc
     * @param userPwd
     * @param isUse
     * @param defaultGroupName
     * @return String
     */
    public String synchronizeUserFromOtherDB(String userName, String userAlias, String userDesc, String userPwd,
    								  boolean isUse, String defaultGroupName) {
    	return userManagerHandler.synchronizeUserFromOtherDB(userName,userAlias,userDesc,userPwd,isUse,defaultGroupName);
    }
    
    /**
     * 从其他数据库同步用户组
     * @param userId
     * @param removeAllAssignedGroups
     * @param usrGroupIdList
     */
    public void synchronizeUserGroupFromOtherDB(String userId, boolean removeAllAssignedGroups,List<String> usrGroupIdList)
    {
    	// removeAllAssignedGroups is forwarded unchanged. Whether existing groups are cleared
    	// before the list is applied is decided remotely.
    	userManagerHandler.synchronizeUserGroupFromOtherDB(userId,removeAllAssignedGroups,usrGroupIdList);
    }
    
    /**
     * 从其他数据库同步用户角色
     * @param userId
     * @param removeAllAssignedRoles
     * @param usrRoleIdList
     */
    public void synchronizeUserRoleFromOtherDB(String userId,boolean removeAllAssignedRoles, List<String> usrRoleIdList) 
    {
    	// removeAllAssignedRoles is forwarded unchanged, as with the group sync above.
    	userManagerHandler.synchronizeUserRoleFromOtherDB(userId,removeAllAssignedRoles,usrRoleIdList);
    }
    
    /**
     * 获取组织机构最顶层
     * @param needTopGroup
     * @param topGroupName
     * @return IDepartment
     */
    public IDepartment getRootDepartment(boolean needTopGroup,String topGroupName) {
        return userManagerHandler.getRootDepartment(needTopGroup,topGroupName);
    }
}
