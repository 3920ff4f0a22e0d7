package quararix.catalogtree;

/**
 * 快速授权类型
 */
public enum QuickAuthAction {

    /** 参考授权 */
    REFERENCE,

    /** 高级授权 */
    ADVANCE,

    /** 删除参考授权 */
    DELETE_REF,

    /** 删除高级授权 */
    DELETE_ADVANCE
}
