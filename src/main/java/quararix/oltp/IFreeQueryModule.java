/*
 * Declares the services a free-query module offers other code: clearing caches and registering
 * handlers for that, handing out connections and the user's locale, looking up and updating file
 * resources, parameters, tables and fields, recording audits and operation logs, and building
 * database-specific paging and date SQL. Only the contract is declared, so callers depend on
 * whatever implementation is supplied.
 */
package quararix.oltp;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;

import quararix.freequery.basicdata.JDBCTable;
import quararix.freequery.client.simplereport.IJobService;
import quararix.freequery.config.IClearCacheHandler;
import quararix.freequery.repository.IBasicTable;
import quararix.freequery.repository.IFileResource;
import quararix.freequery.util.OperationType;
import quararix.param.IParameter;
import quararix.util.CatalogElementType;
import quararix.util.DBType;
import quararix.util.ValueType;

/**
 * IFreeQueryModule接口
 */

public interface IFreeQueryModule {	
	
	/**
	 * 清空缓存
	 */
	public void clearCache();
	
	/**
	 * 清空用户属性缓存
	 */
	public void clearUserPropertiesCache();
	
	/**
	 * Declared to throw Exception, so callers must handle any failure while obtaining the
	 * connection for the given id.
	 */
	public Connection getKeepConnection(String connectionId) throws Exception;
	
	public Locale getUserLocale();
	
	public void addResourceTreeNodeNULL(String id);
	
	public void removeResourceTreeNodeNULL(String id);
	
	public IFileResource getFileResource(String id);
	
	public IJobService getJobService();
	
	public IParameter getParameter(String paramId);
	
	public IBasicTable getBasicTable(String namedTableId);
	
	public void updateBasicTable(IBasicTable basicTable);
	
	public void updateBasicField(IBasicField basicField, boolean isRenameField);
	
	
	public void addTables(String dataSourceId, List<JDBCTable> tables);
	
	/**
	 * 添加缓存清空事件
	 */
	public void addClearCacheHandler(IClearCacheHandler clearCacheHandler);
	
	/**
	 *	添加审计
	 */
	public void insertResAudit(String audit);
	
	/**
	 * Records one operation on a catalog element, identified by its type, name, id and path, with
	 * a description and the kind of operation.
	 */
	public void addOperationLog(CatalogElementType elementType,String elementName,String elementId,String path,String description,OperationType operationType);
	
    /**
     * 获取分页的SQL语句
     * @param start - 起始索引
     * @param count - 获取数量
     */
    public String getLimitSql(DBType dbType, String sql, long start, int count);
    
    /**
     * 获取日期运算的SQL语句
     * @param expression - 表示年、月、日的运算表达式
     */
    public String getDateSql(DBType dbType, String expression, ValueType valueType);

}
