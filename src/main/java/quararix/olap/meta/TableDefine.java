package quararix.olap.meta;

/**
 * The table settings of an OLAP query.
 */
public class TableDefine {
}
