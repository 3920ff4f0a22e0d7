package quararix.olap.query.querydefine;

/**
 * An automatic subtotal of an OLAP query.
 */
public class SubtotalInfo {
}
