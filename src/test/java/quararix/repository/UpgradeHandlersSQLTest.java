/*
 * Builds the SQL of upgrade handlers for databases that are not run here and compares it with
 * fixed strings, one database's syntax at a time. No connection is used; the task only supplies
 * column descriptions.
 */
package quararix.repository;

import static org.junit.Assert.assertEquals;

import java.sql.SQLException;

import org.junit.Test;

import quararix.util.ValueType;

/**
 * The SQL of the handlers of databases that do not run here, against each database's syntax.
 */
public class UpgradeHandlersSQLTest {
	/**
	 * Made with no database type and no connection; the tests use it only to describe columns.
	 */
	private final AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(null, null);

	@Test
	public void damengSetsNotNullWithoutRetypingTheColumn() {
		// The table and column are passed in upper case and come out in lower case, with a
		// trailing space.
		assertEquals("ALTER TABLE t_a ALTER COLUMN c_n SET NOT NULL ",
				new QuararixDAMENGUpgradeHandler().getAlterColumnNotNullSQL(null, "T_A", "C_N"));
	}

	@Test
	public void gbase8tDeclaresASingleColumnKeyOfATableOfSeveralColumns() throws SQLException {
		// The key column is not null and every other column is null, and the key is declared once
		// at the end in a primary key clause.
		assertEquals("create table t_k(c_id varchar(255) not null,c_name varchar(255) null,primary key(c_id))",
				new QuararixGBASE8TUpgradeHandler().getCreateTableSQL("t_k", task.columnPK("c_id"), task.column("c_name")));
	}

	@Test
	public void kingbaseSetsNotNull() {
		assertEquals("ALTER TABLE t_a ALTER c_n SET NOT NULL ",
				new QuararixKINGBASEUpgradeHandler().getAlterColumnNotNullSQL(null, "T_A", "C_N"));
	}

	@Test
	public void kingbaseRetypesAPlainNameWithType() throws SQLException {
		// A column given by its bare name is retyped to varchar2(255) and made nullable in the
		// same statement.
		assertEquals("alter table t_a alter column c_b type varchar2(255), alter column c_b drop not null",
				new QuararixKINGBASEUpgradeHandler().getAlterColumnSQL("T_A", "C_B"));
	}

	@Test
	public void db2RetypesAPlainNameWithSetDataType() throws SQLException {
		// With DB2 a bare name is retyped to varchar(500); the two spaces before "set" are part of
		// the expected text.
		assertEquals("alter table t_a alter column c_b  set data type varchar(500)",
				new QuararixDB2UpgradeHandler().getAlterColumnSQL("T_A", "C_B"));
	}

	@Test
	public void db2SetsNotNullInItsOwnAlterColumnClause() throws SQLException {
		// The not-null part is a second "alter column" clause after the retype, with no comma
		// between the two.
		assertEquals("alter table t_a alter column c_a  set data type integer alter column c_a set not null",
				new QuararixDB2UpgradeHandler().getAlterColumnSQL("T_A", task.columnNotNull("C_A", ValueType.INTEGER)));
	}

	@Test
	public void gauss200RetypesAPlainNameWithType() throws SQLException {
		// Gauss200 retypes a bare name to VARCHAR(510) and drops not null in the same statement.
		assertEquals("alter table t_a alter column c_b type VARCHAR(510), alter column c_b drop not null",
				new QuararixGAUSS200UpgradeHandler().getAlterColumnSQL("T_A", "C_B"));
	}
}
