package quararix.olap.query;

/**
 * A cell of a query result.
 */
public interface ICell {
    /**
     * The cell's value; null for an empty cell.
     */
    Object getValue();

    /**
     * The value as displayed; empty for an empty cell.
     */
    String getFormattedValue();
}
