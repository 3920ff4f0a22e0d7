/*
 * Exercises user management through UserManagerService and the IUserManagerModule stub, both bound
 * to one admin connector that is opened before the tests and closed after them. The created data
 * persists on the shared server across tests, so each test uses its own names for departments,
 * roles, functions and users. Plain users get separate connectors through login. Some checks read
 * the operation log table directly through the repository's JDBC connection.
 */
package quararix.sdk.service.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quararix.repository.DAOModule;
import quararix.sdk.ClientConnector;
import quararix.sdk.RemoteException;
import quararix.sdk.demo.CreateUserDemo;
import quararix.sdk.demo.DeleteUserDemo;
import quararix.sdk.user.UserManagerFactory;
import quararix.test.WebAppServer;
import quararix.user.IFunction;
import quararix.user.IRole;
import quararix.user.IUser;
import quararix.usermanager.IRoleForGroup;
import quararix.usermanager.IUserManagerModule;
import quararix.usermanager.RoleForGroup;

public class UserManagerServiceTest {
	private static WebAppServer server = new WebAppServer();
	private static String url;
	private static ClientConnector adminConnector;
	private static UserManagerService admin;
	/**
	 * The service wrapper and the stub share adminConnector's session, so they act as the same
	 * admin.
	 */
	private static IUserManagerModule adminStub;

	@BeforeClass
	public static void start() throws Exception {
		url = server.start();
		adminConnector = new ClientConnector(url);
		assertTrue(adminConnector.open("admin", "manager"));
		admin = new UserManagerService(adminConnector);
		adminStub = UserManagerFactory.getInstance().createServiceStub(adminConnector);
	}

	@AfterClass
	public static void stop() throws Exception {
		// The admin session is closed before the server goes down.
		adminConnector.close();
		server.stop();
	}

	/**
	 * Passes only on a RemoteException carrying that errorCode; a normal return fails the test.
	 */
	private static void assertRefused(String errorCode, Runnable call) {
		try {
			call.run();
			fail("not refused");
		} catch (RemoteException e) {
			assertEquals(errorCode, e.getOriginalResult().getString("errorCode"));
		}
	}

	/**
	 * Fails at once if the login is refused; every returned service has its own session.
	 */
	private static UserManagerService login(String name, String password) {
		ClientConnector connector = new ClientConnector(url);
		assertTrue(connector.open(name, password));
		return new UserManagerService(connector);
	}

	/**
	 * Sorted so that comparisons don't depend on the order in which the server lists roles.
	 */
	private static List<String> ids(List<? extends IRole> roles) {
		List<String> ids = new ArrayList<String>();
		for (IRole role : roles) {
			ids.add(role.getId());
		}
		Collections.sort(ids);
		return ids;
	}

	/**
	 * Expected ids are sorted the same way as ids() sorts the actual ones.
	 */
	private static List<String> sorted(String... ids) {
		List<String> list = new ArrayList<String>(Arrays.asList(ids));
		Collections.sort(list);
		return list;
	}

	@Test
	public void demosCreateAndDeleteTheGroupAndTheUser() {
		// The property is set before either demo's main runs; the lookups below show the demos
		// acted on this server.
		System.setProperty("quararix.url", url);
		CreateUserDemo.main(new String[0]);
		IUser user = admin.getUserByName("name");
		assertEquals("alias", user.getAlias());
		String groupId = adminStub.getGroupByName("groupName").getId();
		// After the create demo, the new group holds exactly one sub-group or user.
		assertEquals(1, admin.getSubGroupsAndUsers(groupId).size());
		DeleteUserDemo.main(new String[0]);
		// After the delete demo, looking up both the user and the group returns null.
		assertNull(admin.getUserByName("name"));
		assertNull(adminStub.getGroupByName("groupName"));
	}

