/*
 * A single process-wide instance whose collaborators are injected through setters after
 * construction and returned unchanged by the matching getters, which give null until their setter
 * has run. getLicenseInfo copies four licence answers from the framework configuration into an
 * ordered map on each call. Every other operation of the interface throws
 * UnsupportedOperationException carrying its own method name.
 */
package quararix.composite;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import quararix.catalogtree.ICatalogTreeModule;
import quararix.config.ISystemConfigService;
import quararix.framework.FrameworkConfiguration;
import quararix.framework.IFrameworkConfiguration;
import quararix.repository.IDAOModule;

/**
 * Functions that belong to no single module, published as CommonService: the licence information,
 * and the modules that post-upgrade tasks work with.
 */
public final class CompositeModule implements ICompositeModule {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null. The fields below
	 * start null and hold whatever the wiring code set last.
	 */
	private static final CompositeModule INSTANCE = new CompositeModule();

	private IDAOModule daoModule;
	private ICatalogTreeModule catalogTree;
	private ISystemConfigService systemConfigService;

	/**
	 * Private, so the instance above is the only one.
	 */
	private CompositeModule() {
	}

	public static CompositeModule getInstance() {
		return INSTANCE;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public void setCatalogTree(ICatalogTreeModule catalogTree) {
		this.catalogTree = catalogTree;
	}

	public void setSystemConfigService(ISystemConfigService systemConfigService) {
		this.systemConfigService = systemConfigService;
	}

	/**
	 * The licence state that the settings give: licensed is true only with a valid licence, and
	 * without a licence file every answer is that of no licence.
	 */
	public Map<String, Object> getLicenseInfo() {
		IFrameworkConfiguration config = FrameworkConfiguration.getInstance();
		// A fresh map is built on each call, and LinkedHashMap keeps the keys in the order
		// licensed, hasLicenseFile, expired, version.
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		// Each value is copied straight from the configuration with no cross-checking here, so the
		// licence rules stated above rest on IFrameworkConfiguration.
		info.put("licensed", config.isExistsValidLicense());
		info.put("hasLicenseFile", config.hasLicense());
		info.put("expired", config.isLicenseExpired());
		info.put("version", config.getLicenseVersion());
		return info;
	}

	/**
	 * This and the other operations down to reloadExtension throw UnsupportedOperationException
	 * with the method name, so callers of this implementation must not reach them.
	 */
	public List<ClientRemoteInvoker> openBizQuery(String templateString) {
		throw new UnsupportedOperationException("openBizQuery");
	}

	public List<ClientRemoteInvoker> openSimpleReport(String path) {
		throw new UnsupportedOperationException("openSimpleReport");
	}

	public List<ClientRemoteInvoker> openDashboard(String path) {
		throw new UnsupportedOperationException("openDashboard");
	}

	public List<ClientRemoteInvoker> openPage(String path) {
		throw new UnsupportedOperationException("openPage");
	}

	public List<ClientRemoteInvoker> loadPortal() {
		throw new UnsupportedOperationException("loadPortal");
	}

	public List<ClientRemoteInvoker> setParamValuesWithRelated(String path, String name, String value, String relates) {
		throw new UnsupportedOperationException("setParamValuesWithRelated");
	}

	public List<ClientRemoteInvoker> getLicenseAndBI3Server() {
		throw new UnsupportedOperationException("getLicenseAndBI3Server");
	}

	public void clearCache() {
		throw new UnsupportedOperationException("clearCache");
	}

	public IClearPoolCacheService getClearPoolCacheService() {
		throw new UnsupportedOperationException("getClearPoolCacheService");
	}

	public String getPoolsInfo() {
		throw new UnsupportedOperationException("getPoolsInfo");
	}

	public String getExtensionsInfo() {
		throw new UnsupportedOperationException("getExtensionsInfo");
	}

	public boolean enableExtension(String name) {
		throw new UnsupportedOperationException("enableExtension");
	}

	public boolean disableExtension(String name) {
		throw new UnsupportedOperationException("disableExtension");
	}

	public boolean reloadExtension(String name) {
		throw new UnsupportedOperationException("reloadExtension");
	}

	/**
	 * Returns the module last given to setDaoModule, or null when none has been set.
	 */
	public IDAOModule getDaoModule() {
		return daoModule;
	}

	public ICatalogTreeModule getCatalogTree() {
		return catalogTree;
	}

	public ISystemConfigService getSystemConfigService() {
		return systemConfigService;
	}
}
