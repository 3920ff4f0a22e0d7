package quararix.index;

/**
 * Reordering constants or adding them before UNKNOWN changes their ordinal values.
 */
public enum IndexCommandType {
	// 类型
	// 下述类型, 多用于集群重建索引
	REBUILD_INDEX_BEGIN, // 开始重建索引
	REBUILD_INDEX_COUNT, // 统计中
	REBUILD_INDEX_END, // 停止重建索引
	
	// 下述类型, 单节点重建索引
	REBUILD_INDEX, // 重建索引(自动清除缓存、签名)
	CLEAN_INDEX, // 清除索引
	CLEAN_MANUAL_INDEX, // 清除索引(不需要执行clean(false)，notify(false))
	
	// 增量索引
    DELETE_DOCUMENT, // 删除文档
    ADD_DOCUMENT, // 增加文档
    
    // 仅用于计算签名，不清楚
    REBUILD_NOCLEAN,
    
    UNKNOWN; // 未知类型
}
