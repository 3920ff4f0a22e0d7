/*
 * Wraps a statement in a dynamic proxy that forwards every call to it. create counts the statement
 * as open with addStatement before the proxy exists. Only the first close calls closeStatement on
 * the owning connection.
 */
package quararix.connectionpool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Statement proxy of a RepositoryConnection: it counts the statement as open until its first
 * close, so that the connection can give back its physical connection.
 */
public final class RepositoryStatement implements InvocationHandler {
    private final RepositoryConnection connection;
    private final Object statement;
    /**
     * Set before the real close runs, so a second close returns null without reaching the
     * statement or lowering the count again.
     */
    private boolean closed;

    private RepositoryStatement(RepositoryConnection connection, Object statement) {
        this.connection = connection;
        this.statement = statement;
    }

    /**
     * The proxy has the statement's own kind: CallableStatement, PreparedStatement or Statement.
     */
    public static Statement create(RepositoryConnection connection, Object statement) {
        // CallableStatement is tested first because it extends PreparedStatement, which extends
        // Statement. The proxy gets the narrowest of the three, so callers can cast it to that
        // type.
        Class<?> type = statement instanceof CallableStatement ? CallableStatement.class
                : statement instanceof PreparedStatement ? PreparedStatement.class : Statement.class;
        connection.addStatement();
        return (Statement) Proxy.newProxyInstance(RepositoryStatement.class.getClassLoader(),
                new Class[] { type }, new RepositoryStatement(connection, statement));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (!method.getName().equals("close")) {
            return call(method, args);
        }
        if (closed) {
            return null;
        }
        closed = true;
        try {
            return call(method, args);
        } finally {
            // In finally, so the count drops even when the statement's own close throws.
            connection.closeStatement();
        }
    }

    private Object call(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(statement, args);
        } catch (InvocationTargetException e) {
            // Rethrows the statement's own exception instead of the reflection wrapper.
            throw e.getCause();
        }
    }
}
