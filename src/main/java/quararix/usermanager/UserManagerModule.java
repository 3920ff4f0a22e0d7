/*
 * Manages users, groups, roles, functions and their attributes on the DAO module's repository
 * session, with the logged-in user kept by the state module. The lookup helpers find, query,
 * unique and all first call getCurrentUser, so any lookup made without a logged-in user fails with
 * USER_NOT_LOGIN. Administrative changes call assertAdmin, which reloads the session user and
 * looks for the ADMINS role among its directly assigned roles. A user's roles come from direct
 * assignment and from GroupToRole grants on its groups, plus descending grants of their ancestors;
 * its functions are the union of those roles' functions. Updates set fields on loaded entities
 * without calling save; new entities and links go through save, removed ones through delete.
 */
package quararix.usermanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.xml.transform.sax.TransformerHandler;

import org.apache.commons.fileupload.FileItem;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import quararix.QuararixException;
import quararix.framework.FrameworkConfiguration;
import quararix.framework.IFrameworkConfiguration;
import quararix.freequery.util.OperationType;
import quararix.net.sf.json.JSONObject;
import quararix.repository.IDAOModule;
import quararix.repository.IOperationLogModule;
import quararix.sdk.ILocalClientConnector;
import quararix.state.IStateModule;
import quararix.user.IDepartment;
import quararix.user.IExtensionAttribute;
import quararix.user.IFunction;
import quararix.user.IGroup;
import quararix.user.IGroupExp;
import quararix.user.IRole;
import quararix.user.IUser;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;
import quararix.util.UserLevel;

/**
 * Users, groups, roles and functions. The logged-in user is kept in the session by the state
 * module; passwords are stored as the User entity holds them and compared as they are. Changes are
 * for superusers, reading for any logged-in user. A department is a group with a code (its org id).
 */
public final class UserManagerModule implements IUserManagerModule {
	/**
	 * The one instance returned by getInstance; the DAO, state and operation log modules must be
	 * set through their setters before any call.
	 */
	private static final UserManagerModule INSTANCE = new UserManagerModule();
	/**
	 * isAdmin compares this with role ids, not role names.
	 */
	private static final String ADMINS_ROLE = "ADMINS";
	/**
	 * Id of the root group; createRole uses it when no group is given, and BUILT_INS includes it
	 * so it cannot be deleted.
	 */
	private static final String ROOT_GROUP = "DEFAULT_GROUP";
	/**
	 * One set serves user, group and role checks alike, since each check passes its own id: it
	 * guards the admin user, the root group and the ADMINS role.
	 */
	private static final Set<String> BUILT_INS = new HashSet<String>(Arrays.asList("ADMIN", ROOT_GROUP, ADMINS_ROLE));
	/**
	 * Written on every role and function created here, and the system id by which getRootFunctions
	 * and getRootFunctionsOfCurrentUser query root functions.
	 */
	private static final String SYSTEM_ID = "DEFAULT_SYS";
	/** Letters, digits and underscores: the form of department codes and function ids. */
	private static final String CODE = "\\w+";
	/** The user attribute whose value "1" asks the user to change the password. */
	private static final String FORCE_CHANGE_PASSWORD = "SYSTEM_user_isEdit";
	/** Its holders are group administrators. */
	private static final String USER_MANAGEMENT = "MANAGE_USERMANAGEMENT";
	/** The operation log type of a login. */
	private static final String LOGIN = "LOGIN";
	/** Accounts the server works as, left out of searches (the search query takes three; one is spare). */
	private static final String[] HIDDEN_USERS = { "SYSTEM", "SCHEDULEADMIN", "" };

	/**
	 * Gives the repository session and the named queries every lookup and change goes through.
	 */
	private IDAOModule daoModule;
	/**
	 * Holds the logged-in user, the session and the system id for the current request.
	 */
	private IStateModule stateModule;
	private IOperationLogModule operationLogModule;
	/**
	 * Maps a token to a user id. It is held in this instance's memory, shared by all sessions and
	 * threads, hence the concurrent map; entries are removed only by logoutByToken.
	 */
	private final Map<String, String> loginTokens = new ConcurrentHashMap<String, String>();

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

	public void setOperationLogModule(IOperationLogModule operationLogModule) {
		this.operationLogModule = operationLogModule;
	}

	/**
	 * Builds the exception with the offending id or name as detail without throwing it; callers
	 * write throw error(...).
	 */
	private static QuararixException error(UserManagerErrorCode code, String detail) {
		return new QuararixException(code).setDetail(detail);
	}

	/**
	 * The logged-in user as the repository holds it now.
	 */
	private User current() {
		// Reloading by id gives the roles and groups the repository holds now, not those of the
		// object stored at login. getCurrentUser throws first when nobody is logged in, and a user
		// deleted since login also ends in USER_NOT_LOGIN.
		User user = (User) daoModule.currentSession().get(User.class, getCurrentUser().getId());
		if (user == null) {
			throw new QuararixException(UserManagerErrorCode.USER_NOT_LOGIN);
		}
		return user;
	}

	private void assertAdmin() {
		// After switchUser the session user is the switched-to user, so its roles decide here.
		if (!isAdmin(current().getId())) {
			throw new QuararixException(UserManagerErrorCode.USER_IS_NOT_ADMIN);
		}
	}

	/**
	 * The entity of that id, null when there is none; for a logged-in user only.
	 */
	private <T> T find(Class<T> type, String id) {
		// Called only for its exception: no entity is read without a logged-in user. A null id
		// then answers null without touching the repository.
		getCurrentUser();
		return id == null ? null : type.cast(daoModule.currentSession().get(type, id));
	}

	private <T> T get(Class<T> type, String id, UserManagerErrorCode missing) {
		// find answers null both for a null id and for an unknown one, so both raise the given
		// error code with the id as detail.
		T entity = find(type, id);
		if (entity == null) {
			throw error(missing, id);
		}
		return entity;
	}

	private User user(String id) {
		return get(User.class, id, UserManagerErrorCode.NOT_EXIST_USER);
	}

	private Group group(String id) {
		return get(Group.class, id, UserManagerErrorCode.NOT_EXIST_GROUP);
	}

	private Role role(String id) {
		return get(Role.class, id, UserManagerErrorCode.NOT_EXIST_ROLE);
	}

	private Function function(String id) {
		return get(Function.class, id, UserManagerErrorCode.NOT_EXIST_FUNCTION);
	}

	private List query(String queryName, Object... params) {
		// Same login guard as find, applied before the named query runs.
		getCurrentUser();
		return daoModule.findByNamedQuery(queryName, params);
	}

	private Object unique(String queryName, Object... params) {
		getCurrentUser();
		return daoModule.findByNamedQueryUnique(queryName, params);
	}

	private <T> List<T> all(String entityName) {
		getCurrentUser();
		return daoModule.findAll(entityName);
	}

	private void deleteAll(Collection<?> entities) {
		// Each entity is deleted with its own DAO call, in the collection's iteration order.
		for (Object entity : entities) {
			daoModule.delete(entity);
		}
	}

	private void log(OperationType type, String detail) {
		log(type.name(), detail);
	}

	private void log(String type, String detail) {
		// Needs a logged-in user; the log entry carries that user's name and alias and the id of
		// the state module's session.
		IUser user = getCurrentUser();
		operationLogModule.addOperationLog(type, detail, user.getName(), user.getAlias(), stateModule.getSession().getId());
	}

