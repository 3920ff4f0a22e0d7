/*
 * Read-only view of the repository connection settings. DAOModule.getRepository returns the
 * Repository singleton through this interface, and getConnectionInfo supplies the key for the
 * connection pool.
 */
package quararix.repository;

import quararix.connectionpool.IConnectionInfo;
import quararix.util.DBType;

/**
 * Settings of the repository database.
 */
public interface IRepository {
	DBType getDatabaseType();

	String getServerName();

	String getDatabaseName();

	String getDatabaseEncoding();

	String getDriverCatalog();

	String getUsername();

	String getPass();

	int getMaxCount();

	String getValidationQuery();

	int getValidationQueryMethod();

	IConnectionInfo getConnectionInfo();
}