	@Test
	public void aNewUserInANewDepartmentWorksWithItsRole() throws Exception {
		String department = admin.createDepartment("DEFAULT_GROUP", "sales", "Sales", "The sales team", "S01");
		String role = admin.createRole("seller", "Seller", "Sells", department);
		assertTrue(admin.setFunctionsOfRole(role, Arrays.asList("BROWSE", "BROWSE_INSIGHT")));
		// The seven-argument form with a final true also marks the user for a forced password
		// change, as aForcedPasswordChangeEndsWithTheChange checks.
		String userId = admin.createUser(department, "ann", "Ann", "A seller", "secret", true, true);
		assertTrue(admin.assignRolesToUser(userId, Arrays.asList(role)));

		assertEquals(userId, admin.getUserByName("ann").getId());
		// The first user with attribute SYSTEM_user_isEdit equal to "1" is the one just created.
		assertEquals("ann", admin.getUserByAttribute("SYSTEM_user_isEdit", "1").get(0).getName());
		assertNotNull(admin.getDepartmentByCode("S01"));
		assertEquals(1, admin.getDepartmentsOfUser(userId).size());

		UserManagerService ann = login("ann", "secret");
		assertEquals("Ann", ann.getCurrentUser().getAlias());
		List<String> aliases = new ArrayList<String>();
		for (IFunction function : ann.getAllFunctionsOfCurrentUser()) {
			aliases.add(function.getAlias());
		}
		// The role's two functions come back by alias, in this order.
		assertEquals(Arrays.asList("Browse", "Insight"), aliases);
		assertTrue(ann.isCurUserFuncTypeAccessible("BROWSE_INSIGHT"));
		assertFalse(ann.isCurUserFuncTypeAccessible("MANAGE_USERMANAGEMENT"));
		assertFalse(ann.isCurrentUserAdmin());
		// A user without admin rights cannot create users, even in their own department.
		assertRefused("USER_IS_NOT_ADMIN", () -> ann.createUser(department, "bob", "Bob", "", "pw", true));

		try (Connection conn = DAOModule.getInstance().getConnection(); ResultSet rs = conn.createStatement()
				.executeQuery("select c_type, c_username from t_operationlog where c_detail like 'ann%'")) {
			List<String> logs = new ArrayList<String>();
			while (rs.next()) {
				logs.add(rs.getString(1) + " " + rs.getString(2));
			}
			Collections.sort(logs);
			assertEquals(Arrays.asList("LOGIN ann", "SECURITY_MANAGER_USER_ROLE admin"), logs);
		}
	}

	@Test
	public void duplicateNamesAreRefused() {
		// Each kind of entity is created once first, so that the second attempt below collides
		// with it.
		String group = admin.createDepartment("DEFAULT_GROUP", "twice", "Twice", null, "D01");
		admin.createUser(group, "carl", "Carl", null, "pw", true);
		admin.createRole("twiceRole", null, null, group);
		admin.createFunction("TWICE", null, "Twice", "Twice", null);
		assertRefused("USER_NAME_EXIST", () -> admin.createUser(group, "carl", "Carl 2", null, "pw", true));
		// Renaming a user to a name already taken is refused with the same code as creating one.
		assertRefused("USER_NAME_EXIST", () -> admin.updateUserName(admin.getUserByName("carl").getId(), "admin"));
		assertRefused("DEPARTMENT_NAME_EXIST", () -> admin.createDepartment("DEFAULT_GROUP", "twice", null, null, "D02"));
		assertRefused("ROLE_NAME_EXIST", () -> admin.createRole("twiceRole", null, null, group));
		assertRefused("FUNCTION_ID_EXISTS", () -> admin.createFunction("TWICE", null, "Again", null, null));
		// A department code containing a space is refused.
		assertRefused("ORGID_IS_NOT_CODE", () -> admin.createDepartment("DEFAULT_GROUP", "spaced", null, null, "D 3"));
	}

	@Test
	public void aPlainUserMayReadButNotChange() {
		String userId = admin.createUser("DEFAULT_GROUP", "dora", "Dora", null, "pw", true);
		UserManagerService dora = login("dora", "pw");
		assertEquals(userId, dora.getUserByName("dora").getId());
		assertFalse(dora.isGroupAdmin(userId));
		// A plain user can look users up but is not a group admin and has no functions.
		assertTrue(dora.getAllFunctionsOfCurrentUser().isEmpty());
		assertRefused("USER_IS_NOT_ADMIN", () -> dora.deleteUser(userId));
		// Reading passwords, changing roles or attributes, and reading the root department this
		// way all need admin rights.
		assertRefused("USER_IS_NOT_ADMIN", () -> dora.getPassword("admin"));
		assertRefused("USER_IS_NOT_ADMIN", () -> dora.assignRolesToUser(userId, Arrays.asList("ADMINS")));
		assertRefused("USER_IS_NOT_ADMIN", () -> dora.addUserAttribute(userId, "k", "v", null));
		assertRefused("USER_IS_NOT_ADMIN", () -> dora.getRootDepartment(true, "root"));
		// An unopened connector is refused for lack of login.
		assertRefused("USER_NOT_LOGIN", () -> new UserManagerService(new ClientConnector(url)).getAllUsers());
	}

