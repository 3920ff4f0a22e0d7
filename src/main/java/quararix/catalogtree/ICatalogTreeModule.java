package quararix.catalogtree;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import quararix.catalogtree.migrate.IImportResources;
import quararix.framework.IModule;
import quararix.framework.RemoteInterface;
import quararix.repository.AbstractDAO;
import quararix.repository.IResource;
import quararix.user.IDepartment;
import quararix.user.IRole;
import quararix.user.IUser;

/**
 * 
 * 仓库目录树模块
 * 
 * 
 */
@RemoteInterface
public interface ICatalogTreeModule extends IModule
{
	
	public List<CascadeDuplicator> getCascadeDuplicators();
	
	public void registerDAO(String tpe, AbstractDAO dao);
	
	public void registerCascadeDeleteDAO(String tpe, AbstractDAO dao);
	
	public void registerNonChildElementType(String type);
	
	public void registerFolderType(String type);

	/**
	 * Registers an Importer together with an Exporter; Exporter.accept decides which catalog
	 * elements that exporter takes.
	 */
	public void registerExporter(Importer importer, Exporter exporter);
	
	/**
	 * Overload that registers an IExportSessions instead of an Importer and Exporter pair.
	 */
	public void registerExporter(IExportSessions exportSession);

	/**
	 * 查询所有根目录
	 *
	 * @return
	 */
	List<? extends ICatalogElement> getRootElements();

	/**
	 * 查询指定目录下的子目录元素，包括目录和叶子元素
	 * 
	 * @param id
	 *            指定目录的id
	 * @return
	 */
	List<? extends ICatalogElement> getChildElements(String id);
	
	/**
	 * 查询指定目录下指定权限类型的子目录元素，包括目录和叶子元素
	 * 
	 * @param id
	 *            指定目录的id
	 * @return
	 */
	List<? extends ICatalogElement> getChildElementsWithPurviewType(String id, String purviewType);

	/**
	 * 得到所有子节点
	 * 
	 * @param id
	 * @return
	 */
	List<? extends ICatalogElement> getAllChildren(String id);

	/**
	 * 查询指定目录元素的父目录
	 * 
	 * @param id
	 *            指定目录元素的id
	 * @return
	 */
	ICatalogElement getParentCatalogElement(String id);

	/**
	 * 根据id查询目录元素
	 * 
	 * @param id
	 * @return
	 */
	ICatalogElement getCatalogElementById(String id);

	/**
	 * 查询指定目录下指定名称的目录元素
	 * 
	 * @param parentId
	 * @param name
	 * @return
	 */
	ICatalogElement getChildElementByName(String parentId, String name);

	/**
	 * 根据类型在获取指定元素的子目录元素
	 * 
	 * @param parentId
	 * @param type
	 * @return
	 */
	ICatalogElement getChildElementByType(String parentId, String type);
	
	ICatalogElement getChildElementByRefType(String parentId, String refType);

	/**
	 * 根据id在获取指定元素的子目录元素
	 * 
	 * @param parentId
	 * @param id
	 * @return
	 */
	ICatalogElement getChildElementById(String parentId, String id);

	/**
	 * 根据资源获取目录树节点
	 * 
	 * @param id
	 * @return
	 */
	ICatalogElement getResourceNodeById(String id);

	/**
	 * 在指定目录下查询是否有重名的元素
	 * 
	 * @param parentId
	 * @param name
	 * @param type
	 * @return
	 */
	boolean hasDuplicateName(String parentId, String name, String type);
	
	/**
	 * 在指定目录下查询是否有重名的元素
	 * 
	 * @param parentId
	 * @param name
	 * @param type
	 * @return
	 */
	boolean hasDuplicateNameExceptOne(String parentId, String name, String type);

