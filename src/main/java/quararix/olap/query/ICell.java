package quararix.olap.query;

/**
 * A cell of a query result.
 */
public interface ICell {
}
