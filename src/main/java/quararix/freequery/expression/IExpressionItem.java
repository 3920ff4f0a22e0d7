package quararix.freequery.expression;

/**
 * An item of an expression: a table, or a nested expression.
 */
public interface IExpressionItem {
}
