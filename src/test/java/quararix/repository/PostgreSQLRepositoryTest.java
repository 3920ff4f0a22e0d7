package quararix.repository;

import org.junit.BeforeClass;

import quararix.util.DBType;

/**
 * The repository on the PostgreSQL server that .ci/services starts.
 */
public class PostgreSQLRepositoryTest extends RepositoryOnServer {
	@BeforeClass
	public static void start() throws Exception {
		startOn(DBType.POSTGRESQL);
	}
}
