/*
 * Pins the SQL that the PostgreSQL upgrade path generates, with no database involved: the task
 * gets a null connection and every test compares strings. Table and column names come out in lower
 * case. Types map STRING to varchar, DOUBLE to double precision, DATETIME to TIMESTAMP, ASCII to
 * text, BINARY to bytea and LONG to BIGINT, and indexes and primary keys are dropped by name. The
 * last tests cover duplicate-key detection by SQL state and the types used for OpenGauss and
 * Greenplum.
 */
package quararix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import quararix.util.DBType;
import quararix.util.ValueType;

public class QuararixPOSTGRESQLUpgradeHandlerTest {
	private static final DBType PG = DBType.POSTGRESQL;
	private BaseDataSourceUpgradeHandler saved;
	private AbstractUpgradeTask task;

	@Before
	public void usePostgreSQL() {
		// The static handler is cleared before setDBType, and tableIsRenamedByAlterTable relies on
		// a PostgreSQL handler being in place afterwards; the saved one is put back after each
		// test.
		saved = AbstractUpgradeTask.handler;
		AbstractUpgradeTask.handler = null;
		AbstractUpgradeTask.setDBType(PG);
		// A null connection is enough because these tests build SQL strings and never run them.
		task = AbstractUpgradeTask.getNewInstance(PG, null);
	}

	@After
	public void restore() {
		AbstractUpgradeTask.handler = saved;
	}

	@Test
	public void createTableMapsTypesAndListsTheKey() {
		// STRING with length 20 gives varchar(20), and the zero lengths of the other types are
		// unused. Each column gets not null or null from its nullable flag, and the key list
		// closes the statement.
		assertEquals("create table t_a(c_id varchar(20) not null,c_num double precision null,c_time TIMESTAMP null,"
				+ "c_text text null,c_data bytea null,primary key(c_id))",
				UpgradeHelper.getCreateSQL(PG, "T_A", new String[] { "C_ID", "C_NUM", "C_TIME", "C_TEXT", "C_DATA" },
						new ValueType[] { ValueType.STRING, ValueType.DOUBLE, ValueType.DATETIME, ValueType.ASCII, ValueType.BINARY },
						new boolean[] { false, true, true, true, true }, new String[] { "C_ID" }, new int[] { 20, 0, 0, 0, 0 }));
		// Without a lengths array STRING gets varchar(255), and the schema s comes before the
		// table name.
		assertEquals("create table s.t_b(c_a varchar(255) not null,c_b BIGINT not null,primary key(c_a,c_b))",
				task.getCreateSQLNotLowerCase(PG, "s", "t_b", new String[] { "c_a", "c_b" },
						new ValueType[] { ValueType.STRING, ValueType.LONG }, new boolean[] { false, false }, new String[] { "c_a", "c_b" }));
	}

	@Test
	public void addColumnStatesTypeAndNullability() {
		assertEquals("alter table t_a add c_b BIGINT not null ", UpgradeHelper.getAddColumnSQL(PG, "T_A", "C_B", ValueType.LONG, false));
		assertEquals("alter table t_a add c_c text null ", UpgradeHelper.getAddColumnSQL(PG, "T_A", "C_C", ValueType.ASCII, true));
	}

	@Test
	public void alterColumnChangesTypeAndNullabilityApart() throws SQLException {
		// Type and nullability change in two clauses of one statement; a column given by name only
		// becomes varchar(255) and drops not null.
		assertEquals("alter table t_a alter column c_a type varchar(50), alter column c_a set not null",
				task.getAlterColumnSql("T_A", task.columnNotNull("C_A", ValueType.STRING, 50)));
		assertEquals("alter table t_a alter column c_b type varchar(255), alter column c_b drop not null", task.getAlterColumnSql("T_A", "C_B"));
		// alterColumnLength changes only the type and leaves nullability alone.
		assertEquals("alter table t_a alter column c_a type varchar(100)", UpgradeHelper.alterColumnLength(PG, "T_A", "C_A", 100));
		assertEquals("ALTER TABLE s.t_a ALTER COLUMN c_a SET NOT NULL", UpgradeHelper.getAlterColumnNotNullSQL(PG, "s", "T_A", "C_A"));
	}

	@Test
	public void indexesAreDroppedByNameOnly() {
		assertEquals("CREATE INDEX i_a ON t_a ( c_a)", UpgradeHelper.getAddIndexSQL(PG, "T_A", "i_a", "C_A"));
		// The column list is passed through as written, so its spacing differs from the
		// single-column form, and true adds unique.
		assertEquals("CREATE unique INDEX i_b ON t_a ( c_a,c_b )", task.getAddIndexSQL("T_A", "i_b", "c_a,c_b", null, true));
		// The index is dropped by name with IF EXISTS, and the table name does not appear.
		assertEquals("DROP INDEX IF EXISTS i_a", UpgradeHelper.getDropIndex(PG, "T_A", "i_a"));
	}

	@Test
	public void primaryKeyIsDroppedByItsDefaultName() {
		// The dropped constraint is the lower-cased table name plus _pkey, with or without a
		// schema prefix, while an added key is named with _pk.
		assertEquals("alter table t_a drop constraint t_a_pkey", UpgradeHelper.getDropPrimaryKeySQL(PG, null, "T_A"));
		assertEquals("alter table s.t_a drop constraint t_a_pkey", UpgradeHelper.getDropPrimaryKeySQL(PG, "s", "T_A"));
		assertEquals("alter table t_a add constraint t_a_pk primary key (c_a, c_b)",
				UpgradeHelper.getAddPrimaryKeySQL(PG, null, "T_A", new String[] { "C_A", "C_B" }));
	}

	@Test
	public void tableIsRenamedByAlterTable() throws SQLException {
		assertEquals("alter table t_a rename to t_b", AbstractUpgradeTask.handler.getRenameTableSQL("t_a", "t_b"));
	}

	@Test
	public void duplicateKeyIsKnownByItsState() {
		// Only the SQL state decides. 23505, PostgreSQL's unique violation, counts whatever the
		// message says, and 23503, a foreign key violation, does not count even with a Duplicate
		// entry message.
		assertTrue(AbstractUpgradeTask.isDuplicateEntryException(new SQLException("doppelter Schlüssel", "23505")));
		assertFalse(AbstractUpgradeTask.isDuplicateEntryException(new SQLException("Duplicate entry", "23503")));
	}

	@Test
	public void openGaussAndGreenplumStartFromThePostgreSQLTypes() {
		// OpenGauss uses VARCHAR(510) for STRING but keeps bytea. Greenplum keeps double precision
		// and honours an explicit length such as 40.
		assertEquals("VARCHAR(510)", UpgradeHelper.getColumnTypeSQL(DBType.OPENGAUSS, ValueType.STRING));
		assertEquals("bytea", UpgradeHelper.getColumnTypeSQL(DBType.OPENGAUSS, ValueType.BINARY));
		assertEquals("double precision", UpgradeHelper.getColumnTypeSQL(DBType.GREENPLUM, ValueType.DOUBLE));
		assertEquals("varchar(40)", UpgradeHelper.getColumnTypeSQL(DBType.GREENPLUM, ValueType.STRING, 40));
	}
}
