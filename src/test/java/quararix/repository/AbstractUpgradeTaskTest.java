/*
 * Runs the shared upgrade steps of AbstractUpgradeTask against an in-memory H2 database. Before
 * each test the static handler is set aside and cleared, the database type is set to H2, and a
 * fresh connection and task are made; after each test the connection is closed and the handler put
 * back. The tests create and alter tables through the task, then read the columns back through
 * JDBC metadata, and compare the CREATE SQL of two database types.
 */
package quararix.repository;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import quararix.QuararixException;
import quararix.util.DBType;
import quararix.util.ValueType;

/**
 * The shared upgrade steps on an in-memory H2 database.
 */
public class AbstractUpgradeTaskTest {
	private BaseDataSourceUpgradeHandler saved;
	private Connection conn;
	private AbstractUpgradeTask task;

	@Before
	public void openH2() throws Exception {
		// The handler is static, so it is kept here and restored after the test to leave other
		// tests as they found it.
		saved = AbstractUpgradeTask.handler;
		AbstractUpgradeTask.handler = null;
		AbstractUpgradeTask.setDBType(DBType.H2);
		// An unnamed H2 in-memory database belongs to this one connection alone and is gone once
		// the connection is closed.
		conn = DriverManager.getConnection("jdbc:h2:mem:");
		task = AbstractUpgradeTask.getNewInstance(DBType.H2, conn);
	}

	@After
	public void close() throws Exception {
		conn.close();
		AbstractUpgradeTask.handler = saved;
	}

	private ResultSet column(String table, String column) throws Exception {
		// The table and column names are passed in upper case because H2 stores unquoted
		// identifiers that way.
		ResultSet rs = conn.getMetaData().getColumns(null, null, table, column);
		rs.next();
		return rs;
	}

	@Test
	public void createTableGivesEachKeyItsOwnTypeAndLength() throws Exception {
		// Only c_id is listed as a key; its length 20 must come out as VARCHAR(20), while c_n
		// stays INTEGER.
		task.createTable("t_k", new String[] { "c_n", "c_id" }, new ValueType[] { ValueType.INTEGER, ValueType.STRING },
				new boolean[] { true, false }, new String[] { "c_id" }, new int[] { 0, 20 });
		ResultSet id = column("T_K", "C_ID");
		assertEquals(Types.VARCHAR, id.getInt("DATA_TYPE"));
		assertEquals(20, id.getInt("COLUMN_SIZE"));
		assertEquals(Types.INTEGER, column("T_K", "C_N").getInt("DATA_TYPE"));
	}

	@Test
	public void alterColumnRunsOnTheTasksConnection() throws Exception {
		task.createTable("t_a", task.column("c_a", ValueType.STRING, 10));
		// The column made with length 10 ends up 255 long and not nullable once the alter has run
		// on this connection.
		task.alterColumn("t_a", task.columnNotNull("c_a"), task.column("c_a"));
		ResultSet a = column("T_A", "C_A");
		assertEquals(255, a.getInt("COLUMN_SIZE"));
		assertEquals(DatabaseMetaData.columnNoNulls, a.getInt("NULLABLE"));
	}

	@Test(expected = QuararixException.class)
	public void aFailedPrimaryKeyRebuildIsThrown() throws Exception {
		task.createTable("t_p", task.column("c_a"));
		// Two rows with the same value, so a primary key on c_a cannot be built and the rebuild
		// must end in QuararixException.
		task.executeUpdate("insert into t_p(c_a) values(?)", "x");
		task.executeUpdate("insert into t_p(c_a) values(?)", "x");
		task.addPrimaryKeyGeneral(null, "t_p", new String[] { "c_a" });
	}

	@Test
	public void theHandlerFollowsTheDatabaseType() throws Exception {
		String[] names = { "c_d" };
		ValueType[] types = { ValueType.DOUBLE };
		boolean[] nullable = { true };
		// The same DOUBLE column is written "double precision" for PostgreSQL and "double" for H2.
		assertEquals("create table t_d(c_d double precision null)",
				UpgradeHelper.getCreateSQL(DBType.POSTGRESQL, "t_d", names, types, nullable, null));
		assertEquals("create table t_d(c_d double null)",
				UpgradeHelper.getCreateSQL(DBType.H2, "t_d", names, types, nullable, null));
	}
}