	/**
	 * 创建资源在仓库树的节点，包括目录和叶子节点
	 * 
	 * @param parentId
	 *            父目录的id
	 * @param resource
	 *            资源节点对应的资源
	 * @param name
	 *            节点名
	 * @param order 序号
	 * @param extended 扩展属性
	 * @param setCurrentUserAsOwner 是否将当前用户设为owner
	 * @return
	 */
	ICatalogElement createResourceNode(String parentId, IResource resource, String name,
	                                      int order, String extended, boolean setCurrentUserAsOwner);
	
	/**
	 * @param parentId
	 * @param resource
	 * @param name
	 * @param order
	 * @param extended 扩展属性
	 * @return
	 */
	ICatalogElement createResourceNode(String parentId, IResource resource, String name,
	                                   int order, String extended);

	/**
	 * @param parentId
	 * @param resource
	 * @param name
	 * @param order
	 * @return
	 */
	ICatalogElement createResourceNode(String parentId, IResource resource, String name, int order);

	/**
	 * @param parentId
	 * @param resource
	 * @param name
	 * @return
	 */
	ICatalogElement createResourceNode(String parentId, IResource resource, String name);
	
	/**
	 * Overload without order or extended values; the owner flag means the same as in the
	 * six-argument form.
	 */
	ICatalogElement createResourceNode(String parentId, IResource resource, String name, boolean setCurrentUserAsOwner);
	
	/**
	 * 创建目录节点
	 * 
	 * @param parentId
	 *            父目录的id
	 * @param name
	 *            节点名
	 * @param alias
	 *            别名
	 * @param desc
	 *            节点描述
	 * @param type
	 *            资源类型
	 * @param setCurrentUserAsOwner 是否将当前用户设为owner
	 * @return
	 */
	ICatalogElement createFolder(String parentId, String name, String alias, String desc, String type, boolean setCurrentUserAsOwner);
	
	/**
	 * Same arguments as createFolder plus an extended string.
	 */
	ICatalogElement createFolderElement(String parentId, String name, String alias, String desc, String type, boolean setCurrentUserAsOwner, String extended);
	
	/**
	 * Same as createFolder, except that the caller supplies the new folder's id first.
	 */
	ICatalogElement createFolderById(String id, String parentId, String name, String alias, String desc, String type, boolean setCurrentUserAsOwner);

	/**
	 * 更新目录树节点信息
	 * 
	 * @param id
	 *            目录id
	 * @param name
	 *            目录名
	 * @param desc
	 *            目录描述
	 */
	void updateCatalogElement(String id, String name, String desc);
	
	/**
	 * Takes an alias where the three-argument form takes desc.
	 */
	void updateCatalogElement(String id, String name, String alias, boolean modifiedParentDate);
	
	void updateCatalogElementEx(String id, String name, String alias, boolean modifiedParentDate);
	
	void updateCatalogElementImage(String id, String imageid);
	

	/**
	 * 删除目录树节点，目录不为空时无法删除；<br />
	 * 删除叶子结点，将会删除对应的资源。
	 * 
	 * @param id
	 *            目录id
	 */
	void deleteCatalogElement(String id);

	/**
	 * 不知道资源是否存在时，用此删除方法。
	 * @param id
	 */
	void deleteCatalogElementIfExsit(String id);


	void deleteCatalogElementWithoutCheck(String id);

	/**
	 * 更新目录树节点信息
	 * 
	 * @param id
	 *            目录id
	 * @param name
	 *            目录名
	 * @param desc
	 *            目录描述
	 * @param ext
	 *            扩展信息
	 */
	void updateCatalogElementExOther(String id, String name, String desc, boolean isAlias, String ext, boolean isHTML);

	void updateCatalogElementExtended(String id, String extended);

	void updateCatalogNode(String id, String name, String desc);

	/**
	 * 获取目录节点的分派权限
	 * 
	 * @param id
	 *            目录节点id
	 * @return
	 */
	IResourcePermission getAssignedPermissions(String id);
	
	IResourcePermission getAssignedPermissionsIgnorePurview(String id);

	/**
	 * 获取目录节点的继承权限
	 * 
	 * @param id
	 *            目录节点id
	 * @return
	 */
	List<? extends IResourcePermissionItem> getInheritedPermissions(String id);
	
