package quararix.olap.query.querydefine;

/**
 * A hierarchy placed on an axis.
 */
public class HierarchyDefine {
}
