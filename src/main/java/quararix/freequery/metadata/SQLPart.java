package quararix.freequery.metadata;

/**
 * A piece of SQL built from an expression.
 */
public class SQLPart {
}
