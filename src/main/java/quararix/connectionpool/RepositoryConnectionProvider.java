/*
 * Hibernate connection provider that hands out lazy RepositoryConnection proxies. Connection info
 * comes from the caller or, when null, from the DAOModule singleton found by reflection. A URL
 * starting with "JNDI:" is resolved by a JNDI lookup on each physical open; any other URL is
 * served by the ConnectionPool singleton. The isolation from hibernate.connection.isolation is set
 * on proxies from the no-argument getConnection, and the proxy remembers it for later physical
 * connections.
 */
package quararix.connectionpool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.hibernate.HibernateException;
import org.hibernate.connection.ConnectionProvider;
import org.hibernate.util.PropertiesHelper;

import quararix.QuararixException;
import quararix.repository.DAOErrorCode;
import quararix.repository.IDAOModule;

public class RepositoryConnectionProvider implements ConnectionProvider{
    /**
     * Null when the property is absent, in which case no isolation is set.
     */
    private Integer isolation;
    public void configure(Properties properties) throws HibernateException {
        this.isolation = PropertiesHelper.getInteger("hibernate.connection.isolation", properties);
    }
    public Connection getConnection() throws HibernateException, SQLException {
        // Setting isolation on the proxy is not one of its short-circuited calls, so it opens the
        // physical connection at once.
        Connection conn = getConnection(null);
        if (isolation!=null){
            conn.setTransactionIsolation(isolation);
        }
        return conn;
    }
    @SuppressWarnings("deprecation")
    public Connection getConnection(IConnectionInfo connInfo)
            throws HibernateException {
        Connection conn;
        try{
            // Only the proxy is built inside this bracket; no physical connection is opened here.
            QuararixRepositoryConnection.beginGetConnection();
            IConnectionInfo info = connInfo;
            if (connInfo == null){
                try {
                     Class<?> clz = Class.forName("quararix.repository.DAOModule");
                     IDAOModule daoModule = (IDAOModule)clz.getMethod("getInstance").invoke(null);
                     info = daoModule.getRepository().getConnectionInfo();
                } catch (Exception e) {
                    throw new QuararixException(DAOErrorCode.CONNECT_TO_REPOSITORY_FAIL, e);
                }
            }
            final IConnectionInfo connectionInfo = info;          
            // Example: "JNDI:jdbc/repo" looks up the name "jdbc/repo".
            if(info.getUrl().startsWith("JNDI:")){
            	conn = RepositoryConnection.create(new Callable<Connection>(){
                   public Connection call() throws NamingException, SQLException{
                       // A new context is made for each physical open and closed after the lookup,
                       // even if the lookup fails.
                       InitialContext cxt = new InitialContext();
                       try{
                           DataSource ds = (DataSource)cxt.lookup(connectionInfo.getUrl().substring("JNDI:".length()));
                           return ds.getConnection();
                       }finally{
                           cxt.close();
                       }
                    }
                });
            }else{
                conn = RepositoryConnection.create(new Callable<Connection>(){
                	public Connection call() throws Exception{
                		return ConnectionPool.getInstance().getConnection(connectionInfo);
                	}
                });
            }
        } catch (Exception e) {
        	throw new QuararixException(DAOErrorCode.CONNECT_TO_REPOSITORY_FAIL, e);
        }finally{
        	QuararixRepositoryConnection.endGetConnection();
        }
        
        return conn;
    }
    public void closeConnection(Connection connection)
            throws HibernateException {
        try{
            // On a proxy with no physical connection, isClosed answers false and close returns
            // without opening one.
            if (!connection.isClosed()){
                connection.close();
            }
        }catch(Exception e){
            throw new HibernateException(e);
        }
    }
    public void close() throws HibernateException {
        try {
            // Any SQLException from shutting down the pool is rethrown as a HibernateException.
            ConnectionPool.getInstance().closePool(null);
        } catch (SQLException e) {
            throw new HibernateException(e);
        }
    }
    /**
     * Hibernate is told not to release after each statement; the proxy itself releases when its
     * last statement closes in auto-commit mode.
     */
    public boolean supportsAggressiveRelease() {
        return false;
    }
}