	List<? extends IResourcePermissionItem> getInheritedPermissionsByRole(String id, String roleId);

	/**
	 * 判断当前用户对指定节点路径上的目录节点是否有所需的权限
	 * 
	 * @param id
	 *            选择的目录树节点id
	 * @param purviewType
	 *            权限类型
	 */
	void assertAccessible(String id, PurviewType purviewType);

	/**
	 * 设置目录树节点的权限
	 * 
	 * @param id
	 *            目录树节点id
	 * @param isInherited
	 *            isInherited
	 * @param items
	 *            items
	 */
	void setAssignedPermissions(String id, boolean isInherited, List<? extends IResourcePermissionItem> items);
	
	/**
	 * Adds applyAllSubNodes to the setAssignedPermissions arguments.
	 */
	void setAssignedPermissionsEx(String id, boolean isInherited, boolean applyAllSubNodes, List<? extends IResourcePermissionItem> items);

	/**
	 * @param id
	 *            id
	 * @param assigneeId
	 *            assigneeId
	 * @param assigneeType
	 *            assigneeType
	 */
	void setOwner(String id, String assigneeId, AssigneeType assigneeType);

	/**
	 * 给用户分派权限 以便在级联分派或转移所有者时保留源用户的赋权信息
	 * 
	 * @param id
	 *            目录树节点/资源id
	 * @param assigneeId
	 *            分派对象Id
	 * @param expiresTime
	 *            过期时间(时间戳)
	 * @param grantAll
	 *            是否有完全控制权限
	 * @param sourceUserId
	 *            源用户Id
	 */
	void setAssignedPermissionByUser(String id, String assigneeId, String expiresTime, boolean grantAll,
									 String sourceUserId);

	/**
	 * 给角色分派权限 以便在级联分派或转移所有者时保留源用户的赋权信息
	 * 
	 * @param id
	 *            目录树节点/资源id
	 * @param assigneeId
	 *            分派对象Id
	 * @param expiresTime
	 *            过期时间(时间戳)
	 * @param grantAll
	 *            是否有完全控制权限
	 * @param sourceUserId
	 *            源用户Id
	 */
	void setAssignedPermissionByRole(String id, String assigneeId, String expiresTime, boolean grantAll,
									 String sourceUserId);

	/**
	 * 给组分派权限 以便在级联分派或转移所有者时保留源用户的赋权信息
	 * 
	 * @param id
	 *            目录树节点/资源id
	 * @param assigneeId
	 *            分派对象Id
	 * @param expiresTime
	 *            过期时间(时间戳)
	 * @param grantAll
	 *            是否有完全控制权限
	 * @param sourceUserId
	 *            源用户Id
	 * @param descend
	 *            descend
	 */
	void setAssignedPermissionByGroup(String id, String assigneeId, String expiresTime, boolean grantAll,
									  String sourceUserId, boolean descend);

	/**
	 * 给角色分派权限
	 * 
	 * @param id
	 *            id
	 * @param assigneeId
	 *            assigneeId
	 * @param items
	 *            items
	 */
	void assignPermissionsToRole(String id, String assigneeId, List<? extends IResourcePermissionItem> items);

	/**
	 * 调整节点顺序
	 * 
	 * @param id
	 *            id
	 * @param order
	 *            order
	 */
	void changeOrder(String id, int order);

	/**
	 * 判断某权限是否可用
	 * 
	 * @param elementId
	 *            目录元素id
	 * @param purview
	 *            权限
	 */
	boolean isAccessible(String elementId, PurviewType purview);

	/**
	 * 判断是否可以访问
	 * 
	 * @param componentId
	 * @return
	 */
	boolean isAccessibleByLicenseComponent(String componentId);

	/**
	 * 判断当前用户是否可以访问
	 * 
	 * @param elementId 资源ID
	 * @param purviewType 权限类型（如READ、WRITE）
	 * @return
	 */
	boolean isCatalogElementAccessible(String elementId, String purviewType);