	private String newUser(String groupId, String id, String name, String alias, String desc, String password, boolean enabled) {
		// The checks run in order: admin, name free, id free, group exists. Nothing is saved
		// before all of them pass, so a failed check leaves no user behind.
		assertAdmin();
		// A null user means any existing user with this name is a clash.
		assertUserNameFree(name, null);
		if (find(User.class, id) != null) {
			throw error(UserManagerErrorCode.USER_ID_EXIST, id);
		}
		Group group = group(groupId);
		User user = new User();
		user.setId(id);
		user.setName(name);
		user.setPassword(password);
		// setUser stamps updateTime first, so creation time, password time and update time below
		// are the same Date.
		setUser(user, alias, desc, enabled);
		user.setCreatTime(user.getUpdateTime());
		user.setPwdLastModifyTime(user.getUpdateTime());
		// The user is saved before its membership link, which refers to it; its first group
		// becomes its default.
		daoModule.save(user);
		addMember(user, group, true);
		return id;
	}

	private void assertUserNameFree(String name, User user) {
		if (StringUtil.isNullOrEmpty(name)) {
			throw new QuararixException(UserManagerErrorCode.USERNAME_IS_NULL);
		}
		// Group names, role names and user names each use their own getByName query.
		Object other = unique("User.getByName", name);
		// A reference comparison: when the query returns the very object being renamed, its
		// current name counts as free, which lets updateUserName keep a name unchanged.
		if (other != null && other != user) {
			throw error(UserManagerErrorCode.USER_NAME_EXIST, name);
		}
	}

	private static void setUser(User user, String alias, String desc, boolean enabled) {
		user.setAlias(alias);
		user.setDesc(desc);
		// Enabled is stored as the text "1" or "0".
		user.setEnabledCol(enabled ? "1" : "0");
		user.setUpdateTime(new Date());
	}

	/**
	 * The user, if its roles may change: a built-in user keeps them.
	 */
	private User rolesChangeable(String userId) {
		User user = user(userId);
		// Checked after the lookup, so an unknown id raises NOT_EXIST_USER before the built-in
		// test.
		if (BUILT_INS.contains(userId)) {
			throw error(UserManagerErrorCode.CANNOT_CHANGED_BUILTIN_USER_ROLE, user.getName());
		}
		return user;
	}

	private void addMember(User user, Group group, boolean isDefault) {
		GroupToUser link = new GroupToUser();
		link.setId(UUIDGenerator.generate());
		link.setUser(user);
		link.setGroup(group);
		link.setDefault(isDefault);
		daoModule.save(link);
	}

	/**
	 * Makes the user a member of exactly these groups; with departmentsOnly, its groups that are
	 * no departments stay.
	 */
	private void setMemberships(User user, Collection<String> groupIds, boolean departmentsOnly) {
		// Starts as the wanted ids; each id found among the present links is removed, and whatever
		// remains afterwards gets a new link. Duplicate ids collapse here.
		Set<String> added = new LinkedHashSet<String>(groupIds);
		for (GroupToUser link : user.getGroupToUserList()) {
			// A link is deleted when its group is unlisted and, with departmentsOnly, only when
			// that group is a department. Trace: links to departments D1 and D2 and plain group G,
			// list [D2, D3], departmentsOnly: D1 is deleted, D2 and G stay, D3 is added.
			if (!added.remove(link.getGroup().getId()) && (!departmentsOnly || link.getGroup().isDepartment())) {
				daoModule.delete(link);
			}
		}
		for (String groupId : added) {
			// Links added here are never default; an unknown id raises NOT_EXIST_GROUP.
			addMember(user, group(groupId), false);
		}
	}

	/**
	 * The two error codes let createGroup and createDepartment report a missing or taken name in
	 * their own terms. Both look up Group.getByName, so names are unique across plain groups and
	 * departments together.
	 */
	private String newGroup(String parentId, String name, String alias, String desc, String code,
			UserManagerErrorCode noName, UserManagerErrorCode nameExists) {
		assertAdmin();
		if (StringUtil.isNullOrEmpty(name)) {
			throw new QuararixException(noName);
		}
		if (unique("Group.getByName", name) != null) {
			throw error(nameExists, name);
		}
		Group group = new Group();
		group.setId(UUIDGenerator.generate());
		group.setName(name);
		// An unknown or null parentId raises NOT_EXIST_GROUP, since find answers null for a null
		// id.
		group.setParentGroup(group(parentId));
		// createGroup passes a null code and createDepartment a checked one; setGroup stamps
		// updateTime, which the creation time copies next.
		setGroup(group, alias, desc, code);
		group.setCreateTime(group.getUpdateTime());
		daoModule.save(group);
		return group.getId();
	}

	private static void setGroup(Group group, String alias, String desc, String code) {
		group.setAlias(alias);
		group.setDesc(desc);
		group.setOrgId(code);
		group.setUpdateTime(new Date());
	}

	private static void assertDepartmentCode(String code) {
		if (StringUtil.isNullOrEmpty(code)) {
			throw new QuararixException(UserManagerErrorCode.ORGID_IS_NULL);
		}
		// matches needs the whole text to be word characters: "SALES_01" passes, "SALES-01" raises
		// ORGID_IS_NOT_CODE.
		if (!code.matches(CODE)) {
			throw error(UserManagerErrorCode.ORGID_IS_NOT_CODE, code);
		}
	}

	/**
	 * Deletes a group that holds no sub groups, members, or roles created in it.
	 */
	private boolean deleteGroup(String id, UserManagerErrorCode builtIn) {
		assertAdmin();
		Group group = group(id);
		// The builtIn code lets deleteGroup and deleteDepartment each report their own error for
		// the root group.
		if (BUILT_INS.contains(id)) {
			throw error(builtIn, group.getName());
		}
		// Roles granted to the group do not block deletion; only roles created in it do. The
		// grants themselves are deleted next.
		if (!group.getSubGroups().isEmpty() || !group.getGroupToUserList().isEmpty() || !group.getCreatedRoles().isEmpty()) {
			throw error(UserManagerErrorCode.CANNOT_DELETE_CONTAIN_OTHERS, group.getName());
		}
		// Grants and attributes are deleted before the group they refer to.
		deleteAll(group.getGroupToRole());
		deleteAll(query("GroupAttribute.getAll", id));
		daoModule.delete(group);
		return true;
	}

	private static Group department(Group group) {
		// Null-safe: a null group or a plain group answers null, so a caller can test a parent in
		// one call.
		return group != null && group.isDepartment() ? group : null;
	}

	private static List<Group> departments(Collection<Group> groups) {
		List<Group> departments = new ArrayList<Group>();
		for (Group group : groups) {
			if (group.isDepartment()) {
				departments.add(group);
			}
		}
		return departments;
	}

	/**
	 * Adds direct members and, with descend, members of every sub group at any depth; the set
	 * keeps a user who sits in several groups once.
	 */
	private static void addMembers(Group group, boolean descend, Set<User> users) {
		users.addAll(group.getAssignedUsers());
		if (descend) {
			for (Group sub : group.getSubGroups()) {
				addMembers(sub, true, users);
			}
		}
	}

