/*
 * Declares the export module's contract: an activation hook, paired setters and getters through
 * which user, config, log, catalog tree, state, DAO, message and offline export collaborators are
 * supplied, registration of named actions and export services, lookup of an export service by
 * resource type, access to a screenshot service, and recording of operation logs.
 */
package quararix.module.export;

import quararix.catalogtree.ICatalogTreeModule;
import quararix.config.ISystemConfigService;
import quararix.freequery.util.OperationType;
import quararix.module.export.service.IExportService;
import quararix.module.export.service.IOfflineExportService;
import quararix.module.export.service.IScreenshotService;
import quararix.repository.IDAOModule;
import quararix.repository.IOperationLogModule;
import quararix.state.IStateModule;
import quararix.usermanager.IUserManagerModule;
import quararix.util.CatalogElementType;

/**
 * Export模块,由“/export/IExportModule”标识
 *
 */
public interface IExportModule {
    public void activate();

    public void setUserManagerModule(IUserManagerModule userManagerModule);

    public IUserManagerModule getUserManagerModule();

    public void setSystemConfigService(ISystemConfigService systemConfigService);

    public ISystemConfigService getSystemConfigService();

    public IOperationLogModule getOperationLogModule();

    public void setOperationLogModule(IOperationLogModule operationLogModule);

    public ICatalogTreeModule getCatalogTreeModule();

    public void setCatalogTreeModule(ICatalogTreeModule catalogTreeModule);

    public IStateModule getStateModule();

    public void setStateModule(IStateModule stateModule);

    public IDAOModule getDaoModule();

    public void setDaoModule(IDAOModule daoModule);

    /**
     * The message module is typed only as Object, so callers must cast it to whatever type they
     * expect, and the setter accepts any object.
     */
    public Object getMessageModule();

    public void setMessageModule(Object messageModule);

    public IOfflineExportService getOfflineExportService();

    public void setOfflineExportService(IOfflineExportService offlineExportService);

    /**
     * The action is registered under the caller-supplied name.
     */
    public void registerAction(String actionName, IAction action);

    public void registerExportService(IExportService service);

    /**
     * The lookup key is a resource type, but registerExportService receives only the service
     * itself, with no type passed alongside it.
     */
    public IExportService getExportService(String resourceType);

    public IScreenshotService getScreenshotService();

    /**
     * 记录操作日志
     *
     * @param type
     * @param id
     * @param name
     * @param alias
     * @param desc
     * @param cause
     */
    public void addOperationLog(CatalogElementType type, String id, String name, String alias, String desc,
                                OperationType cause);
}
