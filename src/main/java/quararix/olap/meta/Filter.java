package quararix.olap.meta;

/**
 * A filter of an OLAP query.
 */
public class Filter {
}