	private void setRoleName(Role role, String name) {
		if (StringUtil.isNullOrEmpty(name)) {
			throw new QuararixException(UserManagerErrorCode.ROLENAME_IS_NULL);
		}
		// Any role with this name clashes, the role itself included; updateRoleEx skips an
		// unchanged name so as not to hit this.
		if (unique("Role.getByName", name) != null) {
			throw error(UserManagerErrorCode.ROLE_NAME_EXIST, name);
		}
		role.setName(name);
	}

	/**
	 * A null compDefine or groupId leaves it as it is.
	 */
	private void setRole(Role role, String alias, String desc, String compDefine, String groupId) {
		role.setAlias(alias);
		role.setDesc(desc);
		// Both null checks let updateRole keep the component definition and creator group that it
		// does not pass.
		if (compDefine != null) {
			role.setComponentDefine(compDefine);
		}
		if (groupId != null) {
			// group() confirms the group exists before the role takes both the group object and
			// its id.
			role.setCreatorGroup(group(groupId));
			role.setGroupId(groupId);
		}
	}

	private void addGrant(Group group, Role role, boolean descend) {
		GroupToRole link = new GroupToRole();
		link.setId(UUIDGenerator.generate());
		link.setGroup(group);
		link.setRole(role);
		// descend decides whether sub groups of this group inherit the role through
		// inheritedRoles.
		link.setDescend(descend);
		daoModule.save(link);
	}

	/**
	 * The roles granted to the group, and those its ancestors grant to their descendants.
	 */
	private static Set<Role> rolesOfGroup(Group group) {
		// Direct grants count whatever their descend flag; grants from ancestors count only when
		// they descend. Trace: root grants R1 descending and R2 not, child grants R3; the child's
		// roles are R3 then R1.
		Set<Role> roles = new LinkedHashSet<Role>();
		for (GroupToRole link : group.getGroupToRole()) {
			roles.add(link.getRole());
		}
		roles.addAll(inheritedRoles(group));
		return roles;
	}

	private static Set<Role> inheritedRoles(Group group) {
		Set<Role> roles = new LinkedHashSet<Role>();
		// Starts at the parent, so the group's own descending grants are not counted as inherited.
		for (Group g = group.getParentGroup(); g != null; g = g.getParentGroup()) {
			for (GroupToRole link : g.getGroupToRole()) {
				if (link.isDescend()) {
					roles.add(link.getRole());
				}
			}
		}
		return roles;
	}

	private static Set<Role> inheritedRoles(User user) {
		Set<Role> roles = new LinkedHashSet<Role>();
		// For each group of the user: its own grants and the descending grants of the groups above
		// it.
		for (Group group : user.getAssignedGroups()) {
			roles.addAll(rolesOfGroup(group));
		}
		return roles;
	}

	private static Set<Role> unionRoles(User user) {
		// Directly assigned roles come first in the set's order, then inherited ones; a role both
		// assigned and inherited appears once.
		Set<Role> roles = new LinkedHashSet<Role>(user.getAssignedRoles());
		roles.addAll(inheritedRoles(user));
		return roles;
	}

	/**
	 * The functions of the user's roles; a superuser holds them all.
	 */
	private Set<Function> functions(User user) {
		// A superuser gets every Function in the repository, whatever roles it holds.
		if (isAdmin(user.getId())) {
			return new HashSet<Function>(daoModule.findAll("Function"));
		}
		Set<Function> functions = new HashSet<Function>();
		for (Role role : unionRoles(user)) {
			functions.addAll(role.getFunctions());
		}
		return functions;
	}

	private boolean hasFunction(User user, String functionId) {
		// A linear scan by function id over the set built by functions.
		for (Function function : functions(user)) {
			if (function.getId().equals(functionId)) {
				return true;
			}
		}
		return false;
	}

	private ExtensionAttribute attribute(Class<? extends ExtensionAttribute> type, String ownerId, String key) {
		// The named query is chosen by class name, UserAttribute.get or GroupAttribute.get, each
		// taking the owner id and the key.
		return (ExtensionAttribute) unique(type.getSimpleName() + ".get", ownerId, key);
	}

	/**
	 * Sets the owner's attribute of that key; created, with its owner set, is saved when the owner
	 * has none.
	 */
	private boolean putAttribute(ExtensionAttribute created, String ownerId, String key, String value, String longValue) {
		// Looked up by the class of created, so a user attribute never matches a group attribute
		// of the same key.
		ExtensionAttribute attribute = attribute(created.getClass(), ownerId, key);
		if (attribute == null) {
			// An existing attribute is reused and only its values change, which keeps one
			// attribute per owner and key; created is then left unused.
			attribute = created;
			attribute.setId(UUIDGenerator.generate());
			attribute.setKey(key);
			daoModule.save(attribute);
		}
		attribute.setValue(value);
		attribute.setLongValue(longValue);
		// Answers true in both cases, whether the attribute was created or updated.
		return true;
	}

	private boolean removeAttribute(Class<? extends ExtensionAttribute> type, String ownerId, String key) {
		assertAdmin();
		ExtensionAttribute attribute = attribute(type, ownerId, key);
		if (attribute != null) {
			daoModule.delete(attribute);
		}
		// True only when an attribute existed and was deleted.
		return attribute != null;
	}

	/**
	 * False for an unknown name or a wrong password; a disabled user is refused with
	 * USER_IS_NOT_ENABLED.
	 */
	public boolean login(String userName, String password) {
		// Calls the DAO directly rather than unique(), because nobody is logged in yet and
		// unique's login guard would throw.
		User user = (User) daoModule.findByNamedQueryUnique("User.getByName", userName);
		// A user without a stored password cannot log in; the comparison is exact text equality.
		if (user == null || user.getPassword() == null || !user.getPassword().equals(password)) {
			return false;
		}
		// Checked after the password, so USER_IS_NOT_ENABLED is raised only for a correct name and
		// password.
		if (!user.isEnabled()) {
			throw new QuararixException(UserManagerErrorCode.USER_IS_NOT_ENABLED).setDetail(userName);
		}
		// The user must be in the session before log, which reads the current user's name and
		// alias.
		stateModule.setCurrentUser(user);
		log(LOGIN, user.getName());
		return true;
	}

	public boolean logout() {
		// The login tokens are untouched, so a token made earlier still works after logout.
		stateModule.invalidate();
		return true;
	}

