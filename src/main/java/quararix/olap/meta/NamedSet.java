package quararix.olap.meta;

/**
 * A named set of an OLAP query.
 */
public class NamedSet {
}
