package quararix.metadata;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import quararix.framework.IModule;
import quararix.index.IDocument;
import quararix.index.IIndexService;
import quararix.index.IndexStatus;
import quararix.metadata.assist.CategoryResource;
import quararix.metadata.document.CatalogDocument;
import quararix.net.sf.json.JSONObject;

/**
 * Index service for catalog metadata. It adds, deletes and rebuilds documents, answers keyword and
 * reference searches, and applies license and extension-handler rules to the results.
 */
public interface IMetadataModule extends IModule {

    /**
     * Registration and unregistration work as a pair. getReferences returns the list as registered
     * so far.
     */
    public void registerReference(IReference ref);

    public List<IReference> getReferences();

    public void unRegisterReference(IReference ref);

    public void setIndexDirectory(String path);

    public String getIndexDirectory();
    
    public void rebuildAllIndex();
    
    /**
     * Returns a CountDownLatch, so a caller can block on await() until the reindex count reaches
     * zero. What counts it down is left to the implementation.
     */
    public CountDownLatch getReindexLatch();

    public void cleanAndRebuildAllIndex();

    public void addDocument(String id);

    /**
     * Ids arrive as a Set, so each id appears at most once per call. The single-id forms above and
     * below cover one document.
     */
    public void addDocuments(Set<String> idList);

    public void deleteDocument(String id);

    public void deleteDocuments(Set<String> idList);

    /**
     * 根据关键字，文档类型和用户信息，领先搜索文档标识信息
     * @param query  (searchType != 0) ,按照查询匹配字符串   (searchType == 0)，按照查询子目录ID
     * @param docType
     * @param userId，用户信息，是否有权限检索这些文档为假，则不检查权限
     * @return
     */
    public List<String> presearch(String query, List<String> docType,
            String userId);

    /**
     * 根据关键字，文档类型(搜索树) 和用户信息，连续搜索
     * @param query  (searchType != 0) ,按照查询匹配字符串   (searchType == 0)，按照查询子目录ID
     * @param docType
     * @param userId，用户信息，是否有权限检索这些文档为假，则不检查权限
     * @param start 连续查询文档列表中的某一段
     * @param limit
     */
    public List<IDocument> searchByKeywords(String query, List<String> docType,
            String userId, int start, int limit);

    /**
     * 根据关键字，文档类型和用户信息，搜索文档，要求完全匹配
     * @param query  (searchType != 0) ,按照查询匹配字符串   (searchType == 0)，按照查询子目录ID
     * @param docType
     * @param userId，用户信息，是否有权限检索这些文档为假，则不检查权限
     * @param start 连续查询文档列表中的某一段
     * @param limit
     */
    public List<IDocument> searchByKeywordsExactly(String query, List<String> docType,
            String userId, int start, int limit, double minScore);

    /**
     * 按被引用的优先级一级级显示，当前显示主题的被引用主题，不是主题本身
     * @param catalog
     * @param docType
     * @return
     */
    public List<IDocument> searchByReferenced(CategoryResource catalog,
            List<String> docType);

    /**
     * 按被引用的优先级一级级显示，当前命题主题所被引用的主题、牵引的主题和本身
     * @param catalog
     * @param docType
     * @return
     */
    public List<IDocument> searchByReferencedRecursive(CategoryResource catalog,
            List<String> docType,boolean withSelf);
    
    /**
     * Takes the same parameters and returns the same type as searchByReferencedRecursive. withSelf
     * decides whether the starting catalog itself is part of the result.
     */
    public List<IDocument> searchByReferencedRecursive2(CategoryResource catalog,
            List<String> docType,boolean withSelf);

    /**
     * 按引用优先级一级级显示
     * @param catalog
     * @param docType 当前显示主题的引用主题，不是主题本身
     * @return
     */
    public List<IDocument> searchReferringTo(CategoryResource catalog,
            List<String> docType);

    /**
     * 按引用优先级一级级显示，当前显示主题的引用主题、牵引主题
     * @param catalog
     * @param docType
     * @return
     */
    public List<IDocument> searchReferringToRecursive(CategoryResource catalog,
            List<String> docType,boolean withSelf);

    /**
     * 清除手工添加的可搜索元素
     * @return 是否成功
     */
    public boolean cleanManualIndex();
    
    /**
     * 设置索引服务器的路径
     * @param url
     */
    public void setIndexServerUrl(String url);

    public List<List<String>> loadManualIndexData();

    public IndexStatus getIndexStatus();

    public List<List<String>> getFilterTypes(CategoryResource catalog);

    /**
     * 按被引用的优先级一级级显示，当前命题主题所被引用的主题、牵引的主题和本身，取对应的嫩容器主题，如报表、分析等
     * @param catalog
     * @return
     */
    public List<String> getByReferencedFilterTypes(CategoryResource catalog);