	public boolean isLogged() {
		// Unlike getCurrentUser, this answers false instead of throwing when nobody is logged in.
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
		// The check uses the present session user, and the target becomes the session user; a
		// switch to a non-superuser therefore cannot switch again.
		assertAdmin();
		IUser user = getUserByName(userName);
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
		// Read straight from the session without the login guard, so any user id can be tested; an
		// unknown id answers false.
		User user = (User) daoModule.currentSession().get(User.class, userId);
		if (user != null && user.getAssignedRoles() != null) {
			for (Role role : user.getAssignedRoles()) {
				// Only directly assigned roles are checked: ADMINS granted through a group does
				// not make a superuser.
				if (ADMINS_ROLE.equals(role.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Logs in and keeps the system id in the session, where getSystemId reads it.
	 */
	public boolean loginFor(String userName, String password, String systemId) {
		// A disabled user raises before this point; on false nothing in the session changes.
		boolean logged = login(userName, password);
		if (logged) {
			stateModule.setSystemId(systemId);
		}
		return logged;
	}

	public String getSystemId() {
		return stateModule.getSystemId();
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

	/**
	 * @throws QuararixException NO_PERMISSION when the current user lacks the function
	 */
	public void assertCurFunctionAccessible(String functionName) {
		if (!isCurUserFuncTypeAccessible(functionName)) {
			throw error(UserManagerErrorCode.NO_PERMISSION, functionName);
		}
	}

	/**
	 * current() reloads the user, so functions granted or removed since login take effect at once.
	 */
	public boolean isCurUserFuncTypeAccessible(String funcType) {
		return hasFunction(current(), funcType);
	}

	public List<? extends IFunction> getAllFunctionsOfCurrentUser() {
		List<Function> functions = new ArrayList<Function>(functions(current()));
		// Sorted by Function's natural ordering.
		Collections.sort(functions);
		return functions;
	}

	/**
	 * Also ends a forced password change.
	 */
	public void changePassword(String password, String newPassword) {
		User user = current();
		// Checked before the sameness test, so a wrong old password is reported even when new
		// equals old.
		if (!StringUtil.equals(user.getPassword(), password)) {
			throw new QuararixException(UserManagerErrorCode.OLD_WRONG_PASSWORD);
		}
		// At this point password matches the stored one, so this refuses a new password equal to
		// the current one.
		if (StringUtil.equals(password, newPassword)) {
			throw new QuararixException(UserManagerErrorCode.NEW_PWD_MUST_DIFFERENT_FROM_OLD_PWD);
		}
		user.setPassword(newPassword);
		user.setPwdLastModifyTime(new Date());
		// Only an existing flag is cleared to "0"; no attribute is created for a user without one.
		ExtensionAttribute force = attribute(UserAttribute.class, user.getId(), FORCE_CHANGE_PASSWORD);
		if (force != null) {
			force.setValue("0");
		}
	}

	/**
	 * @return the id of the new user, a member of the group, which is its default
	 */
	public String createUser(String parentGroupId, String userName, String alias, String desc, String password, boolean enabled) {
		// The id is generated here; createUserById lets the caller choose it instead.
		return newUser(parentGroupId, UUIDGenerator.generate(), userName, alias, desc, password, enabled);
	}

	public String createUserEx(String userName, String alias, String password, String email, String mobile, boolean isLocked, List<? extends IExtensionAttribute> atts) {
		throw new UnsupportedOperationException("createUserEx");
	}

	public void createUserById(String parentGroupId, String userId, String userName, String alias, String desc, String password, boolean enabled) {
		// A caller-chosen id that is already taken raises USER_ID_EXIST.
		newUser(parentGroupId, userId, userName, alias, desc, password, enabled);
	}

	/**
	 * A null or empty password leaves the password as it is; a built-in user stays enabled.
	 */
	public boolean updateUser(String id, String alias, String desc, String password, boolean enabled) {
		assertAdmin();
		User user = user(id);
		// Only disabling is refused for a built-in user; its alias, description and password can
		// still change.
		if (!enabled && BUILT_INS.contains(id)) {
			throw error(UserManagerErrorCode.CANNOT_CHANGED_BUILTIN_USER, user.getName());
		}
		setUser(user, alias, desc, enabled);
		if (!StringUtil.isNullOrEmpty(password)) {
			user.setPassword(password);
			// The password time takes the updateTime setUser just stamped.
			user.setPwdLastModifyTime(user.getUpdateTime());
		}
		return true;
	}

	public boolean updateUserName(String oldUserId, String newName) {
		assertAdmin();
		User user = user(oldUserId);
		if (BUILT_INS.contains(oldUserId)) {
			throw error(UserManagerErrorCode.CANNOT_CHANGED_BUILTIN_USER, user.getName());
		}
		// Passing the user lets it keep its own name without a clash.
		assertUserNameFree(newName, user);
		user.setName(newName);
		user.setUpdateTime(new Date());
		return true;
	}

	/**
	 * Passwords are stored as given, so the stored form is the password itself.
	 */
	public boolean updateUserByEncryptedPassword(String id, String alias, String desc, String password, boolean enabled) {
		return updateUser(id, alias, desc, password, enabled);
	}

	public boolean updateUserEx(String id, String userName, String alias, String email, boolean locked, List<? extends IExtensionAttribute> atts) {
		throw new UnsupportedOperationException("updateUserEx");
	}

	/**
	 * Deletes the user with its memberships, roles and attributes; not a built-in user, nor oneself.
	 */
	public boolean deleteUser(String id) {
		assertAdmin();
		User user = user(id);
		if (BUILT_INS.contains(id)) {
			throw error(UserManagerErrorCode.CANNOT_DELETE_BUILTIN_USER, user.getName());
		}
		// Refused even for a superuser, so the session user is never deleted under its own
		// session.
		if (id.equals(getCurrentUser().getId())) {
			throw error(UserManagerErrorCode.CANNOT_DELETE_SELF, user.getName());
		}
		// Memberships and attributes are deleted before the user row that they refer to.
		deleteAll(user.getGroupToUserList());
		deleteAll(query("UserAttribute.getAll", id));
		daoModule.delete(user);
		return true;
	}

	public boolean moveUserFromGroup(String userId, String groupId) {
		throw new UnsupportedOperationException("moveUserFromGroup");
	}

	public IUser getUserById(String userId) {
		// Null for an unknown or null id, unlike user(), which throws.
		return find(User.class, userId);
	}

	public IUser getUserByIdThroughNullCache(String userId) {
		throw new UnsupportedOperationException("getUserByIdThroughNullCache");
	}

	public IUser getUserByName(String sUserName) {
		// Needs a logged-in user through unique; null when no user has the name.
		return (IUser) unique("User.getByName", sUserName);
	}

	public List<? extends IUser> getUserListByAlias(String alias) {
		throw new UnsupportedOperationException("getUserListByAlias");
	}

	/**
	 * Users whose name, alias or id holds the keyword, ordered by alias and name.
	 */
	public List<? extends IUser> searchUsers(String keyWord, int fromIndex, int toIndex) {
		getCurrentUser();
		// The keyword is wrapped in % on both sides and passed three times, once for each searched
		// column; a null keyword becomes "%%".
		String like = "%" + StringUtil.nullToEmpty(keyWord) + "%";
		// toIndex - fromIndex is the page size: fromIndex 20 and toIndex 30 ask for 10 users
		// starting at row 20. The three HIDDEN_USERS entries fill the query's exclusion
		// parameters.
		return daoModule.findByNamedQueryLimitPage("User.searchAllByCondition", fromIndex, toIndex - fromIndex, like,
				like, like, HIDDEN_USERS[0], HIDDEN_USERS[1], HIDDEN_USERS[2]);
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

	public String getPassword(String userName) {
		// Superusers only; the password is returned as the User entity holds it.
		assertAdmin();
		IUser user = getUserByName(userName);
		if (user == null) {
			throw error(UserManagerErrorCode.NOT_EXIST_USER, userName);
		}
		return ((User) user).getPassword();
	}

	public List<? extends IUser> getUserByAttribute(String name, String value) {
		// Matches users on an extended attribute name and value through the named query; needs a
		// logged-in user.
		return query("User.getByExtendedValue", name, value);
	}

	public String createGroup(String groupName, String groupAlias, String parentId, String desc) {
		// A null code makes this a plain group rather than a department.
		return newGroup(parentId, groupName, groupAlias, desc, null, UserManagerErrorCode.GROUP_NAME_IS_NULL,
				UserManagerErrorCode.GROUP_NAME_EXIST);
	}

	public boolean updateGroup(String id, String groupName, String desc) {
		throw new UnsupportedOperationException("updateGroup");
	}

	public boolean deleteGroup(String id) {
		return deleteGroup(id, UserManagerErrorCode.CANNOT_DELETE_BUILTIN_GROUP);
	}

	public IGroup getRootGroup() {
		throw new UnsupportedOperationException("getRootGroup");
	}

	public IGroup getGroupById(String groupId) {
		throw new UnsupportedOperationException("getGroupById");
	}

	public IGroup getGroupByName(String groupName) {
		return (IGroup) unique("Group.getByName", groupName);
	}

	/**
	 * A department is a group with a code of letters, digits and underscores.
	 */
	public String createDepartment(String parentId, String departmentName, String alias, String desc, String departmentCode) {
		// Runs before newGroup's admin check, so a missing or malformed code is reported first.
		assertDepartmentCode(departmentCode);
		return newGroup(parentId, departmentName, alias, desc, departmentCode,
				UserManagerErrorCode.DEPARTMENT_NAME_IS_NULL, UserManagerErrorCode.DEPARTMENT_NAME_EXIST);
	}

	public boolean updateDepartment(String id, String alias, String desc, String departmentCode) {
		assertAdmin();
		// Alias and description are replaced as given, null included.
		assertDepartmentCode(departmentCode);
		setGroup(group(id), alias, desc, departmentCode);
		return true;
	}

	public boolean deleteDepartment(String id) {
		return deleteGroup(id, UserManagerErrorCode.CANNOT_DELETE_BUILTIN_DEPARTMENT);
	}

	/**
	 * The departments whose parent is no department.
	 */
	public List<? extends IDepartment> getRootDepartments() {
		List<Group> roots = new ArrayList<Group>();
		// A department is a root when it has no parent or its parent is a plain group, so a
		// department below a plain group counts as a root.
		for (Group group : departments(all("Group"))) {
			if (department(group.getParentGroup()) == null) {
				roots.add(group);
			}
		}
		return roots;
	}

	public IDepartment getDepartmentById(String id) {
		// A plain group of that id answers null, as does an unknown id.
		return department(find(Group.class, id));
	}

	public IDepartment getDepartmentByName(String sDepartmentName) {
		return department((Group) unique("Group.getByName", sDepartmentName));
	}

	/**
	 * The first department of that code.
	 */
	public IDepartment getDepartmentByCode(String sDepartmentCode) {
		List<?> departments = query("Group.getByCode", sDepartmentCode);
		// Codes are checked for form, not uniqueness, so several departments may share one; the
		// query's first match is returned.
		return departments.isEmpty() ? null : (IDepartment) departments.get(0);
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

	/**
	 * Not the root, and not below itself.
	 */
	public boolean moveDepartment(String departId, String newParentId) {
		assertAdmin();
		Group group = group(departId);
		Group parent = group(newParentId);
		// A group without a parent is the root and cannot move.
		if (group.getParentGroup() == null) {
			throw error(UserManagerErrorCode.MOVE_GROUP_FAIL, group.getName());
		}
		// Walks from the new parent up to the root; meeting the moved group means the parent is
		// that group or lies below it. Trace: A > B > C, moving A under C walks C, B, A and fails
		// on A.
		for (Group g = parent; g != null; g = g.getParentGroup()) {
			if (g.getId().equals(departId)) {
				throw error(UserManagerErrorCode.GROUP_AND_PARENT_HAS_CIRCULAR_REFERENCE, group.getName());
			}
		}
		// Sub groups move with it, since they still point at this group.
		group.setParentGroup(parent);
		group.setUpdateTime(new Date());
		return true;
	}

	/**
	 * The role is created in the group (the root group when none is named).
	 */
	public String createRole(String name, String alias, String roleDesc, String groupId, String compDefine) {
		assertAdmin();
		Role role = new Role();
		role.setId(UUIDGenerator.generate());
		role.setSystemId(SYSTEM_ID);
		setRoleName(role, name);
		// An unknown groupId raises NOT_EXIST_GROUP before the role is saved; the name clash check
		// has already run.
		setRole(role, alias, roleDesc, compDefine, groupId == null ? ROOT_GROUP : groupId);
		daoModule.save(role);
		return role.getId();
	}

	/**
	 * A null compDefine leaves the component definition as it is.
	 */
	public boolean updateRole(String roleId, String alias, String roleDesc, String compDefine) {
		assertAdmin();
		// A null groupId keeps the role's creator group.
		setRole(role(roleId), alias, roleDesc, compDefine, null);
		return true;
	}

	/**
	 * As updateRole; a name and a group, when given, are changed too.
	 */
	public boolean updateRoleEx(String roleId, String name, String alias, String roleDesc, String compDefine, String groupId) {
		assertAdmin();
		Role role = role(roleId);
		// An empty name keeps the current one; an unchanged name skips setRoleName, which would
		// find this role itself and raise ROLE_NAME_EXIST.
		if (!StringUtil.isNullOrEmpty(name) && !name.equals(role.getName())) {
			setRoleName(role, name);
		}
		setRole(role, alias, roleDesc, compDefine, groupId);
		return true;
	}

	public boolean deleteRole(String roleId) {
		assertAdmin();
		Role role = role(roleId);
		if (BUILT_INS.contains(roleId)) {
			throw error(UserManagerErrorCode.CANNOT_DELETE_BUILTIN_ROLE, role.getName());
		}
		// The role is taken out of each user's assigned roles before its grants and the role
		// itself are deleted.
		for (User user : role.getAssignedUsers()) {
			user.getAssignedRoles().remove(role);
		}
		deleteAll(role.getGroupToRole());
		daoModule.delete(role);
		return true;
	}

	public IRole getRoleById(String roleId) {
		return find(Role.class, roleId);
	}

	public IRole getRoleByName(String name) {
		return (IRole) unique("Role.getByName", name);
	}

	/**
	 * By name, else the first role of that alias.
	 */
	public IRole getRoleByName2(String name) {
		IRole role = getRoleByName(name);
		// Roles are looked up by alias only when no role has the name; otherwise the empty list
		// leaves the role found by name.
		List<?> roles = role == null ? query("Role.getByAlias", name) : Collections.emptyList();
		return roles.isEmpty() ? role : (IRole) roles.get(0);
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
		return find(Function.class, functionId);
	}

	public boolean createFunction(String functionId, String parentId, String name, String alias, String desc) {
		assertAdmin();
		if (StringUtil.isNullOrEmpty(functionId)) {
			throw new QuararixException(UserManagerErrorCode.FUNCTION_ID_IS_NULL);
		}
		if (!functionId.matches(CODE)) {
			// The same word-character rule as department codes: "EXPORT_2" passes, "export-2"
			// raises FUNCID_IS_NOT_CODE.
			throw error(UserManagerErrorCode.FUNCID_IS_NOT_CODE, functionId);
		}
		if (StringUtil.isNullOrEmpty(name)) {
			throw new QuararixException(UserManagerErrorCode.FUNCTION_NAME_IS_NULL);
		}
		if (find(Function.class, functionId) != null) {
			throw error(UserManagerErrorCode.FUNCTION_ID_EXISTS, functionId);
		}
		Function function = new Function();
		function.setId(functionId);
		function.setName(name);
		function.setAlias(alias);
		function.setDesc(desc);
		function.setSystemId(SYSTEM_ID);
		// "0" marks a function created here, which isBuiltIn treats as not built in, so
		// deleteFunction may remove it.
		function.setBuiltIn("0");
		// An empty parentId makes a root function; an unknown parent raises NOT_EXIST_FUNCTION
		// before the save.
		function.setParentFunction(StringUtil.isNullOrEmpty(parentId) ? null : function(parentId));
		daoModule.save(function);
		return true;
	}

	public boolean updateFunction(String functionId, String alias, String desc) {
		assertAdmin();
		Function function = function(functionId);
		function.setAlias(alias);
		function.setDesc(desc);
		return true;
	}

	public boolean deleteFunction(String functionId) {
		assertAdmin();
		Function function = function(functionId);
		// Besides the BUILT_INS ids, any function whose builtIn flag is not "0" counts as built
		// in.
		if (isBuiltIn(functionId)) {
			throw error(UserManagerErrorCode.CANNOT_DELETE_BUILTIN_FUNCTION, functionId);
		}
		// Only a function without sub functions can be deleted.
		if (!function.getSubFunctions().isEmpty()) {
			throw error(UserManagerErrorCode.CANNOT_DELETE_NONEMPTY_FUNCTION, functionId);
		}
		daoModule.delete(function);
		return true;
	}

	public List<? extends IFunction> getRootFunctions() {
		return query("Function.getRootFunctions", SYSTEM_ID);
	}

	public List<? extends IFunction> getRootFunctionsOfCurrentUser() {
		List<Function> roots = query("Function.getRootFunctions", SYSTEM_ID);
		// retainAll keeps the root functions that are also in the user's function set, compared by
		// equals.
		roots.retainAll(functions(current()));
		return roots;
	}

	public IFunction getParentFunction(String functionId) {
		return function(functionId).getParentFunction();
	}

	public List<? extends IFunction> getSubFunctions(String parentId) {
		return function(parentId).getSubFunctions();
	}

	public List<? extends IFunction> getSubFunctionsOfCurrentUser(String parentId) {
		throw new UnsupportedOperationException("getSubFunctionsOfCurrentUser");
	}

	public List<? extends IFunction> getAllFunctions() {
		return query("Function.getAllFunctions");
	}

	public List<? extends IFunction> getFunctionsOfRole(String roleId) {
		return role(roleId).getAssignedFunctions();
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

	/**
	 * The group's members become these users.
	 */
	public boolean assignUsersToGroup(String groupId, List<String> userIds) {
		assertAdmin();
		Group group = group(groupId);
		// The same set difference as setMemberships: listed members keep their links, unlisted
		// ones lose them, and the rest join as non-default members.
		Set<String> added = new LinkedHashSet<String>(userIds);
		for (GroupToUser link : group.getGroupToUserList()) {
			if (!added.remove(link.getUser().getId())) {
				daoModule.delete(link);
			}
		}
		for (String userId : added) {
			addMember(user(userId), group, false);
		}
		return true;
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
		return group(departmentId).getAssignedUsers();
	}

	public List<? extends IDepartment> getDepartmentsOfUserInCurUser(String userId) {
		throw new UnsupportedOperationException("getDepartmentsOfUserInCurUser");
	}

	public List<? extends IDepartment> getDepartmentsOfCurrentUser() {
		// current() needs a logged-in user; plain groups are dropped.
		return departments(current().getAssignedGroups());
	}

	public List<? extends IDepartment> getDepartmentsOfUser(String userId) {
		return departments(user(userId).getAssignedGroups());
	}

	/**
	 * The user's departments and the departments above them.
	 */
	public List<? extends IDepartment> getAllDepartmentsOfUser(String userId) {
		Set<Group> groups = new LinkedHashSet<Group>();
		for (Group group : user(userId).getAssignedGroups()) {
			// Each assigned group and every group above it are collected; the set keeps shared
			// ancestors once. Trace: a user in D3 under D2 under plain group G collects D3, D2, G
			// and answers D3, D2.
			for (Group g = group; g != null; g = g.getParentGroup()) {
				groups.add(g);
			}
		}
		return departments(groups);
	}

	/**
	 * The user's departments become these; its other groups stay.
	 */
	public boolean assignDepartmentsToUser(String userId, List<String> departmentIds) {
		assertAdmin();
		setMemberships(user(userId), departmentIds, true);
		return true;
	}

	/**
	 * The user's default groups become these, each one the user is a member of.
	 */
	public boolean setDefaultDepartments(String userId, List<String> departmentIds) {
		assertAdmin();
		Set<String> ids = new HashSet<String>(departmentIds);
		for (GroupToUser link : user(userId).getGroupToUserList()) {
			// Each link becomes default exactly when its group is listed, plain groups included;
			// an empty list clears every default.
			link.setDefault(ids.remove(link.getGroup().getId()));
		}
		// Ids left after the loop are groups the user is not a member of; the first raises
		// NOT_EXIST_GROUP.
		if (!ids.isEmpty()) {
			throw error(UserManagerErrorCode.NOT_EXIST_GROUP, ids.iterator().next());
		}
		return true;
	}

	public List<String> getDefaultDepartments(String userId) {
		throw new UnsupportedOperationException("getDefaultDepartments");
	}

	/**
	 * The user's default department, else its first department; null when it has none.
	 */
	public IDepartment getDefaultDepartment(String userId) {
		Group first = null;
		for (GroupToUser link : user(userId).getGroupToUserList()) {
			if (link.getGroup().isDepartment()) {
				// A default department is returned at once; a default plain group is passed over.
				if (link.isDefault()) {
					return link.getGroup();
				}
				// Keeps the first department link in list order as the fallback.
				first = first == null ? link.getGroup() : first;
			}
		}
		return first;
	}

	/**
	 * For a superuser the root departments, for a group administrator its own departments.
	 */
	public List<? extends IDepartment> getRootGrantableDepartmentsOfCurrentUser() {
		User user = current();
		if (isAdmin(user.getId())) {
			return getRootDepartments();
		}
		// A group administrator who is not a superuser gets the departments it belongs to; anyone
		// else gets an empty list.
		return isGroupAdmin(user.getId()) ? departments(user.getAssignedGroups()) : new ArrayList<Group>();
	}

	public List<? extends IRole> getGrantableRolesOfCurUser() {
		throw new UnsupportedOperationException("getGrantableRolesOfCurUser");
	}

	public List<? extends IRole> getAssignedRolesOfUser(String userId) {
		return user(userId).getAssignedRoles();
	}

	/**
	 * Per group of the user, the roles it has through that group.
	 */
	public List<? extends IRolesOfGroup> getAllRolesOfUserForClient(String userId) {
		List<RolesOfGroup> result = new ArrayList<RolesOfGroup>();
		for (Group group : user(userId).getAssignedGroups()) {
			// rolesOfGroup gives each group's own grants and the descending grants of its
			// ancestors.
			result.add(new RolesOfGroup(group, new ArrayList<Role>(rolesOfGroup(group))));
		}
		return result;
	}

	/**
	 * The roles assigned to the user and those it has through its groups.
	 */
	public List<? extends IRole> getUnionRolesOfUser(String userId) {
		return new ArrayList<Role>(unionRoles(user(userId)));
	}

	public List<? extends IRole> getInheritedRolesOfUser(String userId) {
		return new ArrayList<Role>(inheritedRoles(user(userId)));
	}

	public List<? extends IRole> getAllRolesOfUser(String userId) {
		return getUnionRolesOfUser(userId);
	}

	/**
	 * The user's assigned roles become these; a built-in user keeps its roles.
	 */
	public boolean assignRolesToUser(String userId, List<String> roleIds) {
		assertAdmin();
		User user = rolesChangeable(userId);
		List<Role> roles = new ArrayList<Role>();
		// Duplicate ids collapse in order; an unknown id raises NOT_EXIST_ROLE before the user's
		// roles are replaced.
		for (String roleId : new LinkedHashSet<String>(roleIds)) {
			roles.add(role(roleId));
		}
		user.setAssignedRoles(roles);
		// The log detail holds the ids as given, duplicates included.
		log(OperationType.SECURITY_MANAGER_USER_ROLE, user.getName() + ": " + roleIds);
		return true;
	}

	/**
	 * Roles are read from the repository at each use; no cache needs updating.
	 */
	public boolean assignRolesToUserInner(String userId, List<String> roleIds,boolean updateRoleCache) {
		return assignRolesToUser(userId, roleIds);
	}

	/**
	 * The users assigned the role become these.
	 */
	public boolean assignUsersToRole(String roleId, List<String> userIds) {
		assertAdmin();
		Role role = role(roleId);
		Set<String> added = new LinkedHashSet<String>(userIds);
		// Walks a copy of the role's users, since the loop changes role assignments while it runs.
		for (User user : new ArrayList<User>(role.getAssignedUsers())) {
			if (!added.remove(user.getId())) {
				// A built-in user among the present holders raises
				// CANNOT_CHANGED_BUILTIN_USER_ROLE.
				rolesChangeable(user.getId()).getAssignedRoles().remove(role);
			}
		}
		for (String userId : added) {
			// Users already holding the role were removed from added above, so only new holders
			// get it here.
			rolesChangeable(userId).getAssignedRoles().add(role);
		}
		log(OperationType.SECURITY_MANAGER_USER_ROLE, role.getName() + ": " + userIds);
		return true;
	}

	public List<? extends IUser> getCurUsersOfRole(String roleId) {
		throw new UnsupportedOperationException("getCurUsersOfRole");
	}

	public List<? extends IUser> getUsersOfRole(String roleId) {
		return role(roleId).getAssignedUsers();
	}

	/**
	 * The users assigned the role and the members of the groups granted it (and of their sub
	 * groups, where the grant descends).
	 */
	public HashSet<? extends IUser> getAllUsersOfRole(String roleId) {
		Role role = role(roleId);
		HashSet<User> users = new HashSet<User>(role.getAssignedUsers());
		for (GroupToRole link : role.getGroupToRole()) {
			// Each grant contributes its group's members, and with descend those of every sub
			// group; the HashSet keeps a user reached several ways once.
			addMembers(link.getGroup(), link.isDescend(), users);
		}
		return users;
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
		return departments(group(parentId).getSubGroups());
	}

	public IDepartment getParentDepartment(String departmentId) {
		return department(group(departmentId).getParentGroup());
	}

	/**
	 * The department's roles become these.
	 */
	public boolean assignRolesToDepartment(String departmentId, List<IRoleForGroup> rfds) {
		assertAdmin();
		Group group = group(departmentId);
		// All present grants go first; then each entry adds a grant with its own descend flag.
		deleteAll(group.getGroupToRole());
		for (IRoleForGroup rfd : rfds) {
			addGrant(group, role(rfd.getRoleId()), rfd.isDescend());
		}
		return true;
	}

	/**
	 * The departments granted the role become these; a new grant does not descend.
	 */
	public boolean assignDepartmentsToRole(String roleId, List<String> departmentIds) {
		assertAdmin();
		Role role = role(roleId);
		Set<String> added = new LinkedHashSet<String>(departmentIds);
		// Kept grants keep their descend flag; only grants added below start as non-descending.
		for (GroupToRole link : role.getGroupToRole()) {
			if (!added.remove(link.getGroup().getId())) {
				daoModule.delete(link);
			}
		}
		for (String departmentId : added) {
			addGrant(group(departmentId), role, false);
		}
		return true;
	}

	public List<? extends IRoleForGroup> getAssignedRolesOfDepartment(String departmentId) {
		List<RoleForGroup> roles = new ArrayList<RoleForGroup>();
		for (GroupToRole link : group(departmentId).getGroupToRole()) {
			RoleForGroup role = new RoleForGroup();
			role.setRoleId(link.getRole().getId());
			role.setDescend(link.isDescend());
			roles.add(role);
		}
		return roles;
	}

	public List<? extends IRole> getInheritedRolesOfDepartment(String deptId) {
		return new ArrayList<Role>(inheritedRoles(group(deptId)));
	}

	public List<? extends IRole> getUnionRolesOfDepartment(String deptId) {
		return new ArrayList<Role>(rolesOfGroup(group(deptId)));
	}

	public List<? extends IFunction> getFunctionsByRoleId(String roleId) {
		return getFunctionsOfRole(roleId);
	}

	public boolean setFunctionsOfRole(String roleId, List<String> ids) {
		assertAdmin();
		Role role = role(roleId);
		// The ADMINS role's functions cannot be set here.
		if (BUILT_INS.contains(roleId)) {
			throw error(UserManagerErrorCode.CANNOT_SET_BUILTIN_ROLE_FUNCTION, role.getName());
		}
		List<Function> functions = new ArrayList<Function>();
		// Duplicate ids collapse; an unknown id raises NOT_EXIST_FUNCTION before the role's
		// functions are replaced.
		for (String id : new LinkedHashSet<String>(ids)) {
			functions.add(function(id));
		}
		role.setFunctions(functions);
		log(OperationType.FUNCTION_PERMISSION, role.getName() + ": " + ids);
		return true;
	}

	/**
	 * The admin user, the root group, the role ADMINS and the functions of the upgrade tasks
	 * (createFunction marks its own functions "0").
	 */
	public boolean isBuiltIn(String id) {
		if (BUILT_INS.contains(id)) {
			return true;
		}
		// Needs a logged-in user; an unknown id answers false. A builtIn flag other than "0", null
		// included, counts as built in.
		Function function = find(Function.class, id);
		return function != null && !"0".equals(function.isBuiltIn());
	}

	/**
	 * A group administrator holds the user management function.
	 */
	public boolean isGroupAdmin(String userId) {
		// An unknown user raises NOT_EXIST_USER; a superuser holds every function, so it counts as
		// a group administrator too.
		return hasFunction(user(userId), USER_MANAGEMENT);
	}

	public boolean isGroupAdminOfRootGroup(String userId) {
		throw new UnsupportedOperationException("isGroupAdminOfRootGroup");
	}

	public boolean isCurrentUserAdmin() {
		return isAdmin(current().getId());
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

	/**
	 * The sub groups of the group, then its members.
	 */
	public List getSubGroupsAndUsers(String parentId) {
		Group group = group(parentId);
		// Sub groups come first in the list, then the direct members.
		List<Object> result = new ArrayList<Object>(group.getSubGroups());
		result.addAll(group.getAssignedUsers());
		return result;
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

	/**
	 * Sets the attribute, as updateUserAttribute does.
	 */
	public boolean addUserAttribute(String userid,String name,String value,String longValue) {
		assertAdmin();
		UserAttribute attribute = new UserAttribute();
		// user() confirms the user exists before the attribute takes its id as owner.
		attribute.setUserId(user(userid).getId());
		return putAttribute(attribute, userid, name, value, longValue);
	}

	public boolean removeUserAttribute(String userid,String name) {
		return removeAttribute(UserAttribute.class, userid, name);
	}

	public boolean updateUserAttribute(String userid,String name,String value, String longValue) {
		return addUserAttribute(userid, name, value, longValue);
	}

	public List<? extends IExtensionAttribute> getAllUserAttributes(String userId) {
		return query("UserAttribute.getAll", userId);
	}

	public IExtensionAttribute getUserAttribute(String userId,String attrId) {
		return attribute(UserAttribute.class, userId, attrId);
	}

	/**
	 * Sets the attribute, as updateGroupAttribute does.
	 */
	public boolean addGroupAttribute(String groupid,String name,String value,String longValue) {
		assertAdmin();
		GroupAttribute attribute = new GroupAttribute();
		// group() confirms the group exists before the attribute takes its id as owner.
		attribute.setGroupId(group(groupid).getId());
		return putAttribute(attribute, groupid, name, value, longValue);
	}

	public boolean removeGroupAttribute(String groupid,String name) {
		return removeAttribute(GroupAttribute.class, groupid, name);
	}

	public boolean updateGroupAttribute(String groupid,String name,String value, String longValue) {
		return addGroupAttribute(groupid, name, value, longValue);
	}

	public List<? extends IExtensionAttribute> getAllGroupAttributes(String groupId) {
		return query("GroupAttribute.getAll", groupId);
	}

	public IExtensionAttribute getGroupAttribute(String groupId,String attrId) {
		return attribute(GroupAttribute.class, groupId, attrId);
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
		return departments(all("Group"));
	}

	public List<? extends IRole> getAllRoles() {
		return all("Role");
	}

	public List<? extends IUser> getAllUsers() {
		return all("User");
	}

	public int getCurrentUserQueryMaxRow() {
		throw new UnsupportedOperationException("getCurrentUserQueryMaxRow");
	}

	public void exportUserManagerInfo(TransformerHandler handler) throws SAXException {
		throw new UnsupportedOperationException("exportUserManagerInfo");
	}

	public void importUserManagerInfo(Element syncInfoNode) {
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

	/**
	 * The products of a valid licence; none without one.
	 */
	public List<String> getLicenses() {
		IFrameworkConfiguration config = FrameworkConfiguration.getInstance();
		return config.isExistsValidLicense() ? new ArrayList<String>(config.getLicenseKeyMap().keySet())
				: new ArrayList<String>();
	}

	public boolean hasLicense(String licenseId) {
		return getLicenses().contains(licenseId);
	}

	/**
	 * True while the user's attribute SYSTEM_user_isEdit is "1", until the user changes the
	 * password.
	 */
	public boolean isNeedEnforceChangePassword(String userId) {
		ExtensionAttribute force = attribute(UserAttribute.class, userId, FORCE_CHANGE_PASSWORD);
		// Needs a logged-in user; no attribute, or any value but "1", answers false.
		return force != null && "1".equals(force.getValue());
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

	/**
	 * A token that stands for the current user until logoutByToken.
	 */
	public String generateLoginToken() {
		String token = UUIDGenerator.generate();
		// current() needs a logged-in user; the token maps to the user's id, not to the session,
		// so it still works after logout.
		loginTokens.put(token, current().getId());
		return token;
	}

	/**
	 * Makes the user the token stands for the session's user; false for an unknown token.
	 */
	public boolean loginByToken(String token) {
		// A null token answers false without a map lookup; an unknown token does the same.
		String userId = token == null ? null : loginTokens.get(token);
		// The user is read straight from the repository session, without the login guard, since
		// the caller may not be logged in. The token stays in the map after use, and a user
		// deleted since answers false.
		User user = userId == null ? null : (User) daoModule.currentSession().get(User.class, userId);
		if (user == null) {
			return false;
		}
		stateModule.setCurrentUser(user);
		return true;
	}

	public boolean logoutByToken(String token) {
		// Answers true only when the token existed and was removed.
		return loginTokens.remove(token) != null;
	}

	/**
	 * Creates the user of that name, in the group of defaultGroupName, or updates it.
	 *
	 * @return the user's id
	 */
	public String synchronizeUserFromOtherDB(String userName, String alias, String desc, String password, boolean enabled, String defaultGroupName) {
		// The lookup needs a logged-in user; an existing user is updated through updateUser, where
		// an empty password keeps the old one.
		IUser user = getUserByName(userName);
		if (user != null) {
			updateUser(user.getId(), alias, desc, password, enabled);
			return user.getId();
		}
		IGroup group = getGroupByName(defaultGroupName);
		if (group == null) {
			throw error(UserManagerErrorCode.NOT_EXIST_GROUP, defaultGroupName);
		}
		// createUser makes the group the user's default and needs a superuser.
		return createUser(group.getId(), userName, alias, desc, password, enabled);
	}

	/**
	 * Adds the user to the groups; with removeAllAssignedGroups, the user leaves its other groups.
	 */
	public void synchronizeUserGroupFromOtherDB(String userId, boolean removeAllAssignedGroups, List<String> groupIds) {
		assertAdmin();
		User user = user(userId);
		List<String> ids = new ArrayList<String>(groupIds);
		// Without removeAllAssignedGroups the present group ids are added, so setMemberships
		// deletes nothing; with it, every unlisted group loses its link.
		if (!removeAllAssignedGroups) {
			for (Group group : user.getAssignedGroups()) {
				ids.add(group.getId());
			}
		}
		setMemberships(user, ids, false);
	}

	/**
	 * Assigns the roles to the user; with removeAllAssignedRoles, its other roles are taken away.
	 */
	public void synchronizeUserRoleFromOtherDB(String userId, boolean removeAllAssignedRoles, List<String> roleIds) {
		List<String> ids = new ArrayList<String>(roleIds);
		// Without removeAllAssignedRoles the present role ids are appended; assignRolesToUser then
		// collapses the duplicates.
		if (!removeAllAssignedRoles) {
			for (Role role : user(userId).getAssignedRoles()) {
				ids.add(role.getId());
			}
		}
		assignRolesToUser(userId, ids);
	}

	/**
	 * The root group; with checkAuth only for a superuser, else USER_IS_NOT_ADMIN with errMsgName.
	 */
	public IDepartment getRootDepartment(boolean checkAuth, String errMsgName) {
		if (checkAuth && !isCurrentUserAdmin()) {
			throw error(UserManagerErrorCode.USER_IS_NOT_ADMIN, errMsgName);
		}
		// Group.getRoot takes no parameters; unique's guard requires a logged-in user even when
		// checkAuth is false.
		return (IDepartment) unique("Group.getRoot");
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
