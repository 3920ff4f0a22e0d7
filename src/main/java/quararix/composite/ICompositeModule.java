/*
 * Remote-callable module that combines several functions. Its open methods take a path or template
 * and return lists of ClientRemoteInvoker. It also clears caches, reports connection pool and
 * extension information, enables, disables or reloads an extension by name, and exposes the DAO
 * module, the catalog tree and the system configuration service.
 */
package quararix.composite;

import java.util.List;

import quararix.catalogtree.ICatalogTreeModule;
import quararix.config.ISystemConfigService;
import quararix.framework.IModule;
import quararix.framework.RemoteInterface;
import quararix.repository.IDAOModule;

/**
 * 综合模块，提供一些综合的功能。
 */
@RemoteInterface
public interface ICompositeModule extends IModule {
	/**
	 * 打开即席查询，在调用MicroCubeService之前，先调用本方法，以触发View元素加载。
	 */
	public List<ClientRemoteInvoker> openBizQuery(String templateString);
	public List<ClientRemoteInvoker> openSimpleReport(String path);
	public List<ClientRemoteInvoker> openDashboard(String path);
	public List<ClientRemoteInvoker> openPage(String path);
	public List<ClientRemoteInvoker> loadPortal();
	public List<ClientRemoteInvoker> setParamValuesWithRelated(String path,String name,String value,String relates);

	//获取服务密钥
	public List<ClientRemoteInvoker> getLicenseAndBI3Server();
	/**
	 * 清空所有镜像层的缓存
	 */
	public void clearCache();
	
	/**
	 * 清空远程缓存服务。
	 */
	public IClearPoolCacheService getClearPoolCacheService();

    /** 获得连接池信息
     */
    public String getPoolsInfo();
    
    /**
     * 获得插件信息
     */
    public String getExtensionsInfo();

	public boolean enableExtension(String name);
	
	public boolean disableExtension(String name);
	
	public boolean reloadExtension(String name);
	
	/**
	 * BasePostTask uses these three accessors to reach the repository's database type, the
	 * resource importer and the configuration store.
	 */
	public IDAOModule getDaoModule();
	
	public ICatalogTreeModule getCatalogTree();
	
	public ISystemConfigService getSystemConfigService();
}