	@Test
	public void builtInsCannotBeDeletedOrStripped() {
		assertTrue(admin.isBuiltIn("ADMIN"));
		assertTrue(admin.isBuiltIn("BROWSE"));
		admin.createFunction("OWN", "BROWSE", "Own", "Own", null);
		// A function created by admin under BROWSE is not built in and can be deleted, unlike
		// BROWSE itself.
		assertFalse(admin.isBuiltIn("OWN"));
		assertTrue(admin.deleteFunction("OWN"));
		// Each kind of built-in gets its own refusal code for delete, and for changing roles or
		// functions.
		assertRefused("CANNOT_DELETE_BUILTIN_USER", () -> admin.deleteUser("ADMIN"));
		assertRefused("CANNOT_DELETE_BUILTIN_ROLE", () -> admin.deleteRole("ADMINS"));
		assertRefused("CANNOT_DELETE_BUILTIN_DEPARTMENT", () -> admin.deleteDepartment("DEFAULT_GROUP"));
		assertRefused("CANNOT_DELETE_BUILTIN_FUNCTION", () -> admin.deleteFunction("BROWSE"));
		assertRefused("CANNOT_CHANGED_BUILTIN_USER_ROLE", () -> admin.assignRolesToUser("ADMIN", new ArrayList<String>()));
		assertRefused("CANNOT_SET_BUILTIN_ROLE_FUNCTION", () -> admin.setFunctionsOfRole("ADMINS", Arrays.asList("BROWSE")));
		// The refused role change left the ADMIN user with its admin rights.
		assertTrue(admin.isAdmin("ADMIN"));
	}

	@Test
	public void aForcedPasswordChangeEndsWithTheChange() {
		String userId = admin.createUser("DEFAULT_GROUP", "eve", "Eve", null, "first", true, true);
		assertTrue(adminStub.isNeedEnforceChangePassword(userId));
		UserManagerService eve = login("eve", "first");
		// A wrong old password, or a new one equal to the old, is refused and leaves the flag set;
		// only a valid change clears it.
		assertRefused("OLD_WRONG_PASSWORD", () -> eve.changePassword("wrong", "second"));
		assertRefused("NEW_PWD_MUST_DIFFERENT_FROM_OLD_PWD", () -> eve.changePassword("first", "first"));
		eve.changePassword("first", "second");
		assertFalse(adminStub.isNeedEnforceChangePassword(userId));
		// updateUser with a final true sets the forced-change flag again.
		assertTrue(admin.updateUser(userId, "Eve", null, null, true, true));
		assertTrue(adminStub.isNeedEnforceChangePassword(userId));
		// The admin reads back the password set by the change.
		assertEquals("second", admin.getPassword("eve"));
	}

	@Test
	public void rolesAreInheritedThroughDepartments() {
		String top = admin.createDepartment("DEFAULT_GROUP", "head", "Head office", null, "H");
		String sub = admin.createDepartment(top, "branch", "Branch", null, "H_B");
		String descending = admin.createRole("everyone", null, null, top);
		String local = admin.createRole("headOnly", null, null, top);
		String own = admin.createRole("branchOwn", null, null, sub);
		// A descending assignment reaches the department's sub-departments; the second one has no
		// descend set and stays on the top department alone.
		RoleForGroup down = new RoleForGroup();
		down.setRoleId(descending);
		down.setDescend(true);
		RoleForGroup here = new RoleForGroup();
		here.setRoleId(local);
		assertTrue(admin.assignRolesToDepartment(top, Arrays.<IRoleForGroup> asList(down, here)));
		assertTrue(admin.assignDepartmentsToRole(own, Arrays.asList(sub)));
		String userId = admin.createUser(sub, "finn", "Finn", null, "pw", true);

		// The sub-department inherits only the descending role. Its union adds the role assigned
		// to it directly, and its user inherits both while having no roles assigned directly.
		assertEquals(sorted(descending), ids(admin.getInheritedRolesOfDepartment(sub)));
		assertEquals(sorted(descending, own), ids(admin.getUnionRolesOfDepartment(sub)));
		assertEquals(sorted(descending, own), ids(admin.getInheritedRolesOfUser(userId)));
		assertTrue(admin.getAssignedRolesOfUser(userId).isEmpty());
		assertTrue(admin.getAllUsersOfRole(descending).stream().anyMatch(u -> u.getId().equals(userId)));
		// The non-descending role reaches no user, since nobody belongs to the top department
		// itself.
		assertTrue(admin.getAllUsersOfRole(local).isEmpty());
		assertEquals(2, admin.getAllDepartmentsOfUser(userId).size());

		// Moving the sub-department under the default group cuts it from the top one, so its user
		// keeps only the role assigned to that sub-department.
		assertTrue(admin.moveDepartment(sub, "DEFAULT_GROUP"));
		assertEquals(sorted(own), ids(admin.getUnionRolesOfUser(userId)));
		// A department cannot be moved under itself, and one that still holds a user cannot be
		// deleted.
		assertRefused("GROUP_AND_PARENT_HAS_CIRCULAR_REFERENCE", () -> admin.moveDepartment(top, top));
		assertRefused("CANNOT_DELETE_CONTAIN_OTHERS", () -> admin.deleteDepartment(sub));
	}
}