    /**
     * 按引用优先级一级级显示，当前显示主题的引用主题、牵引主题和本身，取对应的嫩容器主题，如报表、分析等
     * @param catalog
     * @return
     */
    public List<String> getReferringToFilterTypes(CategoryResource catalog);

    /**
     * The List form below keeps order and may hold duplicates.
     */
    public void addCategoryResource(CategoryResource categoryResource);

    public void addCategoryResources(List<CategoryResource> categoryResources);

    public List<IDocument> getAllRelated(CategoryResource catalog,
            List<String> docType);

    public List<IDocument> getRelated(CategoryResource catalog,
            List<String> docType);

    public String getRebuildIndexProgress();

    /**
     * 根据Id和ElementType删除相应索引 仅供快速删除使用
     * @param elementId
     * @param elementType
     */
    public void deleteDocumentWithType(String elementId, String elementType);

    /**
     * 根据Id和ElementType删除相应索引 仅供快速删除使用
     * @param docWithType
     */
    public void deleteDocumentsWithType(final Map<String, String> docWithType);

    /**
     * 开始缓存手动添加的索引文档
     */
    public void beginAddCache();

    /**
     * 结束缓存索引文档
     */
    public void endAddCache();

    /**
     * Both counts belong to the caching started by beginAddCache and ended by endAddCache.
     */
    public int getAddCacheDocumentCount();
    
    public int getCacheIdCount();

	/**
	 * 仅仅重建指定类型的元素Id的索引
	 *
	 * @param elementTypes 指定的元素类型
	 */
	public void rebuildIndexByElementTypes(List<String> elementTypes);

	/**
	 * 全局检索是否关闭
	 *
	 * @return
	 */
	public boolean isDisableIndex();

	/**
	 * 设置全局检索是否关闭
	 *
	 * @param disableIndex
	 */
	public void setDisableIndex(boolean disableIndex);


	/**
	 * 获取配置文件中是否开启全局检索
	 */
    public void refreshDisableIndexFromConfigFile();

	/**
	 * 添加不可检索类型
	 * @param denyType 元素类型
	 */
	public void addIndexDenyTypes(String denyType);

    /**
     * The database index and the document index each carry their own long version. Each version is
     * read and written through its own getter and setter pair.
     */
    public long getDBIndexVersion();
    public void setDBIndexVersion(long dbIndexVersion);
    public long getDocIndexVersion();
    public void setDocIndexVersion(long docIndexVersion);

    /**
     * Flag for a full rebuild after startup, kept apart from the rebuild methods themselves.
     */
    public boolean isNeedRebuildAllIndexAfterStartup();
    public void setNeedRebuildAllIndexAfterStartup(boolean needRebuildAllIndexAfterStartup);

	/**
	 * 返回是否搜索服务直接使用本地索引
	 * @return
	 */
	public boolean isUseLocalIndexService();
	
	/**
	 * 判断当前登录用户是否有对应列表中资源的权限
	 * @param list
	 * @return
	 */
	public List<Boolean> checkPermission(List<IDocument> list);
	
	/**
	 * Pass the same handler instance to removeExtensionIndexHandler to undo the registration.
	 */
	public void addExtensionIndexHandler(IExtensionIndexHandler h);
	public void removeExtensionIndexHandler(IExtensionIndexHandler h);
	
	/**
	 * License filtering comes in three forms: visible catalog ids as a map, denied catalog types
	 * as a set, and a yes/no check for a single license id.
	 */
	public Map<String, String> getVisibleCatalogIdsByLicense();
	public Set<String> getDenyCatalogTypesByLicense();
	public boolean hasLicense(String licenseId);
	
	public JSONObject findModuleByType(String elementType, String category);

	/**
	 * 获取所有的搜素类型列表
	 * @return
	 */
	public JSONObject getSearchType();
	
	/**
	 * filterByDefaultRule turns the default filtering rule on or off for the returned id list.
	 */
	public List<String> getIdListFromSearchReferringTo(String query, List<String> types, boolean filterByDefaultRule);

	public IIndexService getIndexService();

	/**
	 * 启动并重建所有索引
	 * @param hasSealupOldZip
	 */
	public void startAndRebuildAllIndex(boolean hasSealupOldZip);

	/**
	 * 设置一次批处理索引的大小
	 * @param batchSize
	 */
	public void setBatchSize(int batchSize);

	/**
	 * 根据Id获取可访问的目录文档
	 * @param id 主题Id
	 * @return
	 */
	public CatalogDocument getAccessibleCatalogDocumentById(String id);
}
