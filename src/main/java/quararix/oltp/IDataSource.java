package quararix.oltp;

import java.sql.Connection;
import java.sql.SQLException;

import quararix.util.DBType;

/**
 * A data source of the catalog.
 */
public interface IDataSource
{
	DBType getDbType();

	/**
	 * A new connection to the data source's database; the caller closes it.
	 */
	Connection getConnection() throws SQLException;
}
