/*
 * Mutable holder of the settings a connection pool is opened with. Each getter returns its field
 * as last set; unset fields are null, or 0 for the two int fields.
 */
package quararix.connectionpool;

import quararix.util.DBType;

public class DefaultConnectionInfo implements IConnectionInfo {
    private String id;
    private String name;
    private String alias;
    /**
     * ConnectionPool loads this class by name through Class.forName before it opens a connection.
     */
    private String driver;
    private DBType driverType;
    private String driverCatalog;
    /**
     * Together with user, this forms the key ConnectionPool groups connections by, so infos
     * sharing both share one pool.
     */
    private String url;
    private String user;
    private String password;
    private String validationQuery;
    /**
     * ConnectionPool reads 1 as Connection.isValid and 2 as reading the schemas; any other value,
     * including the default 0, runs validationQuery when one is set.
     */
    private int validationQueryMethod;
    /**
     * ConnectionPool treats 0 or less as 1, so an info whose limit is never set still allows one
     * connection.
     */
    private int maxConnection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public DBType getDriverType() {
        return driverType;
    }

    public void setDriverType(DBType driverType) {
        this.driverType = driverType;
    }

    public String getDriverCatalog() {
        return driverCatalog;
    }

    public void setDriverCatalog(String driverCatalog) {
        this.driverCatalog = driverCatalog;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    public int getValidationQueryMethod() {
        return validationQueryMethod;
    }

    public void setValidationQueryMethod(int validationQueryMethod) {
        this.validationQueryMethod = validationQueryMethod;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public void setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
    }
}
