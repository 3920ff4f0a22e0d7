/*
 * ConnectionPool keys its pools by getUrl and getUser, opens connections with getDriver and
 * getPassword, and also reads the validation settings, limit and getName.
 */
package quararix.connectionpool;

import quararix.util.DBType;

/**
 * What a pooled JDBC connection is opened with.
 */
public interface IConnectionInfo {
    String getId();

    String getName();

    String getAlias();

    String getDriver();

    DBType getDriverType();

    String getDriverCatalog();

    String getUrl();

    String getUser();

    String getPassword();

    String getValidationQuery();

    int getValidationQueryMethod();

    int getMaxConnection();
}
