package quararix.metadata;

import java.util.List;

import quararix.index.IDocument;
import quararix.metadata.assist.CategoryResource;

/**
 * Extension point passed to IMetadataModule.addExtensionIndexHandler. It lets another module
 * supply its own search actions, category resources, denied index types, function and license
 * checks for indexed documents.
 */
public interface IExtensionIndexHandler {
    /**
     * 获取检索时，会调用检索的action的列表
     * @return
     */
    String[][] getActions();
    
    /**
     * 检索时获取的分类资源列表，是否还需要继续过滤
     * @param categoryResources
     */
    void processActionList(List<CategoryResource> categoryResources);
    
    /**
     * 取得不对需要索引的资源类别都对列表
     * @return
     */
    List<String> getIndexDenyTypes();
    
    /**
     * 由资源类别列表就能确定的功能权限ID，如果返回空，表示没有
     * @param categoryId 类别ID
     * @return
     */
    String getActionFuncId(String categoryId);
    
    /**
     * 文档是否可以被用户访问
     * @param doc
     * @return
     */
    boolean isDocumentAccessible(IDocument doc);
    
    /**
     * 取得相应资源类别的对应许可证编号
     * @param categoryId：用于忽略检查
     * @return
     */
    String getLicenseId(String categoryId);
    
    /**
     * 取得分类资源列表
     * @return
     */
    List<CategoryResource> getCategoryResourceList();
}
