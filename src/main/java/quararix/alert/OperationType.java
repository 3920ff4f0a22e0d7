/*
 * Operation kinds passed to ICatalogTreeModule.addOperationLog when a tree node operation is
 * logged.
 */
package quararix.alert;

public enum OperationType {
    /**
     * 创建节点 
     */
    CREATE,
    QUERY,
    UNKOWN
}
