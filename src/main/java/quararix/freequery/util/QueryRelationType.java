package quararix.freequery.util;

public enum QueryRelationType {
    /** 主查询 **/
    MAIN,
    /** 子查询 **/
    SUB,
    /** 结果合并 **/
    UNION,
    /** 保留重复结果的结果合并 **/
    UNION_ALL,
    /** 未定义 **/
    UNDEFINE
}