	ResourceStatus getResourceTreeNodeStatus(String id);

	void updateResourceTreeNodeStatus(String id, ResourceStatus status);
	
	String moveCatalogElement(String id, String childId);

	void clearCache();
	
	/**
	 * Unlike createFolder, this takes an explicit id, order and typedefId.
	 */
	ICatalogElement createCatalogElement(String id,String parentId, String name, String alias, String desc, int order, String typedefId);
	
	void changeCatalogElementType(String id, String typeId);
	
	String getCatalogElementFullPath(String elementId);

	String getCatalogElementNameFullPath(String elementId);

	List<? extends ICatalogElement> getCatalogElementPath(String elementId);
	
	List<? extends ICatalogElement> getCatalogElementByName(String name);

	List<String> getPurviewTypes(String typeId);

    /**
     * 返回权限类型的排序
     * @param typeId
     */
    List<List<String>> getPurviewTypeOrders(String typeId);

	void changeChildrenOrders(String id, List<String> purviewElementObjIds);
	
	/**
	 * Builds an ImportResourceItem from DOM element e, using the catalog, file and zip entry
	 * values passed with it.
	 */
	ImportResourceItem parseImportItem(String catalogId, String catalogName, String catalogType, String fileName, String zipEntryName, String migrateType,String oldIDMappingName, Element e);
	
	/**
	 * 仓库查询
	 * @param searchText
	 * @param resid
	 * @return
	 */
	List<ICatalogSearchResult> searchCatalogTree(String searchText, String resid);
	
	ICatalogSearchResult getSearchResultByElementId(String elementId);
	
	/**
	 * Returns a raw List, so callers must cast its elements themselves.
	 */
	List getBusinessViewCatalogTreeByProcedureId(String id, String pathId);

	List<? extends ICatalogElement> getOperableChildElements(String id);

	List<? extends ICatalogElement> getOperableChildElementsWithPurviewType(String id, String purviewType);

	List<? extends ICatalogElement> getAllElements();
	
	List<IResourcePermissionItem> getAssignedPermissionItemsByRole(String roleId, String assignedId);
	
	boolean canInherited(String elementId);

	/**
	 * 
	 * <p>
	 * 根据文件夹显示类型对其下面的文件进行排序
	 * </p>
	 * 
	 * @param items
	 * @return
	 */
	<T extends IResource> List<T> orderResource(List<T> items);
	
	/**
	 * 检查重名，如果有异常抛出
	 * @param parentId
	 * @param name
	 * @param type
	 */
	void checkDuplicateName(String parentId, String name, String type);
	
	/**
	 * 检查数据源重名
	 * @param parentId
	 * @param name
	 * @param type
	 */
	void checkDataSourceDuplicateName(String parentId, String name, String type); 
	
	void registerGetRelyResource(String parentType, IGetRelyResource obj);

	List<? extends ICatalogElement> getAllChildrenIgnorePurview(String parentId);
	
	List<? extends ICatalogElement> getCatalogElementByType(String taskDefineTypeId);
	
	void addDocument(String elementId);
	
	void deleteDocument(String elementId);
	
	void initDescendants(String parentId);
	
	ICatalogElement getParentElement(ICatalogElement childElement);
	
	void updateCatalogElementType(String id, String typedefResid);
	
	void changeParentElement(String id, String parentId);
	
	void addCatalogTreeListener(ICatalogTreeListener listener);
	
	void addDragListener(IDragListener listener);

	/**
	 * Pass the same listener instance that was given to addDragListener.
	 */
	public void removeDragListener(IDragListener listener);
	
	void updateCatalogElementProperty(String catalogElementId, String catalogElementName, String catalogElementDesc, String catalogElementExtend);
	
	List<ICatalogSearchResult> searchCatalogElementLikeAlias(String searchText, String resid);
	
	List<ICatalogSearchResult> serchCatalogElementByAlias(String searchText, String resid);
	
