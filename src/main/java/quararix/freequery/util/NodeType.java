/*
 * Plain set of expression-node kinds, with no behaviour attached.
 */
package quararix.freequery.util;

public enum NodeType {
    EXPRESSION, TEXT, PARAM, COLUMN, FUNCTION, FUNCTION_PARAM, TABLE, USER_PROP, SUBQUERY, PARAM_IGNORE_AREA,
    FILTER, RAWSQLQUERY
}
