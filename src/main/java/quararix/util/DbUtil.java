package quararix.util;

import quararix.QuararixException;
import quararix.repository.DAOErrorCode;

public final class DbUtil {

	private DbUtil() {
	}

	/**
	 * Gives {driver class, JDBC URL} for a database. serverName is "host[:port]"; for H2 it is the
	 * part before the database name, e.g. "./data" or "tcp://localhost:9092". The encoding is
	 * passed on to MySQL; the type's prop flags pick the driver generation (mysql8=true).
	 */
	public static String[] translateDriverInfo(DBType type, String driverCatalog, String serverName, String dbName,
			String dbEncoding) {
		switch (type) {
		case H2:
			return new String[] { "org.h2.Driver", "jdbc:h2:" + serverName + "/" + dbName };
		case MARIADB:
			return new String[] { "org.mariadb.jdbc.Driver", "jdbc:mariadb://" + serverName + "/" + dbName };
		case MYSQL:
			String url = "jdbc:mysql://" + serverName + "/" + dbName;
			if (!StringUtil.isNullOrEmpty(dbEncoding)) {
				url += "?useUnicode=true&characterEncoding=" + dbEncoding;
			}
			boolean mysql8 = type.getProp() != null && type.getProp().contains("mysql8=true");
			return new String[] { mysql8 ? "com.mysql.cj.jdbc.Driver" : "com.mysql.jdbc.Driver", url };
		case POSTGRESQL:
		case GREENPLUM:
			return new String[] { "org.postgresql.Driver", "jdbc:postgresql://" + serverName + "/" + dbName };
		default:
			throw new QuararixException(DAOErrorCode.REPOSITORY_UNSUPPORT_TYPE).setDetail(type.name());
		}
	}

	/**
	 * The SQL that answers count rows of sql from the (0-based) row start on: LIMIT and OFFSET where
	 * the database has them, else the standard OFFSET ... FETCH.
	 */
	public static String getLimitSql(DBType dbType, String sql, long start, int count) {
		switch (dbType) {
		case H2:
		case HSQL:
		case MYSQL:
		case MARIADB:
		case POSTGRESQL:
		case GREENPLUM:
		case OPENGAUSS:
			return sql + " LIMIT " + count + " OFFSET " + start;
		default:
			return sql + " OFFSET " + start + " ROWS FETCH NEXT " + count + " ROWS ONLY";
		}
	}
}
