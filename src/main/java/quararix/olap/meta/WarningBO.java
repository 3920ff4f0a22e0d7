package quararix.olap.meta;

/**
 * A warning rule of an OLAP query.
 */
public class WarningBO {
}
