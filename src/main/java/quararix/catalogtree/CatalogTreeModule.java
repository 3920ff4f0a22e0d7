/*
 * Serves the catalog tree over CatalogElement rows, reading and writing them through the DAO
 * module's current Hibernate session. The three injected modules must be set before any tree call,
 * since almost every path reaches the session, the state module or the user manager. Permission
 * checks run in two steps: assignees turns the current user into the set of keys that permission
 * items can name, or null for unrestricted access. allows and purviewTypes then walk the node and
 * its inheriting ancestors, collecting the permission types those keys hold. Export writes
 * elements depth-first through the registered exporters, and import rewrites each item's path
 * before handing the package to ImportResources.
 */
package quararix.catalogtree;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.fileupload.FileItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import quararix.QuararixException;
import quararix.catalogtree.migrate.IImportResources;
import quararix.framework.Framework;
import quararix.net.sf.json.JSONObject;
import quararix.repository.AbstractDAO;
import quararix.repository.AbstractUpgradeTask;
import quararix.repository.IDAOModule;
import quararix.repository.IOperationLogModule;
import quararix.repository.IResource;
import quararix.state.IStateModule;
import quararix.user.IDepartment;
import quararix.user.IRole;
import quararix.user.IUser;
import quararix.usermanager.IUserManagerModule;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;
import quararix.util.XmlUtility;
import quararix.util.operationlog.OperationLogUtil;

/**
 * The catalog tree over t_restree. A node's permissions (c_perm) are
 * {@code <Permissions inherited="true|false" role|user="owner"><Permission perm="READ" descend="FOLDER|FOLDER_FILE" role|user="id"/>...</Permissions>}:
 * the owner holds OWNER, an item without an assignee is everyone's, an item reaches below its
 * node as far as descend says (folders, or folders and files), and an inheriting node also takes
 * what its parent's items pass down. A superuser may do everything, and so may the server's own
 * work outside a request (post-upgrade tasks). Resources are imported and exported as packages:
 * see {@link ImportResources}.
 */
public final class CatalogTreeModule implements ICatalogTreeModule {
	/**
	 * Built when the class loads, so the constructor's default registrations are in place before
	 * any caller can register more.
	 */
	private static final CatalogTreeModule INSTANCE = new CatalogTreeModule();
	/**
	 * Type given to folders created with a null type; the constructor also registers it as a
	 * folder type.
	 */
	private static final String DEFAULT_TREENODE = "DEFAULT_TREENODE";
	/**
	 * Key that assignees adds for every non-superuser, and that assignee returns for an item
	 * naming no user or role, so such items match everyone.
	 */
	private static final String EVERYONE = "everyone";

	/**
	 * Every read and write goes through this module's currentSession(), so it must be set before
	 * any tree call.
	 */
	private IDAOModule daoModule;
	private IUserManagerModule userManagerModule;
	/**
	 * A null session from this module means the call runs outside a request: permission checks
	 * then allow everything, new nodes keep the template owner, and nothing is logged.
	 */
	private IStateModule stateModule;
	/**
	 * Nodes of these types also take ancestor items whose descend is FOLDER; see purviewTypes.
	 */
	private final Set<String> folderTypes = new HashSet<String>();
	/**
	 * Kept in registration order and searched front to back; the first importer or exporter whose
	 * accept returns true handles an item, so earlier registrations win.
	 */
	private final List<Importer> importers = new ArrayList<Importer>();
	private final List<Exporter> exporters = new ArrayList<Exporter>();

	private CatalogTreeModule() {
		registerFolderType(DEFAULT_TREENODE);
		// Registered first, so the folder pair is tried before any pair registered later.
		registerExporter(new FolderImporter(this), new FolderExporter(this));
	}

