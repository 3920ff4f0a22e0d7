package quararix.olap.query;

import java.util.List;

/**
 * An axis of a query result.
 */
public interface IAxis {
    List<IPosition> getPositions();
}
