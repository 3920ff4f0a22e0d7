package quararix.oltp;

import java.util.List;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;

/**
 * <p>数据源管理器接口。
 * <p>
 * 
 */
@RemoteInterface
public interface IDataSourceModule extends IModule
{  
	/**
	 * 测试数据源连接是否可用。
	 */
	public void testConnection(IDataSource dataSource);

    /**
     * 测试JDBC连接是否可用
     * @param url - JDBC连接URL
     * @param userName - 用户名
     * @param password - 密码
     * @param driverClassName - JDBC 驱动类
     * @param dataSourceType - 数据源类型
     */
	public void simpleTestConnection(String url, String userName, String password, String driverClassName,
            String dataSourceType);
	/**
	 * 根据数据源ID获取数据源对象。
	 */
	public IDataSource getDataSource(String dataSourceId);
	
	/**
	 * 删除数据源。
	 */
	public void deleteDataSource(String dataSourceId);

	/**
	 * 修改数据源。
	 */
	public void updateDataSource(IDataSource ds);

	/**
	 * 创建数据源。
	 */
	public String createDataSource(String parentId, IDataSource ds);
	
	/**
	 * 获取所有数据源集合。
	 */
	public List<? extends IDataSource> getAllDataSource();
	
	/**
	 * 创建指标数据源。
	 */
	public String createMetricDatasource(String parentId,IDataSource ds);
	
	/**
	 * 获取数据源的schema列表
	 */
	public List<String> getSchemas(String dataSourceId);
	
	/**
	 *	获取JDBC所有表
	 */
	public List<? extends IJDBCTable> getAllJDBCTables(String dataSourceId, String schema);
	
	/**
	 * 	获取JDBC所有表字段
	 */
	public List<? extends IBasicField> getAllJDBCFields(String dataSourceId, String schema, String tableName);
    
    /**
     * 获取所有当前用户可用的数据源。
     * @return 所有当前用户可用的数据源列表
     */
    public List<? extends IDataSource> getAllAccessibleDataSource();
}
