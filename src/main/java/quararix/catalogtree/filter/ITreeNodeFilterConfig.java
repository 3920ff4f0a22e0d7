package quararix.catalogtree.filter;

import java.util.List;

import quararix.catalogtree.ICatalogElement;

/**
 * 组装树节点的过滤器调用此接口获取配置信息，判断节点是否合法。
 */
public interface ITreeNodeFilterConfig
{

    /**
     * @return 树节点的父节点ID是本参数值，才能加到目录树中.如果有些元素的父节点不可以直接获取，则应的元素的parentID应该设置成null.
     */
    String getParentId();

    /**
     * @return 权限类型
     */
    String getPurviewType();

    /**
     * 返回值是true或false。true：只保留数据文件夹，把非数据文件夹踢掉；false：不踢掉。如果顶级文件夹是非数据文件夹，以此值为准。
     */
    boolean isIgnoreFolder();

    /**
     * 返回值是true或false。true：隐藏子元素为空(不包括子元素为非数据类型元素)的文件夹,不包括空的非数据文件夹；false：不隐藏。如果顶级文件夹是隐藏子元素为空的文件夹，以此值为准。
     */
    boolean isIgnoreNoResourceFolder();

    /**
     * 树节点的类型必需是本参数包含的类型之一（文件夹类型除外）.可以是多个类型，如{"Folder","rpteditor","olapquery","queryset"}
     */
    List<String> getResourceTypes();

    /**
     * @return 元素是否是子元素为空(不包括子元素为非数据类型元素)的文件夹
     */
    boolean isNoResourceFolder(ICatalogElement element);

    /**
     * @return true：是叶子节点；false：不是叶子节点
     */
    boolean isLeafNode(ICatalogElement element);
}
