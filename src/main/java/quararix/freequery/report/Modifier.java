package quararix.freequery.report;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts modifications, so a cached form can tell whether it is still current.
 */
public class Modifier implements Serializable {
    private final AtomicInteger modifyCount = new AtomicInteger();

    public void modify() {
        modifyCount.incrementAndGet();
    }

    public int getModifyCount() {
        return modifyCount.get();
    }
}
