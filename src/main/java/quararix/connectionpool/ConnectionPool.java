/*
 * Keeps one Pool per URL-and-user key, created on first request and shared by all callers through
 * the singleton. getConnection finds or creates the pool under the map's lock, then borrows
 * outside that lock. borrow reuses validated idle connections, opens new ones below the limit, or
 * waits on the pool's monitor for giveBack's notifyAll. Each lent connection is a proxy whose
 * first close() calls giveBack, which rolls back open work and pushes the connection back as idle.
 * closePool detaches pools, so connections still lent out are closed when they come back.
 */
package quararix.connectionpool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pools of JDBC connections opened through DriverManager, one pool per URL and user. A connection
 * handed out goes back to its pool on close(), with auto-commit on again; an idle connection is
 * checked by the validation method of its connection info before it is handed out again.
 */
public final class ConnectionPool {
    private static final ConnectionPool INSTANCE = new ConnectionPool();
    /**
     * One deadline is fixed at the start of borrow from this value, so repeated wakeups never
     * extend the total wait past 30 seconds.
     */
    private static final long WAIT_MILLIS = 30000;

    /**
     * Guarded by locking on itself. Infos with the same URL and user share one pool, and the first
     * such info supplies its driver, password, limit and validation settings.
     */
    private final Map<String, Pool> pools = new HashMap<String, Pool>();

    private ConnectionPool() {
    }

    public static ConnectionPool getInstance() {
        return INSTANCE;
    }

    /**
     * Waits up to 30 seconds while all getMaxConnection() connections are in use.
     */
    public Connection getConnection(IConnectionInfo info) throws SQLException {
        Pool pool;
        synchronized (pools) {
            pool = pools.get(key(info));
            if (pool == null) {
                pool = new Pool(info);
                pools.put(key(info), pool);
            }
        }
        // The Pool's own monitor serialises borrowers of that pool only, so a long wait here does
        // not block lookups for other keys.
        return pool.borrow();
    }

    /**
     * Closes the idle connections of the pool of info (of every pool when info is null); the
     * connections in use are closed when they are given back.
     */
    public void closePool(IConnectionInfo info) throws SQLException {
        // Pools are detached under the map lock but closed after it, so closing connections does
        // not hold up getConnection.
        List<Pool> closing = new ArrayList<Pool>();
        synchronized (pools) {
            if (info == null) {
                closing.addAll(pools.values());
                pools.clear();
            } else if (pools.containsKey(key(info))) {
                closing.add(pools.remove(key(info)));
            }
        }
        for (Pool pool : closing) {
            pool.close();
        }
    }

    private static String key(IConnectionInfo info) {
        // The newline keeps keys apart: URL "a" with user "bc" gives "a\nbc", while URL "ab" with
        // user "c" gives "ab\nc".
        return info.getUrl() + '\n' + info.getUser();
    }

    private static final class Pool {
        private final IConnectionInfo info;
        private final Deque<Connection> idle = new ArrayDeque<Connection>();
        /**
         * Physical connections this pool owns, idle or lent. It rises only after open() succeeds
         * and falls with each discard, so it is what the limit is checked against.
         */
        private int open;
        /**
         * Once set by close(), giveBack closes returned connections instead of keeping them idle.
         */
        private boolean closed;

        Pool(IConnectionInfo info) {
            this.info = info;
        }

        synchronized Connection borrow() throws SQLException {
            long end = System.currentTimeMillis() + WAIT_MILLIS;
            while (true) {
                Connection conn = idle.pollFirst();
                if (conn != null) {
                    if (isValid(conn)) {
                        return wrap(conn);
                    }
                    // A connection that fails validation is closed and its slot freed, so a later
                    // turn of the loop may open a fresh one.
                    discard(conn);
                } else if (open < Math.max(1, info.getMaxConnection())) {
                    conn = open();
                    // Counted only after the driver returns, so a failed open leaves the count as
                    // it was and its SQLException reaches the caller.
                    open++;
                    return wrap(conn);
                } else {
                    // Time left to the deadline: woken 12 s into the wait, the next wait is about
                    // 18 s; at zero or below the borrow fails.
                    long wait = end - System.currentTimeMillis();
                    if (wait <= 0) {
                        throw new SQLException("All " + open + " connections of " + info.getName() + " are in use");
                    }
                    try {
                        // Releases the pool monitor so giveBack can run. A wakeup may still find
                        // nothing free, which is why the loop checks again.
                        wait(wait);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag before turning it into an SQLException, so
                        // code further up can still see it.
                        Thread.currentThread().interrupt();
                        throw new SQLException(e);
                    }
                }
            }
        }

