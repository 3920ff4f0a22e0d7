/*
 * Starts the web app with its repository on a database server chosen by each subclass. startOn
 * first drops every table in the quararix database, then writes a temporary config file naming
 * that server and points the quararix.config system property at it, and only then starts the
 * server and keeps its URL. The tests log in through the SDK to create a group and a user, write
 * and reread a Role through the DAO module, write a CLOB from a stream and read it back, and check
 * that a second repository upgrade finds nothing to do.
 */
package quararix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;

import quararix.framework.IModule;
import quararix.sdk.ClientConnector;
import quararix.sdk.ClientConnectorFactory;
import quararix.sdk.user.UserManagerFactory;
import quararix.test.WebAppServer;
import quararix.usermanager.IUserManagerModule;
import quararix.usermanager.Role;
import quararix.util.DBType;
import quararix.util.DbUtil;

/**
 * The server with its repository in the database "quararix" (user and password quararix) of a
 * database server on 127.0.0.1, chosen in the settings; the database's tables are dropped first.
 * Each subclass runs in its own JVM, as the modules are singletons.
 */
abstract class RepositoryOnServer {
	/**
	 * One server per JVM, shared by every test of the subclass and stopped after the class.
	 */
	private static final WebAppServer SERVER = new WebAppServer();
	/**
	 * Set by startOn and read by the tests, so startOn must run before any test.
	 */
	private static String url;

	static void startOn(DBType type) throws Exception {
		// Element 1 of the translated driver info is used as the JDBC URL of the quararix database
		// on 127.0.0.1.
		String jdbcUrl = DbUtil.translateDriverInfo(type, null, "127.0.0.1", "quararix", null)[1];
		try (Connection conn = DriverManager.getConnection(jdbcUrl, "quararix", "quararix");
				Statement stat = conn.createStatement()) {
			List<String> tables = new ArrayList<String>();
			// "%" matches every table name in the connection's own catalog and schema, and the
			// type filter leaves out views and system tables.
			try (ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), conn.getSchema(), "%", new String[] { "TABLE" })) {
				while (rs.next()) {
					tables.add(rs.getString("TABLE_NAME"));
				}
			}
			// The names are all gathered before any table is dropped, so the metadata result set
			// is closed before the schema changes.
			for (String table : tables) {
				stat.executeUpdate("drop table " + table);
			}
		}
		// The config names the same type, server, database and account that were just cleared, so
		// the server starts on an empty repository.
		Path config = Files.createTempFile("quararix-config", ".xml");
		Files.writeString(config, "<config><dao><type>" + type + "</type><server>127.0.0.1</server><database>quararix</database>"
				+ "<username>quararix</username><password>quararix</password></dao></config>");
		System.setProperty("quararix.config", config.toString());
		url = SERVER.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		SERVER.stop();
	}

	@Test
	public void firstStartCreatesTheRepositoryAndASecondUpgradesNothing() throws Exception {
		ClientConnector admin = ClientConnectorFactory.getClientConnector(url);
		assertTrue(admin.open("admin", "manager"));
		IUserManagerModule users = UserManagerFactory.getInstance().createServiceStub(admin);
		// The new group sits under DEFAULT_GROUP, and the user made next is put into it with
		// password pw10.
		String groupId = users.createGroup("g10", "G10", "DEFAULT_GROUP", "d");
		String userId = users.createUser(groupId, "u10", "U10", "desc", "pw10", true);
		assertEquals("U10", users.getUserByName("u10").getAlias());
		assertEquals("u10", users.getUserById(userId).getName());
		admin.close();
		ClientConnector conn = ClientConnectorFactory.getClientConnector(url);
		// Logging in as the new user checks that its password was stored.
		assertTrue(conn.open("u10", "pw10"));
		conn.close();
		DAOModule dao = DAOModule.getInstance();
		Role role = new Role();
		role.setId("R10");
		role.setName("r10");
		dao.currentSession().save(role);
		dao.doCommit();
		// Closing the session makes the next get read the role in a new session instead of
		// returning the object just saved.
		dao.closeSession();
		Role read = (Role) dao.currentSession().get(Role.class, "R10");
		assertNull(read.getComponentDefine());
		read.setComponentDefine("<define/>");
		// The loaded role is changed without a call to save, and the commit writes the change, as
		// the read in a fresh session shows.
		dao.doCommit();
		dao.closeSession();
		assertEquals("<define/>", ((Role) dao.currentSession().get(Role.class, "R10")).getComponentDefine());
		dao.closeSession();

		// The tables already exist from the first start, so the upgrade is expected to return
		// false.
		assertFalse(new RepositoryUpgradeHelper(dao).upgradeRepository(Collections.<IModule> emptyList(), true));
	}

	@Test
	public void aClobWrittenFromAStreamKeepsAllOfIt() throws Exception {
		try (Connection conn = DAOModule.getInstance().getConnection(); Statement stat = conn.createStatement()) {
			stat.executeUpdate("create table t_clob(c_text text)");
			try (PreparedStatement ps = conn.prepareStatement("insert into t_clob values(?)")) {
				// The text arrives as two joined streams, so a value that held only the first part
				// would fail the check below.
				new StringClobType().nullSafeSet(ps, new SequenceInputStream(new ByteArrayInputStream("first part, ".getBytes(StandardCharsets.UTF_8)),
						new ByteArrayInputStream("and the rest".getBytes(StandardCharsets.UTF_8))), 1);
				ps.executeUpdate();
			}
			try (ResultSet rs = stat.executeQuery("select c_text from t_clob")) {
				rs.next();
				// The column holds the Base64 form of the UTF-8 bytes of the whole text.
				assertEquals(Base64.getEncoder().encodeToString("first part, and the rest".getBytes(StandardCharsets.UTF_8)), rs.getString(1));
			}
		}
	}

	@Test
	public void repositoryInfoIsBuiltWithAnExtensionWithoutDameng6() {
		Repository repository = Repository.getInstance();
		// Element 1 of the repository info, built with no extension and an empty map, must equal
		// the URL of the repository's connection.
		assertEquals(repository.getConnectionInfo().getUrl(), repository.getRepositoryInfo(null, new HashMap<String, Object>())[1]);
	}
}
