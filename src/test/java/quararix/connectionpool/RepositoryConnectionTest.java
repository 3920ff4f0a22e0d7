package quararix.connectionpool;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

public class RepositoryConnectionTest {
	@Test
	public void aFreshPhysicalConnectionKeepsTheIsolationSet() throws Exception {
		Connection conn = RepositoryConnection.create(() -> DriverManager.getConnection("jdbc:h2:mem:"));
		conn.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
		// the last statement closes in autocommit mode: the physical connection is given back
		conn.createStatement().close();
		assertEquals(Connection.TRANSACTION_REPEATABLE_READ, conn.getTransactionIsolation());
		conn.close();
	}
}
