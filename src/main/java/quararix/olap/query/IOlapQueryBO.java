package quararix.olap.query;

/**
 * The business object of one OLAP query.
 */
public interface IOlapQueryBO {
}