        private Connection open() throws SQLException {
            try {
                // Loading the class lets the driver register itself with DriverManager before the
                // connection is requested.
                Class.forName(info.getDriver());
            } catch (ClassNotFoundException e) {
                throw new SQLException("Driver not found: " + info.getDriver(), e);
            }
            return DriverManager.getConnection(info.getUrl(), info.getUser(), info.getPassword());
        }

        /**
         * Method 0 runs the validation query, 1 asks isValid, 2 reads the schemas.
         */
        private boolean isValid(Connection conn) {
            try {
                // Any value other than 1 or 2, including 0, takes the default branch.
                switch (info.getValidationQueryMethod()) {
                case 1:
                    return conn.isValid(5);
                case 2:
                    conn.getMetaData().getSchemas().close();
                    return true;
                default:
                    // With no query set, the default method accepts the connection without a round
                    // trip to the database.
                    if (info.getValidationQuery() != null) {
                        Statement stat = conn.createStatement();
                        try {
                            stat.executeQuery(info.getValidationQuery()).close();
                        } finally {
                            stat.close();
                        }
                    }
                    return true;
                }
            } catch (SQLException e) {
                // Any failure marks the connection invalid, and borrow then discards it.
                return false;
            }
        }

        synchronized void giveBack(Connection conn) {
            try {
                if (closed) {
                    discard(conn);
                    return;
                }
                // Rolling back and turning auto-commit on gives the next borrower a clean start.
                // If either step fails, the connection is discarded instead of pooled.
                if (!conn.getAutoCommit()) {
                    conn.rollback();
                    conn.setAutoCommit(true);
                }
                // Pushed to the same end borrow polls from, so the most recently returned
                // connection is reused first.
                idle.addFirst(conn);
            } catch (SQLException e) {
                discard(conn);
            }
            // Also runs after a discard, since that frees a slot for a waiting borrower to open a
            // new connection.
            notifyAll();
        }

        private void discard(Connection conn) {
            // The slot is freed before closing, so a close that throws still counts the connection
            // as dropped.
            open--;
            try {
                conn.close();
            } catch (SQLException e) {
                // the connection is dropped anyway
            }
        }

        synchronized void close() {
            closed = true;
            while (!idle.isEmpty()) {
                discard(idle.pollFirst());
            }
        }

        private Connection wrap(final Connection conn) {
            return (Connection) Proxy.newProxyInstance(ConnectionPool.class.getClassLoader(),
                    new Class[] { Connection.class }, new InvocationHandler() {
                        // Per-proxy flag: later close() calls do nothing, so one lending never
                        // gives the connection back twice.
                        private boolean released;

                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String name = method.getName();
                            if (name.equals("close")) {
                                if (!released) {
                                    released = true;
                                    giveBack(conn);
                                }
                                return null;
                            }
                            // After release the proxy reports closed without asking the physical
                            // connection, which may already serve another borrower.
                            if (name.equals("isClosed") && released) {
                                return true;
                            }
                            // Object's own methods (equals, hashCode, toString) still pass through
                            // after release; every Connection method throws instead.
                            if (released && method.getDeclaringClass() != Object.class) {
                                throw new SQLException("Connection is closed");
                            }
                            try {
                                return method.invoke(conn, args);
                            } catch (InvocationTargetException e) {
                                // Rethrows the driver's own exception, such as an SQLException,
                                // instead of the reflection wrapper.
                                throw e.getCause();
                            }
                        }
                    });
        }
    }
}
