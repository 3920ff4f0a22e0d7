package quararix.olap.meta;

/**
 * A saved OLAP report.
 */
public class OlapQuery {
}
