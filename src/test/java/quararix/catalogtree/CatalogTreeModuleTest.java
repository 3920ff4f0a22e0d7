/*
 * Integration tests for the catalog tree, run against one web app server started once for the
 * class. Startup logs in as admin and creates a plain user holding one role. The tests then import
 * folder packages, export them, check permissions and run post-upgrade import tasks. Every test
 * shares the same server and catalog, so each one imports under its own parent path. Packages are
 * XML written to temporary files and sent by a remote multipart call. Folders are found by walking
 * names down from the root as admin.
 */
package quararix.catalogtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quararix.composite.postupgrade.ImportFoldersTask;
import quararix.repository.DAOModule;
import quararix.sdk.ClientConnector;
import quararix.sdk.RemoteException;
import quararix.sdk.catalog.CatalogElement;
import quararix.sdk.catalog.CatalogService;
import quararix.sdk.service.systemconfig.SystemConfigService;
import quararix.sdk.service.user.UserManagerService;
import quararix.test.WebAppServer;

public class CatalogTreeModuleTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * One server for the whole class; start returns the base url that every connector opens.
	 */
	private static WebAppServer server = new WebAppServer();
	private static String url;
	private static ClientConnector admin;
	/**
	 * The plain user's id and its role's id are kept so the permission XML can grant rights to one
	 * or the other.
	 */
	private static String plainId;
	private static String roleId;

	@BeforeClass
	public static void start() throws Exception {
		url = server.start();
		admin = connect("admin", "manager");
		UserManagerService users = new UserManagerService(admin);
		plainId = users.createUser("DEFAULT_GROUP", "plain", "Plain", "", "pw", true);
		roleId = users.createRole("R1", "R1", "", "DEFAULT_GROUP");
		users.assignRolesToUser(plainId, Arrays.asList(roleId));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static ClientConnector connect(String user, String password) {
		ClientConnector conn = new ClientConnector(url);
		// Fails the test at once if the login is refused, so later calls never run on a closed
		// connector.
		assertTrue(conn.open(user, password));
		return conn;
	}

	private static File write(String text) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** A package of folders, each given as {name, path}. */
	private static File pkg(String type, String[]... folders) throws Exception {
		StringBuilder xml = new StringBuilder("<Resources>");
		for (String[] f : folders) {
			// The id is the path followed by the name, so {"Sales", "DEFAULT_TREENODE/Old/"} gives
			// id "DEFAULT_TREENODE/Old/Sales", name "Sales", alias "Sales alias" and path
			// "DEFAULT_TREENODE/Old/".
			xml.append('<').append(type).append(" id=\"").append(f[1]).append(f[0]).append("\" name=\"").append(f[0])
					.append("\" alias=\"").append(f[0]).append(" alias\" path=\"").append(f[1]).append("\"/>");
		}
		return write(xml.append("</Resources>").toString());
	}

	private static String importPackage(ClientConnector conn, File f, String parentPath) {
		Map<String, String> options = new HashMap<String, String>();
		// A null parentPath leaves the option out altogether rather than sending it empty.
		options.put("subject", "");
		if (parentPath != null) {
			options.put("parentPath", parentPath);
		}
		// The result is the server's summary message; a refused import comes back as a
		// RemoteException, which the failure tests catch.
		return (String) conn.remoteMultipartInvoke("CatalogService", "importResources", new Object[] { options, f })
				.getResult();
	}

	/**
	 * Returns the first element whose name matches exactly, or null when none does.
	 */
	private static CatalogElement child(List<CatalogElement> elements, String name) {
		for (CatalogElement e : elements) {
			if (e.getName().equals(name)) {
				return e;
			}
		}
		return null;
	}

	/** The id of the folder at the path of names, as admin sees it; null when there is none. */
	private static String folder(String path) {
		CatalogService catalog = new CatalogService(admin);
		CatalogElement e = null;
		for (String name : path.split("/")) {
			// The first name is looked for among the root elements and each later name among the
			// previous match's children, so "DEFAULT_TREENODE/Reports" finds DEFAULT_TREENODE at
			// the root and then Reports under it.
			e = child(e == null ? catalog.getRootElements() : catalog.getChildElements(e.getId()), name);
			if (e == null) {
				return null;
			}
		}
		return e.getId();
	}

	private static List<String> names(List<CatalogElement> elements) {
		List<String> names = new ArrayList<String>();
		for (CatalogElement e : elements) {
			names.add(e.getName());
		}
		return names;
	}

	/**
	 * Writes the permission XML straight into the tree table, bypassing the services.
	 */
	private static void setPerm(String id, String xml) throws Exception {
		try (Connection c = DAOModule.getInstance().getConnection();
				PreparedStatement ps = c.prepareStatement("update t_restree set c_perm=? where c_resid=?")) {
			ps.setString(1, xml);
			ps.setString(2, id);
			// Exactly one row must change, so a wrong folder id fails here and not in a later
			// assertion.
			assertEquals(1, ps.executeUpdate());
		}
	}

	@Test
	public void importsNestedFoldersUnderTheParentPathAndExportsThemAgain() throws Exception {
		// Both folders share the base DEFAULT_TREENODE/Old/. The assertions expect Sales directly
		// under Reports, with 2024 under Sales, so that base gives way to the parent path.
		File f = pkg("DEFAULT_TREENODE", new String[] { "Sales", "DEFAULT_TREENODE/Old/" },
				new String[] { "2024", "DEFAULT_TREENODE/Old/Sales/" });
		assertEquals("Imported 2 resources into DEFAULT_TREENODE/Reports", importPackage(admin, f, "DEFAULT_TREENODE/Reports"));
		CatalogService catalog = new CatalogService(admin);
		CatalogElement sales = child(catalog.getChildElements(folder("DEFAULT_TREENODE/Reports")), "Sales");
		assertEquals("Sales alias", sales.getAlias());
		// Sales reports a child because 2024 was imported beneath it.
		assertTrue(sales.isHasChild());
		assertNotNull(folder("DEFAULT_TREENODE/Reports/Sales/2024"));

		// into the folders that now exist: they are kept, not doubled
		importPackage(admin, f, "DEFAULT_TREENODE/Reports");
		assertEquals(Arrays.asList("Sales"), names(catalog.getChildElements(folder("DEFAULT_TREENODE/Reports"))));
		assertEquals(Arrays.asList("2024"), names(catalog.getChildElements(sales.getId())));

		// Exporting Sales yields a package string that is imported again under Copy; the alias and
		// the nested 2024 folder must both survive the round trip.
		String exported = (String) admin.remoteInvoke("CatalogService", "exportResources",
				new Object[] { Arrays.asList(sales.getId()) }).getResult();
		assertEquals("Imported 2 resources into DEFAULT_TREENODE/Copy", importPackage(admin, write(exported), "DEFAULT_TREENODE/Copy"));
		assertEquals("Sales alias", child(catalog.getChildElements(folder("DEFAULT_TREENODE/Copy")), "Sales").getAlias());
		assertNotNull(folder("DEFAULT_TREENODE/Copy/Sales/2024"));
	}

	@Test
	public void missingFoldersOfTheSameNameAreMadeEachAtItsLevel() throws Exception {
		// Neither N exists yet, and the test expects two nested N folders rather than one reused.
		importPackage(admin, pkg("DEFAULT_TREENODE", new String[] { "Leaf", "DEFAULT_TREENODE/" }), "DEFAULT_TREENODE/N/N");
		assertNotNull(folder("DEFAULT_TREENODE/N/N/Leaf"));
	}

	@Test
	public void aPackageWithAnUnknownTypeImportsNothing() throws Exception {
		File f = write("<Resources><DEFAULT_TREENODE id=\"l\" name=\"Lost\" path=\"DEFAULT_TREENODE/\"/>"
				+ "<NO_SUCH_TYPE id=\"x\" name=\"x\" path=\"DEFAULT_TREENODE/Lost/\"/></Resources>");
		try {
			importPackage(admin, f, null);
			fail("imported");
		} catch (RemoteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NO_SUCH_TYPE"));
		}
		assertNull(folder("DEFAULT_TREENODE/Lost"));
	}

	@Test
	public void explicitAndInheritedPermissionsRuleAPlainUsersAccess() throws Exception {
		// Builds P with children C and D under Perm; the id of each is looked up by path next.
		importPackage(admin, pkg("DEFAULT_TREENODE", new String[] { "P", "DEFAULT_TREENODE/" },
				new String[] { "C", "DEFAULT_TREENODE/P/" }, new String[] { "D", "DEFAULT_TREENODE/P/" }), "DEFAULT_TREENODE/Perm");
		String p = folder("DEFAULT_TREENODE/Perm/P");
		String c = folder("DEFAULT_TREENODE/Perm/P/C");
		String d = folder("DEFAULT_TREENODE/Perm/P/D");
		ClientConnector plain = connect("plain", "pw");
		CatalogService asPlain = new CatalogService(plain);
		assertTrue(new CatalogService(admin).isCatalogElementAccessible(p, "WRITE"));
		// everyone may read the tree by default, and nobody but the owner may write
		assertTrue(asPlain.isCatalogElementAccessible(p, "READ"));
		assertFalse(asPlain.isCatalogElementAccessible(p, "WRITE"));

		// D stops inheriting. P keeps inheritance, grants WRITE to the plain user with FOLDER_FILE
		// descent, and grants DELETE to the role with no descent.
		setPerm(d, "<Permissions inherited=\"false\" role=\"ADMINS\"/>");
		setPerm(p, "<Permissions inherited=\"true\" role=\"ADMINS\"><Permission perm=\"WRITE\" descend=\"FOLDER_FILE\" user=\""
				+ plainId + "\"/><Permission perm=\"DELETE\" role=\"" + roleId + "\"/></Permissions>");
		// With no inherited rights D becomes unreadable, so it also drops out of P's child
		// listing.
		assertFalse(asPlain.isCatalogElementAccessible(d, "READ"));
		assertEquals(Arrays.asList("C"), names(asPlain.getChildElements(p)));
		assertTrue(asPlain.isCatalogElementAccessible(p, "WRITE"));
		assertTrue(asPlain.isCatalogElementAccessible(p, "DELETE"));
		assertFalse(asPlain.isCatalogElementAccessible(p, "OWNER"));
		// C gets WRITE through the descent on P's grant, but not DELETE, which did not descend.
		assertTrue(asPlain.isCatalogElementAccessible(c, "WRITE"));
		assertFalse(asPlain.isCatalogElementAccessible(c, "DELETE"));

		File f = pkg("DEFAULT_TREENODE", new String[] { "Mine", "DEFAULT_TREENODE/" });
		// The plain user may import into P, where it holds WRITE, but not into Perm, where the
		// NO_PERMISSION error code is expected.
		importPackage(plain, f, "DEFAULT_TREENODE/Perm/P");
		assertNotNull(folder("DEFAULT_TREENODE/Perm/P/Mine"));
		try {
			importPackage(plain, f, "DEFAULT_TREENODE/Perm");
			fail("imported");
		} catch (RemoteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(CatalogTreeErrorCode.NO_PERMISSION.toString()));
		}
	}

	@Test
	public void aPostUpgradeTaskImportsThePackageNamedAfterIt() {
		// Using its default task name, the task must import the package that creates
		// Shipped/Inner.
		assertTrue(new ImportFoldersTask().doUpgrade());
		// The task's changes are committed and the session closed before the folder is looked up
		// through the connector.
		DAOModule.getInstance().doCommit();
		DAOModule.getInstance().closeSession();
		assertNotNull(folder("DEFAULT_TREENODE/Shipped/Inner"));
	}

	@Test
	public void aFailedPostUpgradeImportTurnsTheResourcesAuditBackOn() {
		// Audit is turned on first so the test can check that a failed import leaves it on.
		admin.remoteInvoke("SystemConfigService", "updateSystemConfig", new Object[] { "RESOURCES_AUDIT", "true", null });
		// Overriding the task name makes the task look for a package that does not exist, so
		// doUpgrade must report failure.
		assertFalse(new ImportFoldersTask() {
			@Override
			public String getTaskName() {
				return "NoSuchPackage";
			}
		}.doUpgrade());
		DAOModule.getInstance().doCommit();
		DAOModule.getInstance().closeSession();
		assertEquals("true", new SystemConfigService(admin).getSystemConfig("RESOURCES_AUDIT").getValue());
	}
}