	void registerDuplicator(Duplicator duplicator);
	
	void registerCascadeDuplicator(CascadeDuplicator duplicator);
	
	AbstractDAO getDAO(String type);
	
	/**
	 * Returns the element created under newParent with the given name, alias, desc and type.
	 */
	ICatalogElement duplicateCatalogElement(ICatalogElement catalogElement, ICatalogElement newParent, String name, String alias, String desc, String type);
	
	void duplicateChildElements(ICatalogElement oldParent, ICatalogElement newParent);
	
	void notifyCatalogElementUpdated(ICatalogElement element);
	
	List<? extends ICatalogElement> getChildElementsWithPurviewAndType(String id, String purviewType, String resType);
	
	void addExportLogListener(IExportLogListener exportLogListener);
	/**
	 * 复制 粘贴
	 * @param elementId
	 * @param newElementId
	 * @param name
	 * @param alias
	 * @param reg
	 * @return
	 */
	String copyAndPaste(String elementId, String newElementId, String name, String alias, String reg);
	
	List<? extends ICatalogElement> getAllElementsByParentId(String resId, String parentId);
	
	void updateCatalogElementLastModifiedDate(String id);
	
	void importFolder(ImportResourceItem importResourceItem, ICatalogElement parentElement);
	
	void doCascadeDuplicator(ICatalogElement element, ICatalogElement parent, String uid, String name, String alias, String desc);
	
	ICatalogElement getCatalogElementByIdIgnorePurview(String id);
	
	Map<String, ICatalogElement> initDescendantsByQuery(String parentId);
	
	String getOwnerUser(String elementId);
	
	List<ICatalogElement> getTaskElementByAliasAndCreateTime(String filterName, Date startTime, Date endTime);
	
	List<String> filterCatalogElementByPathsAcessInRoot(List<String> paths, String userId);
	
	List<String> filterCatalogElementByPathsAcess(List<String> paths);
	
	void syncTreeComponent(String id);
	
	public ICatalogElement getCatalogElementByIdWithType(String id, PurviewType minpurviewtype);
	
	List<String> getOverviewResourceTypes();
	
	boolean isAcessibleByUserId(String id, String objType, PurviewType purviewType);
	
	List<? extends ICatalogElement> getAllElementsByPage(Date updateDate, int beginIndex, int endIndex);
	
	boolean isAccessibleWithParent(String id, PurviewType purviewType);
	
	int getRowCountByDate(Date updateDate);
	
	public List<? extends ICatalogElement> getChildElementsFilterFolder(String parentId, String resType,
			List<String> nameList);
	
	List<? extends ICatalogElement> getCatalogElementsByIdsIgnorePurview(List<String> ids);
	
	List<? extends ICatalogElement> getRefenceCatalogElements(String fromraId, boolean ignorePurview);
	
    void deletePermissionDetailByFromresidAndAssigneeIdAndSourceUser(String residId, String assigneeId, String sourceUserId, String fromRid);

    boolean setQuickAuthPermissions(String action, List<? extends IQuickAuthPermissionItem> items, List<String> ids);

	void clearAssignedPermissionsCache(String resid);
	
	public IResourceTreeNode getResourceTreeNode(String id);
	
	public void saveOwnerPermission(String resid);
	
	List<? extends IResourceTreeNode> getSameNameOrAliasNodes(String id, String parentId, String objType);
	
	void copyPermission(String id, String parentId);
	
    void addOperationLog(OperationType type, IResourceTreeNode node, String operationResult);
    
    IResourcePermission getResourcePermission(String resId);
    
    IResourcePermission getAssignedPermission(String id);
    
    String getAssignedPermissionXML(String id);
    
    boolean isFolderType(String type);
    
    Set<PurviewType> getUserPurviewTypes(IUser user, List<? extends IDepartment> departments, List<? extends IRole> roles, String id);
    
    IImportResources createImportResources();
    
    List<? extends ICatalogElement> getAllChildElements(String id);
}