	public static CatalogTreeModule getInstance() {
		return INSTANCE;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public void setUserManagerModule(IUserManagerModule userManagerModule) {
		this.userManagerModule = userManagerModule;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	public List<CascadeDuplicator> getCascadeDuplicators() {
		throw new UnsupportedOperationException("getCascadeDuplicators");
	}

	public void registerDAO(String tpe, AbstractDAO dao) {
		throw new UnsupportedOperationException("registerDAO");
	}

	public void registerCascadeDeleteDAO(String tpe, AbstractDAO dao) {
		throw new UnsupportedOperationException("registerCascadeDeleteDAO");
	}

	public void registerNonChildElementType(String type) {
		throw new UnsupportedOperationException("registerNonChildElementType");
	}

	/**
	 * A set, so registering the same type twice has no further effect.
	 */
	public void registerFolderType(String type) {
		folderTypes.add(type);
	}

	/**
	 * Both lists grow together; a pair whose accept overlaps an earlier pair never receives the
	 * overlapping items.
	 */
	public void registerExporter(Importer importer, Exporter exporter) {
		importers.add(importer);
		exporters.add(exporter);
	}

	public void registerExporter(IExportSessions exportSession) {
		throw new UnsupportedOperationException("registerExporter");
	}

	public List<? extends ICatalogElement> getRootElements() {
		// children(null) runs the roots query, and readable drops roots that the user may not
		// read.
		return readable(children(null));
	}

	public List<? extends ICatalogElement> getChildElements(String id) {
		return getAllChildren(id);
	}

	public List<? extends ICatalogElement> getChildElementsWithPurviewType(String id, String purviewType) {
		throw new UnsupportedOperationException("getChildElementsWithPurviewType");
	}

	/**
	 * The direct children that the user may read.
	 */
	public List<? extends ICatalogElement> getAllChildren(String id) {
		return readable(children(id));
	}

	public ICatalogElement getParentCatalogElement(String id) {
		// Loading first means that an unknown id raises CATALOG_ELEMENT_NOT_FOUND; a root gives
		// null. Neither node is checked for permission.
		return parent(load(id));
	}

	public ICatalogElement getCatalogElementById(String id) {
		// An unknown id already fails inside this check with CATALOG_ELEMENT_NOT_FOUND; an
		// unreadable one fails with NO_PERMISSION.
		assertAccessible(id, PurviewType.READ);
		return load(id);
	}

	/**
	 * The child of that name, whatever the user's permissions; a root when parentId is null.
	 */
	public ICatalogElement getChildElementByName(String parentId, String name) {
		// Names are compared exactly and case-sensitively, and the first match in display order is
		// returned; a null name matches nothing.
		for (CatalogElement e : children(parentId)) {
			if (e.getName().equals(name)) {
				return e;
			}
		}
		return null;
	}

	public ICatalogElement getChildElementByType(String parentId, String type) {
		throw new UnsupportedOperationException("getChildElementByType");
	}

	public ICatalogElement getChildElementByRefType(String parentId, String refType) {
		throw new UnsupportedOperationException("getChildElementByRefType");
	}

	public ICatalogElement getChildElementById(String parentId, String id) {
		throw new UnsupportedOperationException("getChildElementById");
	}

	public ICatalogElement getResourceNodeById(String id) {
		throw new UnsupportedOperationException("getResourceNodeById");
	}

	public boolean hasDuplicateName(String parentId, String name, String type) {
		throw new UnsupportedOperationException("hasDuplicateName");
	}

	public boolean hasDuplicateNameExceptOne(String parentId, String name, String type) {
		throw new UnsupportedOperationException("hasDuplicateNameExceptOne");
	}

	public ICatalogElement createResourceNode(String parentId, IResource resource, String name, int order, String extended, boolean setCurrentUserAsOwner) {
		throw new UnsupportedOperationException("createResourceNode");
	}

	public ICatalogElement createResourceNode(String parentId, IResource resource, String name, int order, String extended) {
		throw new UnsupportedOperationException("createResourceNode");
	}

	public ICatalogElement createResourceNode(String parentId, IResource resource, String name, int order) {
		throw new UnsupportedOperationException("createResourceNode");
	}

	public ICatalogElement createResourceNode(String parentId, IResource resource, String name) {
		throw new UnsupportedOperationException("createResourceNode");
	}

	public ICatalogElement createResourceNode(String parentId, IResource resource, String name, boolean setCurrentUserAsOwner) {
		throw new UnsupportedOperationException("createResourceNode");
	}

	/**
	 * A new folder at the end of the parent's children (a root when parentId is null, for a
	 * superuser only); it inherits its permissions, and its owner is the current user when asked,
	 * else the role ADMINS. The type defaults to DEFAULT_TREENODE.
	 */
	public ICatalogElement createFolder(String parentId, String name, String alias, String desc, String type, boolean setCurrentUserAsOwner) {
		// The new order is the current child count, which places the folder after siblings
		// numbered 0..n-1; for example, three children give order 3.
		CatalogElement folder = create(null, parentId, name, alias, desc, children(parentId).size(),
				type == null ? DEFAULT_TREENODE : type, setCurrentUserAsOwner);
		// Written only after create succeeded; building the full path reloads the new folder and
		// each ancestor.
		log(OperationType.CREATEFOLDER, OperationLogUtil.createOperationLogDetailJSON(folder.getId(), name, alias,
				folder.getType(), getCatalogElementFullPath(folder.getId())).toString());
		return folder;
	}

	private CatalogElement create(String id, String parentId, String name, String alias, String desc, int order,
			String type, boolean setCurrentUserAsOwner) {
		if (StringUtil.isNullOrEmpty(name)) {
			throw new QuararixException(CatalogTreeErrorCode.CATALOG_ELEMENT_NAME_IS_EMPTY);
		}
		// For a root (parentId null), only unrestricted callers pass, because assignees is null
		// only for a superuser or outside a request. Otherwise WRITE on the parent is needed, and
		// load rejects an unknown parent with CATALOG_ELEMENT_NOT_FOUND.
		Set<String> assignees = assignees();
		if (parentId == null ? assignees != null : !allows(assignees, load(parentId), PurviewType.WRITE)) {
			throw new QuararixException(CatalogTreeErrorCode.NO_PERMISSION).setDetail(parentId);
		}
		// The check ignores type and permissions, so a sibling the user cannot see still blocks
		// the name.
		if (getChildElementByName(parentId, name) != null) {
			throw new QuararixException(CatalogTreeErrorCode.CATALOG_DUPLICATE_FOLDER).setDetail(name);
		}
		// Each node starts from the inheriting template; only its owner attribute may change
		// below.
		Document perm = XmlUtility.parse(AbstractUpgradeTask.PERM_INHERITED_TRUE);
		// Outside a request there is no current user, so setCurrentUserAsOwner has no effect and
		// the template owner stays.
		IUser user = stateModule.getSession() == null ? null : userManagerModule.getCurrentUser();
		if (setCurrentUserAsOwner && user != null) {
			// The role attribute is removed so that the root element names a single owner, the
			// user.
			perm.getDocumentElement().removeAttribute("role");
			perm.getDocumentElement().setAttribute("user", user.getId());
		}
		// A caller-given id is used as is; otherwise a new id is generated.
		CatalogElement element = new CatalogElement(id == null ? UUIDGenerator.generate() : id, parentId, name, alias,
				desc, type, order, XmlUtility.save(perm));
		// The write reaches the database when the current session flushes or commits.
		daoModule.currentSession().save(element);
		return element;
	}

	public ICatalogElement createFolderElement(String parentId, String name, String alias, String desc, String type, boolean setCurrentUserAsOwner, String extended) {
		throw new UnsupportedOperationException("createFolderElement");
	}

	public ICatalogElement createFolderById(String id, String parentId, String name, String alias, String desc, String type, boolean setCurrentUserAsOwner) {
		throw new UnsupportedOperationException("createFolderById");
	}

	/**
	 * @throws QuararixException NO_PERMISSION without WRITE permission on the element
	 */
	public void updateCatalogElement(String id, String name, String desc) {
		assertAccessible(id, PurviewType.WRITE);
		// The node is changed in place within the session, so no save call is needed.
		load(id).setNameAndDesc(name, desc);
	}

	/**
	 * Replaces the definition of a resource node.
	 * 
	 * @throws QuararixException NO_PERMISSION without WRITE permission on the element
	 */
	public void updateCatalogElementContent(String id, String content) {
		assertAccessible(id, PurviewType.WRITE);
		load(id).setContent(content);
	}

	public void updateCatalogElement(String id, String name, String alias, boolean modifiedParentDate) {
		throw new UnsupportedOperationException("updateCatalogElement");
	}

	public void updateCatalogElementEx(String id, String name, String alias, boolean modifiedParentDate) {
		throw new UnsupportedOperationException("updateCatalogElementEx");
	}

	public void updateCatalogElementImage(String id, String imageid) {
		throw new UnsupportedOperationException("updateCatalogElementImage");
	}

	public void deleteCatalogElement(String id) {
		throw new UnsupportedOperationException("deleteCatalogElement");
	}

	public void deleteCatalogElementIfExsit(String id) {
		throw new UnsupportedOperationException("deleteCatalogElementIfExsit");
	}

	public void deleteCatalogElementWithoutCheck(String id) {
		throw new UnsupportedOperationException("deleteCatalogElementWithoutCheck");
	}

	public void updateCatalogElementExOther(String id, String name, String desc, boolean isAlias, String ext, boolean isHTML) {
		throw new UnsupportedOperationException("updateCatalogElementExOther");
	}

	public void updateCatalogElementExtended(String id, String extended) {
		throw new UnsupportedOperationException("updateCatalogElementExtended");
	}

	public void updateCatalogNode(String id, String name, String desc) {
		throw new UnsupportedOperationException("updateCatalogNode");
	}

	public IResourcePermission getAssignedPermissions(String id) {
		throw new UnsupportedOperationException("getAssignedPermissions");
	}

	public IResourcePermission getAssignedPermissionsIgnorePurview(String id) {
		throw new UnsupportedOperationException("getAssignedPermissionsIgnorePurview");
	}

	public List<? extends IResourcePermissionItem> getInheritedPermissions(String id) {
		throw new UnsupportedOperationException("getInheritedPermissions");
	}

	public List<? extends IResourcePermissionItem> getInheritedPermissionsByRole(String id, String roleId) {
		throw new UnsupportedOperationException("getInheritedPermissionsByRole");
	}

	/**
	 * @throws QuararixException NO_PERMISSION when the user lacks the permission on the element
	 */
	public void assertAccessible(String id, PurviewType purviewType) {
		// isAccessible loads the element first, so an unknown id raises CATALOG_ELEMENT_NOT_FOUND,
		// not NO_PERMISSION.
		if (!isAccessible(id, purviewType)) {
			throw new QuararixException(CatalogTreeErrorCode.NO_PERMISSION).setDetail(id);
		}
	}

	public void setAssignedPermissions(String id, boolean isInherited, List<? extends IResourcePermissionItem> items) {
		throw new UnsupportedOperationException("setAssignedPermissions");
	}

	public void setAssignedPermissionsEx(String id, boolean isInherited, boolean applyAllSubNodes, List<? extends IResourcePermissionItem> items) {
		throw new UnsupportedOperationException("setAssignedPermissionsEx");
	}

	public void setOwner(String id, String assigneeId, AssigneeType assigneeType) {
		throw new UnsupportedOperationException("setOwner");
	}

	public void setAssignedPermissionByUser(String id, String assigneeId, String expiresTime, boolean grantAll, String sourceUserId) {
		throw new UnsupportedOperationException("setAssignedPermissionByUser");
	}

	public void setAssignedPermissionByRole(String id, String assigneeId, String expiresTime, boolean grantAll, String sourceUserId) {
		throw new UnsupportedOperationException("setAssignedPermissionByRole");
	}

	public void setAssignedPermissionByGroup(String id, String assigneeId, String expiresTime, boolean grantAll, String sourceUserId, boolean descend) {
		throw new UnsupportedOperationException("setAssignedPermissionByGroup");
	}

	public void assignPermissionsToRole(String id, String assigneeId, List<? extends IResourcePermissionItem> items) {
		throw new UnsupportedOperationException("assignPermissionsToRole");
	}

	public void changeOrder(String id, int order) {
		throw new UnsupportedOperationException("changeOrder");
	}

	public boolean isAccessible(String elementId, PurviewType purview) {
		// Assignees are computed afresh on each call; readable and export compute them once and
		// call allows for each node instead.
		return allows(assignees(), load(elementId), purview);
	}

	public boolean isAccessibleByLicenseComponent(String componentId) {
		throw new UnsupportedOperationException("isAccessibleByLicenseComponent");
	}

	public boolean isCatalogElementAccessible(String elementId, String purviewType) {
		// Enum.valueOf throws IllegalArgumentException for a string that is not a PurviewType
		// constant name, and NullPointerException for null.
		return isAccessible(elementId, PurviewType.valueOf(purviewType));
	}

	public ResourceStatus getResourceTreeNodeStatus(String id) {
		throw new UnsupportedOperationException("getResourceTreeNodeStatus");
	}

	public void updateResourceTreeNodeStatus(String id, ResourceStatus status) {
		throw new UnsupportedOperationException("updateResourceTreeNodeStatus");
	}

	public String moveCatalogElement(String id, String childId) {
		throw new UnsupportedOperationException("moveCatalogElement");
	}

	public void clearCache() {
		throw new UnsupportedOperationException("clearCache");
	}

	/**
	 * A resource node of the type under the parent (a new id when id is null), owned by the current
	 * user; updateCatalogElementContent gives it its definition.
	 */
	public ICatalogElement createCatalogElement(String id,String parentId, String name, String alias, String desc, int order, String typedefId) {
		// Always asks for the current user as owner, and applies the same empty-name, permission
		// and duplicate-name checks as createFolder; unlike createFolder, it logs nothing.
		return create(id, parentId, name, alias, desc, order, typedefId, true);
	}

	public void changeCatalogElementType(String id, String typeId) {
		throw new UnsupportedOperationException("changeCatalogElementType");
	}

	/**
	 * The aliases (else names) from the root down to the element, joined by '/'.
	 */
	public String getCatalogElementFullPath(String elementId) {
		LinkedList<String> names = new LinkedList<String>();
		// Walks up through parent, putting each label at the front so that the root comes first;
		// for example, root name "Reports" over a child with an empty alias and name "Sales" gives
		// "Reports/Sales". No node is checked for permission.
		for (CatalogElement e = load(elementId); e != null; e = parent(e)) {
			names.addFirst(StringUtil.isNullOrEmpty(e.getAlias()) ? e.getName() : e.getAlias());
		}
		return StringUtil.join(names, "/");
	}

	public String getCatalogElementNameFullPath(String elementId) {
		throw new UnsupportedOperationException("getCatalogElementNameFullPath");
	}

	public List<? extends ICatalogElement> getCatalogElementPath(String elementId) {
		throw new UnsupportedOperationException("getCatalogElementPath");
	}

	public List<? extends ICatalogElement> getCatalogElementByName(String name) {
		throw new UnsupportedOperationException("getCatalogElementByName");
	}

	public List<String> getPurviewTypes(String typeId) {
		throw new UnsupportedOperationException("getPurviewTypes");
	}

	public List<List<String>> getPurviewTypeOrders(String typeId) {
		throw new UnsupportedOperationException("getPurviewTypeOrders");
	}

	public void changeChildrenOrders(String id, List<String> purviewElementObjIds) {
		throw new UnsupportedOperationException("changeChildrenOrders");
	}

	public ImportResourceItem parseImportItem(String catalogId, String catalogName, String catalogType, String fileName, String zipEntryName, String migrateType,String oldIDMappingName, Element e) {
		throw new UnsupportedOperationException("parseImportItem");
	}

	public List<ICatalogSearchResult> searchCatalogTree(String searchText, String resid) {
		throw new UnsupportedOperationException("searchCatalogTree");
	}

	public ICatalogSearchResult getSearchResultByElementId(String elementId) {
		throw new UnsupportedOperationException("getSearchResultByElementId");
	}

	public List getBusinessViewCatalogTreeByProcedureId(String id, String pathId) {
		throw new UnsupportedOperationException("getBusinessViewCatalogTreeByProcedureId");
	}

	public List<? extends ICatalogElement> getOperableChildElements(String id) {
		throw new UnsupportedOperationException("getOperableChildElements");
	}

	public List<? extends ICatalogElement> getOperableChildElementsWithPurviewType(String id, String purviewType) {
		throw new UnsupportedOperationException("getOperableChildElementsWithPurviewType");
	}

	public List<? extends ICatalogElement> getAllElements() {
		throw new UnsupportedOperationException("getAllElements");
	}

	public List<IResourcePermissionItem> getAssignedPermissionItemsByRole(String roleId, String assignedId) {
		throw new UnsupportedOperationException("getAssignedPermissionItemsByRole");
	}

	public boolean canInherited(String elementId) {
		throw new UnsupportedOperationException("canInherited");
	}

	public <T extends IResource> List<T> orderResource(List<T> items) {
		throw new UnsupportedOperationException("orderResource");
	}

	public void checkDuplicateName(String parentId, String name, String type) {
		throw new UnsupportedOperationException("checkDuplicateName");
	}

	public void checkDataSourceDuplicateName(String parentId, String name, String type) {
		throw new UnsupportedOperationException("checkDataSourceDuplicateName");
	}

	public void registerGetRelyResource(String parentType, IGetRelyResource obj) {
		throw new UnsupportedOperationException("registerGetRelyResource");
	}

	public List<? extends ICatalogElement> getAllChildrenIgnorePurview(String parentId) {
		throw new UnsupportedOperationException("getAllChildrenIgnorePurview");
	}

	public List<? extends ICatalogElement> getCatalogElementByType(String taskDefineTypeId) {
		throw new UnsupportedOperationException("getCatalogElementByType");
	}

	public void addDocument(String elementId) {
		throw new UnsupportedOperationException("addDocument");
	}

	public void deleteDocument(String elementId) {
		throw new UnsupportedOperationException("deleteDocument");
	}

	public void initDescendants(String parentId) {
		throw new UnsupportedOperationException("initDescendants");
	}

	public ICatalogElement getParentElement(ICatalogElement childElement) {
		throw new UnsupportedOperationException("getParentElement");
	}

	public void updateCatalogElementType(String id, String typedefResid) {
		throw new UnsupportedOperationException("updateCatalogElementType");
	}

	public void changeParentElement(String id, String parentId) {
		throw new UnsupportedOperationException("changeParentElement");
	}

	public void addCatalogTreeListener(ICatalogTreeListener listener) {
		throw new UnsupportedOperationException("addCatalogTreeListener");
	}

	public void addDragListener(IDragListener listener) {
		throw new UnsupportedOperationException("addDragListener");
	}

	public void removeDragListener(IDragListener listener) {
		throw new UnsupportedOperationException("removeDragListener");
	}

	public void updateCatalogElementProperty(String catalogElementId, String catalogElementName, String catalogElementDesc, String catalogElementExtend) {
		throw new UnsupportedOperationException("updateCatalogElementProperty");
	}

	public List<ICatalogSearchResult> searchCatalogElementLikeAlias(String searchText, String resid) {
		throw new UnsupportedOperationException("searchCatalogElementLikeAlias");
	}

	public List<ICatalogSearchResult> serchCatalogElementByAlias(String searchText, String resid) {
		throw new UnsupportedOperationException("serchCatalogElementByAlias");
	}

	public void registerDuplicator(Duplicator duplicator) {
		throw new UnsupportedOperationException("registerDuplicator");
	}

	public void registerCascadeDuplicator(CascadeDuplicator duplicator) {
		throw new UnsupportedOperationException("registerCascadeDuplicator");
	}

	public AbstractDAO getDAO(String type) {
		throw new UnsupportedOperationException("getDAO");
	}

	public ICatalogElement duplicateCatalogElement(ICatalogElement catalogElement, ICatalogElement newParent, String name, String alias, String desc, String type) {
		throw new UnsupportedOperationException("duplicateCatalogElement");
	}

	public void duplicateChildElements(ICatalogElement oldParent, ICatalogElement newParent) {
		throw new UnsupportedOperationException("duplicateChildElements");
	}

	public void notifyCatalogElementUpdated(ICatalogElement element) {
		throw new UnsupportedOperationException("notifyCatalogElementUpdated");
	}

	public List<? extends ICatalogElement> getChildElementsWithPurviewAndType(String id, String purviewType, String resType) {
		throw new UnsupportedOperationException("getChildElementsWithPurviewAndType");
	}

	public void addExportLogListener(IExportLogListener exportLogListener) {
		throw new UnsupportedOperationException("addExportLogListener");
	}

	public String copyAndPaste(String elementId, String newElementId, String name, String alias, String reg) {
		throw new UnsupportedOperationException("copyAndPaste");
	}

	public List<? extends ICatalogElement> getAllElementsByParentId(String resId, String parentId) {
		throw new UnsupportedOperationException("getAllElementsByParentId");
	}

	public void updateCatalogElementLastModifiedDate(String id) {
		throw new UnsupportedOperationException("updateCatalogElementLastModifiedDate");
	}

	public void importFolder(ImportResourceItem importResourceItem, ICatalogElement parentElement) {
		throw new UnsupportedOperationException("importFolder");
	}

	public void doCascadeDuplicator(ICatalogElement element, ICatalogElement parent, String uid, String name, String alias, String desc) {
		throw new UnsupportedOperationException("doCascadeDuplicator");
	}

	public ICatalogElement getCatalogElementByIdIgnorePurview(String id) {
		throw new UnsupportedOperationException("getCatalogElementByIdIgnorePurview");
	}

	public Map<String, ICatalogElement> initDescendantsByQuery(String parentId) {
		throw new UnsupportedOperationException("initDescendantsByQuery");
	}

	public String getOwnerUser(String elementId) {
		throw new UnsupportedOperationException("getOwnerUser");
	}

	public List<ICatalogElement> getTaskElementByAliasAndCreateTime(String filterName, Date startTime, Date endTime) {
		throw new UnsupportedOperationException("getTaskElementByAliasAndCreateTime");
	}

	public List<String> filterCatalogElementByPathsAcessInRoot(List<String> paths, String userId) {
		throw new UnsupportedOperationException("filterCatalogElementByPathsAcessInRoot");
	}

	public List<String> filterCatalogElementByPathsAcess(List<String> paths) {
		throw new UnsupportedOperationException("filterCatalogElementByPathsAcess");
	}

	public void syncTreeComponent(String id) {
		throw new UnsupportedOperationException("syncTreeComponent");
	}

	public ICatalogElement getCatalogElementByIdWithType(String id, PurviewType minpurviewtype) {
		throw new UnsupportedOperationException("getCatalogElementByIdWithType");
	}

	public List<String> getOverviewResourceTypes() {
		throw new UnsupportedOperationException("getOverviewResourceTypes");
	}

	public boolean isAcessibleByUserId(String id, String objType, PurviewType purviewType) {
		throw new UnsupportedOperationException("isAcessibleByUserId");
	}

	public List<? extends ICatalogElement> getAllElementsByPage(Date updateDate, int beginIndex, int endIndex) {
		throw new UnsupportedOperationException("getAllElementsByPage");
	}

	public boolean isAccessibleWithParent(String id, PurviewType purviewType) {
		throw new UnsupportedOperationException("isAccessibleWithParent");
	}

	public int getRowCountByDate(Date updateDate) {
		throw new UnsupportedOperationException("getRowCountByDate");
	}

	public List<? extends ICatalogElement> getChildElementsFilterFolder(String parentId, String resType, List<String> nameList) {
		throw new UnsupportedOperationException("getChildElementsFilterFolder");
	}

	public List<? extends ICatalogElement> getCatalogElementsByIdsIgnorePurview(List<String> ids) {
		throw new UnsupportedOperationException("getCatalogElementsByIdsIgnorePurview");
	}

	public List<? extends ICatalogElement> getRefenceCatalogElements(String fromraId, boolean ignorePurview) {
		throw new UnsupportedOperationException("getRefenceCatalogElements");
	}

	public void deletePermissionDetailByFromresidAndAssigneeIdAndSourceUser(String residId, String assigneeId, String sourceUserId, String fromRid) {
		throw new UnsupportedOperationException("deletePermissionDetailByFromresidAndAssigneeIdAndSourceUser");
	}

	public boolean setQuickAuthPermissions(String action, List<? extends IQuickAuthPermissionItem> items, List<String> ids) {
		throw new UnsupportedOperationException("setQuickAuthPermissions");
	}

	public void clearAssignedPermissionsCache(String resid) {
		throw new UnsupportedOperationException("clearAssignedPermissionsCache");
	}

	public IResourceTreeNode getResourceTreeNode(String id) {
		throw new UnsupportedOperationException("getResourceTreeNode");
	}

	public void saveOwnerPermission(String resid) {
		throw new UnsupportedOperationException("saveOwnerPermission");
	}

	public List<? extends IResourceTreeNode> getSameNameOrAliasNodes(String id, String parentId, String objType) {
		throw new UnsupportedOperationException("getSameNameOrAliasNodes");
	}

	public void copyPermission(String id, String parentId) {
		throw new UnsupportedOperationException("copyPermission");
	}

	public void addOperationLog(OperationType type, IResourceTreeNode node, String operationResult) {
		throw new UnsupportedOperationException("addOperationLog");
	}

	public IResourcePermission getResourcePermission(String resId) {
		throw new UnsupportedOperationException("getResourcePermission");
	}

	public IResourcePermission getAssignedPermission(String id) {
		throw new UnsupportedOperationException("getAssignedPermission");
	}

	public String getAssignedPermissionXML(String id) {
		throw new UnsupportedOperationException("getAssignedPermissionXML");
	}

	public boolean isFolderType(String type) {
		// Only types added through registerFolderType, DEFAULT_TREENODE among them.
		return folderTypes.contains(type);
	}

	public Set<PurviewType> getUserPurviewTypes(IUser user, List<? extends IDepartment> departments, List<? extends IRole> roles, String id) {
		throw new UnsupportedOperationException("getUserPurviewTypes");
	}

	public IImportResources createImportResources() {
		// A new importer object on each call, bound to this module.
		return new ImportResources(this);
	}

	public List<? extends ICatalogElement> getAllChildElements(String id) {
		throw new UnsupportedOperationException("getAllChildElements");
	}

	/**
	 * The package of the elements and of everything below them that the user may read, each
	 * written by the registered exporter that accepts it.
	 */
	public String exportResources(List<String> ids) throws SAXException, TransformerConfigurationException {
		StringWriter out = new StringWriter();
		// An identity transformer handler: the SAX events that the exporters send are written out
		// as XML text into the StringWriter.
		TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
		handler.setResult(new StreamResult(out));
		handler.startDocument();
		handler.startElement("", ImportResources.ROOT, ImportResources.ROOT, new AttributesImpl());
		// Computed once for the whole export and passed down the recursion.
		Set<String> assignees = assignees();
		for (String id : ids) {
			// One unreadable or unknown id fails the whole call, and the partly written buffer is
			// discarded.
			assertAccessible(id, PurviewType.READ);
			export(load(id), assignees, handler);
		}
		handler.endElement("", ImportResources.ROOT, ImportResources.ROOT);
		handler.endDocument();
		// Logged only after the document is complete.
		log(OperationType.EXPORT, new JSONObject().put("resource ids", ids.toString()).toString());
		return out.toString();
	}

	private void export(CatalogElement element, Set<String> assignees, TransformerHandler handler) throws SAXException {
		// The first exporter that accepts the element writes it, and its readable children then
		// follow recursively in display order. A child that the user cannot read is skipped with
		// its whole subtree, even where deeper nodes would be readable.
		for (Exporter exporter : exporters) {
			if (exporter.accept(element)) {
				exporter.export(element, handler);
				for (CatalogElement child : children(element.getId())) {
					if (allows(assignees, child, PurviewType.READ)) {
						export(child, assignees, handler);
					}
				}
				// Returning here stops a later exporter that also accepts the element from writing
				// it a second time.
				return;
			}
		}
		// Reached when no registered exporter accepts the element's type.
		throw new QuararixException(CatalogTreeErrorCode.CATALOG_UNKNOWN_RESOURCE_TYPE).setDetail(element.getType());
	}

	/**
	 * Imports the package sent by ClientConnector.remoteMultipartInvoke. options: "parentPath", the
	 * folder path (names from a root, joined by '/') that takes the package's top elements, made
	 * where it is missing (absent: the paths in the package); "subject", the one type to import
	 * (absent: every type).
	 * 
	 * @return the sentence that tells what was imported
	 */
	public String importResources(Map<String, String> options, FileItem file) throws IOException {
		IImportResources imports = createImportResources();
		// The upload is held in memory so that it can be parsed here and read a second time below
		// from a fresh stream.
		byte[] data = file.get();
		List<ImportResourceItem> items = imports.parse(new ByteArrayInputStream(data));
		String parentPath = options.get("parentPath");
		String subject = options.get("subject");
		// The smallest segment count among all items, taken before the subject filter, marks the
		// package's top level; for example, paths "A/B" and "A/B/C" give 2. With no items, the
		// value stays at MAX_VALUE, and the loop below does nothing.
		int depth = Integer.MAX_VALUE;
		for (ImportResourceItem item : items) {
			depth = Math.min(depth, segments(item.getPath()).length);
		}
		Map<String, String> pathMap = new HashMap<String, String>();
		for (ImportResourceItem item : items) {
			// A null or empty subject keeps every type.
			if (StringUtil.isNullOrEmpty(subject) || subject.equals(item.getType())) {
				String path = item.getPath();
				if (!StringUtil.isNullOrEmpty(parentPath)) {
					// With parentPath set, the first depth segments are dropped and the rest
					// appended under it. For example, parentPath "X", depth 2 and item path
					// "A/B/C" give "X/C/", and a top-level item "A/B" gives "X/".
					StringBuilder p = new StringBuilder(parentPath).append('/');
					String[] segments = segments(path);
					for (int i = depth; i < segments.length; i++) {
						p.append(segments[i]).append('/');
					}
					path = p.toString();
				}
				// Keyed by item id, so a repeated id keeps the last path.
				pathMap.put(item.getId(), path);
			}
		}
		// The package is read again from the saved bytes, this time with the computed paths.
		imports.importResources(new ByteArrayInputStream(data), pathMap, Collections.<String, String> emptyMap(), "");
		// The count is the number of items kept by the subject filter, not a count that the import
		// itself reports.
		String answer = "Imported " + pathMap.size() + " resources" + (StringUtil.isNullOrEmpty(parentPath) ? "" : " into " + parentPath);
		// The log entry is written only when the log module exists and a request session is
		// present; see log.
		log(OperationType.IMPORT, new JSONObject().put("file", file.getName()).put("result", answer).toString());
		return answer;
	}

	private static String[] segments(String path) {
		// An empty path has no segments, whereas split would return one empty string for it.
		return path.isEmpty() ? new String[0] : path.split("/");
	}

	Importer getImporter(ImportResourceItem item) {
		// Searched in registration order, so the folder importer added by the constructor is tried
		// first.
		for (Importer importer : importers) {
			if (importer.accept(item)) {
				return importer;
			}
		}
		throw new QuararixException(CatalogTreeErrorCode.CATALOG_UNKNOWN_RESOURCE_TYPE).setDetail(item.getType());
	}

	/**
	 * The element of that id, whatever the user's permissions; null when there is none.
	 */
	CatalogElement find(String id) {
		// Hibernate's get returns null for a missing row instead of throwing.
		return (CatalogElement) daoModule.currentSession().get(CatalogElement.class, id);
	}

	/**
	 * Every public path that needs a node exists uses this method, so an unknown id always
	 * surfaces as CATALOG_ELEMENT_NOT_FOUND.
	 */
	private CatalogElement load(String id) {
		CatalogElement element = find(id);
		if (element == null) {
			throw new QuararixException(CatalogTreeErrorCode.CATALOG_ELEMENT_NOT_FOUND).setDetail(id);
		}
		return element;
	}

	private CatalogElement parent(CatalogElement element) {
		// A parent id that points to a missing row raises CATALOG_ELEMENT_NOT_FOUND instead of
		// ending the walk.
		return element.getParentId() == null ? null : load(element.getParentId());
	}

	/**
	 * The named queries return raw lists of CatalogElement, hence the unchecked conversion.
	 */
	@SuppressWarnings("unchecked")
	private List<CatalogElement> children(String parentId) {
		return parentId == null ? daoModule.currentSession().getNamedQuery("CatalogElement.getRoots").list()
				: daoModule.currentSession().getNamedQuery("CatalogElement.getChildren").setString(0, parentId).list();
	}

	private List<CatalogElement> readable(List<CatalogElement> elements) {
		// Computed once for the whole list; the input order is kept.
		Set<String> assignees = assignees();
		List<CatalogElement> result = new ArrayList<CatalogElement>();
		for (CatalogElement e : elements) {
			if (allows(assignees, e, PurviewType.READ)) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * The keys ("user:id", "role:id", "everyone") of the permission items that the current user
	 * holds; null when everything is allowed (a superuser, or no request).
	 */
	private Set<String> assignees() {
		// No session means that the call runs outside a request, for example a post-upgrade task.
		if (stateModule.getSession() == null) {
			return null;
		}
		IUser user = userManagerModule.getCurrentUser();
		// Users whom the user manager reports as admins also get null and pass every check.
		if (userManagerModule.isAdmin(user.getId())) {
			return null;
		}
		Set<String> keys = new HashSet<String>();
		// The keys use the same "user:" and "role:" prefixes that assignee builds from the XML
		// attributes, so set membership decides a match.
		keys.add(EVERYONE);
		keys.add("user:" + user.getId());
		for (IRole role : userManagerModule.getAllRolesOfUser(user.getId())) {
			keys.add("role:" + role.getId());
		}
		return keys;
	}

	private boolean allows(Set<String> assignees, CatalogElement element, PurviewType purview) {
		// Null assignees means unrestricted access.
		if (assignees == null) {
			return true;
		}
		for (PurviewType granted : purviewTypes(element, assignees)) {
			// The comparator ranks the granted type against the requested one for this element
			// type, and a non-negative result counts as covering the request.
			if (PurviewTypeComparator.getInstance().compare(element.getType(), granted, purview) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The permission types that the assignees hold on the element: as its owner, by its own items,
	 * and, while the nodes inherit, by the items of the nodes above that reach down to it.
	 */
	private Set<PurviewType> purviewTypes(CatalogElement element, Set<String> assignees) {
		Set<PurviewType> types = new HashSet<PurviewType>();
		// Folder status comes from the element's own type, not from each ancestor's type.
		boolean folder = isFolderType(element.getType());
		// The walk stops at a root, at a node without permission XML, or after a node that does
		// not inherit.
		for (CatalogElement node = element; node != null && node.getPermission() != null; node = parent(node)) {
			Element perm = XmlUtility.parse(node.getPermission()).getDocumentElement();
			String owner = assignee(perm, null);
			// Ownership counts only on the element itself; owning an ancestor gives nothing here.
			if (node == element && assignees.contains(owner)) {
				types.add(PurviewType.OWNER);
			}
			// Only element children are items; text and comment nodes between them are skipped.
			for (Node n = perm.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					Element item = (Element) n;
					String descend = item.getAttribute("descend");
					// An item on the element itself always applies. An ancestor's item applies
					// when its descend is FOLDER_FILE, or FOLDER when the element is a folder
					// type; for example, a parent item with descend FOLDER and perm READ reaches a
					// child folder but not a child resource node.
					boolean reaches = node == element || PermissionApplyToScope.FOLDER_FILE.name().equals(descend)
							|| folder && PermissionApplyToScope.FOLDER.name().equals(descend);
					if (reaches && assignees.contains(assignee(item, EVERYONE))) {
						// A missing or unknown perm value makes valueOf throw
						// IllegalArgumentException.
						types.add(PurviewType.valueOf(item.getAttribute("perm")));
					}
				}
			}
			// Tested after the node's own items are collected, so a non-inheriting node still
			// counts its own items. parseBoolean treats a missing attribute as false, which ends
			// the walk.
			if (!Boolean.parseBoolean(perm.getAttribute("inherited"))) {
				break;
			}
		}
		return types;
	}

	private static String assignee(Element e, String defaultKey) {
		// user is checked before role, so an element carrying both yields the user key.
		for (String kind : new String[] { "user", "role" }) {
			if (e.hasAttribute(kind)) {
				return kind + ":" + e.getAttribute(kind);
			}
		}
		// For the owner lookup the default is null, which the assignee set never contains, so a
		// node without an owner attribute grants OWNER to no one.
		return defaultKey;
	}

	private void log(OperationType type, String detail) {
		// Looked up on each call; when the log module is absent or the call runs outside a
		// request, nothing is written.
		IOperationLogModule logModule = (IOperationLogModule) Framework.getInstance().getModule("OperationLogService");
		if (logModule != null && stateModule.getSession() != null) {
			IUser user = userManagerModule.getCurrentUser();
			logModule.addOperationLog(type.name(), detail, user.getName(), user.getAlias(), stateModule.getSession().getId());
		}
	}
}
