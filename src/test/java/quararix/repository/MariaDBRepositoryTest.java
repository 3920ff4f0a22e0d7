package quararix.repository;

import org.junit.BeforeClass;

import quararix.util.DBType;

/**
 * The repository on the MariaDB server that .ci/services starts.
 */
public class MariaDBRepositoryTest extends RepositoryOnServer {
	@BeforeClass
	public static void start() throws Exception {
		startOn(DBType.MARIADB);
	}
}
