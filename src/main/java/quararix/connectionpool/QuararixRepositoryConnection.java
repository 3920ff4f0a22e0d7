package quararix.connectionpool;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Brackets the fetching of a physical repository connection. One thread at a time fetches; a
 * thread may nest the brackets, and each begin needs its end.
 */
public final class QuararixRepositoryConnection {
    private static final ReentrantLock LOCK = new ReentrantLock();

    private QuararixRepositoryConnection() {
    }

    public static void beginGetConnection() {
        LOCK.lock();
    }

    public static void endGetConnection() {
        LOCK.unlock();
    }
}
