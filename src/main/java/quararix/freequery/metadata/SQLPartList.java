package quararix.freequery.metadata;

/**
 * The SQL pieces of an expression.
 */
public class SQLPartList {
}
