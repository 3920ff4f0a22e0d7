package quararix.repository;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.cfg.AnnotationConfiguration;

import quararix.config.ISystemConfig;
import quararix.framework.IFramework;
import quararix.framework.IModule;

/**
 * 提供对元数据资源Hibernate各种操作。
 * 
 */
public interface IDAOModule extends IModule, IHibernateUtil
{
	/**
	 * @return true: during repository restoring
	 */
	public boolean isRestoring();
	
	/**
	 * The same signature is declared in IHibernateUtil, so a single implementation satisfies both
	 * interfaces.
	 */
	public void addPOJOClass(Class persistentClass);

	/**
	 * To get all records of an entityName.
	 */
	public List findAll(String entityName);
	
	public List findAllOrderByName(String entityName);
	
	/**
	 * To get one records of a entityName according to the entity identifier.
	 */
	public Object load(String entityName, Serializable id);

	/**
	 * To save or update an entity object in database.
	 */
	public Serializable save(Object entity);

	/**
	 * To update an entity object in database.
	 */
	public void update(Object entity);

	public void updateAll(Collection entities);
	
	/**
	 * To delete records in database.
	 */
	public void deleteById(String entityName, Serializable id);

	/**
	 * To delete objects in database.
	 */
	public void delete(Object obj);

	/**
	 * To start transaction
	 */
	public void doStart();

	/**
	 * To commit transaction
	 */
	public void doCommit();

	/**
	 * To rollback transaction
	 */
	public void doRollback();

	/**
	 * To find unique result in database by named query.
	 */
	public Object findByNamedQueryUnique(String queryName, Object... params);

	/**
	 * To find a list result in database by named query.
	 */
	public List findByNamedQuery(String queryName, Object... params);

	/**
	 * To find a list result with limit in database by named query.
	 */
	public List findByNamedQueryLimit(String queryName, int limit,
			Object... params);

	/**
	 * To find a list result with limit and offect in database by named query.
	 */
	public List findByNamedQueryLimitPage(String queryName, int start,
			int limit, Object... params);

	/**
	 * To execute a sql or hql by a named query.
	 */
	public int executeNamedQuery(String queryName, Object... params);

	/**
	 * To execute a sql or hql.
	 */
	public Object createQuery(String hql);

	/**
	 * To flush database changes.
	 */
	public void flush();

	/**
	 * To begin a new transaction and populates the transaction object to the
	 * data access object.
	 */
	public void beginTransaction();
	
	/**
	 * To get identifier of an entity object.
	 */
	public Serializable getIdentifier(Object entity);
	
	/**
	 * Overloaded with backupRepository(OutputStream, boolean); a null second argument would be
	 * ambiguous without a cast.
	 */
	public void backupRepository(OutputStream os, String type) throws Exception;

	public void restoreRepository(InputStream is) throws Exception;

	/**
	 * <p>
	 * To get current repository.
	 * 
	 * @return Repository object
	 */
	public IRepository getRepository();

	/**
	 * Takes the concrete Repository, whereas getRepository returns only IRepository.
	 */
	public void setRepository(Repository rep);

	/**
	 * <p>
	 * To delete objects in database.
	 * 
	 * @param list
	 *            objects to delete
	 */
	public void deleteAll(List list);

	public Map<String, String> getDBVersion();

	public void exportManualIndex(OutputStream os) throws Exception;

	public void exportDbFunctions(OutputStream os) throws Exception;
	
	/**
	 * 获取连接。使用后需要手动关闭连接。
	 * @return
	 */
	public Connection getConnection();

	public void addBackupTables(Collection<BackupTable> bkTable);
	
	public void registerObjectPoolChangeListener(IObjectPoolChangeListener listener);

	public void registerAfterHBNSessionCloseListeners(IAfterHBNSessionCloseListener listener);
	
	public void notifyPoolResourceChanged(IResource resource);
	
	/**
	 * To refresh an object the in-memory state from the database.
	 * @param entity
	 */
	public void refresh(Object entity);

	public Class loadClass(String className) throws ClassNotFoundException;

	/**
	 * 获得Session使用的Configuration
	 * @return
	 */
	public AnnotationConfiguration getHibernateAnnotationConfiguration();

	/**
	 * 获得插件系统remote调用接口
	 * @return
	 */
	public IFramework getFramework();

	public int executeSqlUpdate(String sql, Object[] params);

	public void backupRepository(OutputStream os,boolean simpleType) throws Exception;


	public void addBackupDenyTable(String tableName);

	/**
	 * 进行分页查询
	 * @param baseSql sql
	 * @param page 当前页
	 * @param pageSize 每页数量
	 * @return 查询结果
	 */
	public List findAllLimitPage(final String baseSql, final int page, final int pageSize);

	/**
	 * 根据sql和值获取记录集条数
	 * @param baseSql 未处理过的h3查询语句
	 * @return 总记录数
	 */
	public int getRowCount(String baseSql);
	
	/**
	 * 探测是否缺失模块
	 * @return 缺失的moduleId
	 */
	public Set<String> checkMissingModules();
	
	public IOperationLogModule getOperationLogModule();

	public ClassLoader getDAOModuleClassLoader();
	
	public void setDAOModuleClassLoader(ClassLoader classLoader);


	/**
	 * 每次创建新实例，不能缓存
	 * @return
	 */
	public IBackupResources createBackupResources();

	/**
	 * 每次创建新实例，不能缓存
	 * @return
	 */
	public IRestoreResources createRestoreResources();

	public IRepositoryUpgradeHelper getRepositoryUpgradeHelper();

	public void setModulesToUpgrade(List<IModule> modules);
	/**
	 * 返回需要在doUpgrade之前初始化的内置报表ID列表
	 */
	public Set<String> getBuiltinReportIds();
	
	/**
	 * 每次创建新实例，不能缓存
	 */
	public ISystemConfig createSystemConfig();
}
