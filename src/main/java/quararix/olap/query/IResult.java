package quararix.olap.query;

import java.util.List;

/**
 * The result of an OLAP query: its axes (0 columns, 1 rows) and its cells in row-major order.
 */
public interface IResult {
    IAxis[] getAxes();

    List<ICell> getCells();
}
