/*
 * Holds the one shared instance that wires the export feature together. The collaborator modules
 * are injected through setters, and actions are registered by name. Export services sit in an
 * ordered list and are picked by resource type. The module also holds a screenshot client and the
 * offline export service. activate() must run before getAction("exportReport") or
 * getExportService("SIMPLE_REPORT") can find anything, because it is the only code here that
 * registers them. addOperationLog reads the user manager, catalog tree, operation log and state
 * modules without null checks, so those setters must be called first.
 */
package quararix.module.export;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import quararix.catalogtree.ICatalogTreeModule;
import quararix.config.ISystemConfigService;
import quararix.freequery.util.OperationType;
import quararix.module.export.actions.ReportExportAction;
import quararix.module.export.service.IExportService;
import quararix.module.export.service.IOfflineExportService;
import quararix.module.export.service.IScreenshotService;
import quararix.module.export.service.ReportExportService;
import quararix.module.export.service.ScreenshotService;
import quararix.repository.IDAOModule;
import quararix.repository.IOperationLogModule;
import quararix.state.IStateModule;
import quararix.user.IUser;
import quararix.usermanager.IUserManagerModule;
import quararix.util.CatalogElementType;
import quararix.util.operationlog.OperationLogUtil;

/**
 * The export module (ExportUtil.getExportModule()): the actions served under
 * /webresources/actionservice/<name>, the export services by resource type, the client of the
 * screenshot server and the holder of the offline export service.
 */
public final class ExportModule implements IExportModule {
    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way to reach the module.
     */
    private static final ExportModule INSTANCE = new ExportModule();

    /**
     * This field and the seven after it stay null until their setter is called, and their getters
     * return null before then.
     */
    private IUserManagerModule userManagerModule;
    private ISystemConfigService systemConfigService;
    private IOperationLogModule operationLogModule;
    private ICatalogTreeModule catalogTreeModule;
    private IStateModule stateModule;
    private IDAOModule daoModule;
    private Object messageModule;
    private IOfflineExportService offlineExportService;
    /**
     * Created with the module and handed to every caller of getScreenshotService. It reads the
     * server address on each render, so one instance serves all callers.
     */
    private final IScreenshotService screenshotService = new ScreenshotService();
    /**
     * A ConcurrentHashMap rejects null keys and values, so registering a null name or action
     * throws NullPointerException.
     */
    private final Map<String, IAction> actions = new ConcurrentHashMap<String, IAction>();
    /**
     * Iteration works on a snapshot, so a service registered while getExportService is looping
     * does not cause ConcurrentModificationException. Registration order decides which service
     * wins.
     */
    private final List<IExportService> services = new CopyOnWriteArrayList<IExportService>();

    private ExportModule() {
    }

    public static ExportModule getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the report export: the action exportReport and its export service.
     */
    public void activate() {
        // Running activate twice replaces the action under "exportReport" but appends a second
        // ReportExportService. Lookups still return the first one.
        registerAction("exportReport", new ReportExportAction());
        registerExportService(new ReportExportService());
    }

    public void setUserManagerModule(IUserManagerModule userManagerModule) {
        this.userManagerModule = userManagerModule;
    }

    public IUserManagerModule getUserManagerModule() {
        return userManagerModule;
    }

    public void setSystemConfigService(ISystemConfigService systemConfigService) {
        this.systemConfigService = systemConfigService;
    }

    public ISystemConfigService getSystemConfigService() {
        return systemConfigService;
    }

    public IOperationLogModule getOperationLogModule() {
        return operationLogModule;
    }

    public void setOperationLogModule(IOperationLogModule operationLogModule) {
        this.operationLogModule = operationLogModule;
    }

    public ICatalogTreeModule getCatalogTreeModule() {
        return catalogTreeModule;
    }

    public void setCatalogTreeModule(ICatalogTreeModule catalogTreeModule) {
        this.catalogTreeModule = catalogTreeModule;
    }

    public IStateModule getStateModule() {
        return stateModule;
    }

    public void setStateModule(IStateModule stateModule) {
        this.stateModule = stateModule;
    }

    public IDAOModule getDaoModule() {
        return daoModule;
    }

    public void setDaoModule(IDAOModule daoModule) {
        this.daoModule = daoModule;
    }

    public Object getMessageModule() {
        return messageModule;
    }

    public void setMessageModule(Object messageModule) {
        this.messageModule = messageModule;
    }

    public IOfflineExportService getOfflineExportService() {
        return offlineExportService;
    }

    public void setOfflineExportService(IOfflineExportService offlineExportService) {
        this.offlineExportService = offlineExportService;
    }

    public void registerAction(String actionName, IAction action) {
        // A later registration under the same name replaces the earlier one without warning.
        actions.put(actionName, action);
    }

    /**
     * @return the action registered under that name, null when there is none
     */
    public IAction getAction(String actionName) {
        // The null guard is needed because ConcurrentHashMap.get(null) throws NullPointerException
        // instead of returning null.
        return actionName == null ? null : actions.get(actionName);
    }

    public void registerExportService(IExportService service) {
        // Duplicates are kept, and each new service goes after all earlier ones.
        services.add(service);
    }

    public IExportService getExportService(String resourceType) {
        // Linear scan in registration order, returning the first service whose accept is true. For
        // example, "SIMPLE_REPORT" yields the ReportExportService registered by activate.
        for (IExportService service : services) {
            if (service.accept(resourceType)) {
                return service;
            }
        }
        // Reached when no service accepts the type, including a null type, since
        // ReportExportService compares with the constant first.
        return null;
    }

    public IScreenshotService getScreenshotService() {
        return screenshotService;
    }

    /**
     * Logs the operation on the resource as the current user.
     */
    public void addOperationLog(CatalogElementType type, String id, String name, String alias, String desc,
                                OperationType cause) {
        // getName and getAlias are called on this user below, so a call with no current user
        // throws NullPointerException.
        IUser user = userManagerModule.getCurrentUser();
        // The detail JSON combines the id, name, alias, the type's enum name (null when no type is
        // given) and the element's full catalog path looked up by id.
        String detail = OperationLogUtil.createOperationLogDetailJSON(id, name, alias, type == null ? null : type.name(),
                catalogTreeModule.getCatalogElementFullPath(id)).toString();
        // The operation's enum name becomes the log cause, so cause must not be null. The session
        // id ties the entry to the current session.
        operationLogModule.addOperationLog(cause.name(), detail, user.getName(), user.getAlias(),
                stateModule.getSession().getId());
    }
}
