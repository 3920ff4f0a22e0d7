/*
 * Wraps a JDBC Connection in a dynamic proxy that opens the physical connection lazily, through
 * the given Callable, on the first call that needs it. Statements it returns are wrapped by
 * RepositoryStatement together with this handler, and addStatement and closeStatement keep a count
 * of them. When the count reaches zero in auto-commit mode, the physical connection is closed and
 * dropped, so the next call opens a fresh one. The last isolation set through the proxy is applied
 * again to each fresh connection.
 */
package quararix.connectionpool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;

public final class RepositoryConnection implements InvocationHandler{
    private Callable<Connection> callable;
    private Connection conn;
    /**
     * Statement/PreparedStatement/CallableStatement的个数。
     */
    private int count;
    /**
     * The isolation last set through the proxy, set again on each fresh physical connection.
     */
    private Integer isolation;
    private RepositoryConnection(Callable<Connection> callable) {
        this.callable = callable;
    }
    public static Connection create(Callable<Connection> callable){
        RepositoryConnection handler = new RepositoryConnection(callable);
        return (Connection)Proxy.newProxyInstance(
                RepositoryConnection.class.getClassLoader(),
                new Class[]{Connection.class}, handler);
    }
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // With no physical connection, close, clearWarnings, getAutoCommit and isClosed are
        // answered directly so that none of them opens one.
        if (conn == null){
            String methodName = method.getName();
            if (methodName.equals("close") || methodName.equals("clearWarnings")){
                //return null可以避免新建物理连接
                return null;
            }
            if (methodName.equals("getAutoCommit")){
                //避免新建物理连接，仅用于hibernate判断是否autocommit模式。
                return true;
            }
            if (methodName.equals("isClosed")){
                //避免新建物理连接，仅用于hibernate判断连接是否已关闭。
                return false;
            }
            // The begin/end pair brackets the open; end still runs if call() or setting the
            // isolation fails.
            QuararixRepositoryConnection.beginGetConnection();
            try{
                conn = callable.call();
                if (isolation != null){
                    conn.setTransactionIsolation(isolation);
                }
            }finally{
                QuararixRepositoryConnection.endGetConnection();
            }
        }
        Object val;
        try{
        	val = method.invoke(conn, args);
        }catch(InvocationTargetException e){
        	//invoke时，原有的exception会被封装进InvocationTargetException
        	//因此我们需要拿出原有的exception再抛一遍。
        	throw e.getCause();
        }
        // The isolation is recorded only after the call succeeds, so a rejected value is not
        // reapplied later.
        if (method.getName().equals("setTransactionIsolation")){
            isolation = (Integer)args[0];
        }
        
        // Matches every Statement result, including prepared and callable ones.
        if (val instanceof Statement){
            return RepositoryStatement.create(this, val);
        }
        return val;
    }
    public void addStatement(){
        count++;
    }
    /**
     * Outside auto-commit the connection stays open so its transaction can finish; an SQLException
     * while checking or closing is ignored.
     */
    public void closeStatement(){
        count--;
        if (count == 0){
            try{
                if (conn.getAutoCommit()){
                    conn.close();
                    conn = null;
                }
            }catch(SQLException e){
            }
        }
    }
}
