package quararix.olap.expression;

/**
 * A node of a parsed MDX expression.
 */
public class NodeData {
}
