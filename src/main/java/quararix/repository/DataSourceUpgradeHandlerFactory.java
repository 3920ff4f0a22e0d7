/*
 * Maps a database type to the upgrade handler class to use, checking it first against a fixed list
 * of supported types. The class is looked up by a name built from the type, falling back to
 * BaseDataSourceUpgradeHandler when that class cannot be loaded. The result is cached per type
 * name, so later calls skip the lookup. Each call to getDataSourceUpgradeHandler creates a fresh
 * handler instance from the cached class.
 */
package quararix.repository;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import quararix.QuararixException;
import quararix.util.DBType;

/**
 * 数据源升级器工厂。
 * 
 * 
 */
public final class DataSourceUpgradeHandlerFactory {

	private static final Logger LOG = Logger
			.getLogger(DataSourceUpgradeHandlerFactory.class);
	/**按数据库类型缓存的升级处理类*/
	private static Map<String, Class<BaseDataSourceUpgradeHandler>> handlerClassMap = new ConcurrentHashMap<String, Class<BaseDataSourceUpgradeHandler>>();
	
	public static final List<DBType> SUPPORTED_DBTYPE_LIST = Arrays
			.asList(DBType.CLICK_HOUSE, DBType.DAMENG_V6, DBType.DAMENG,
					DBType.DB2_400, DBType.DB2_V9, DBType.DB2, DBType.GAUSS100,DBType.GAUSS200,DBType.GAUSSDB,
					DBType.GBASE8S_V84,DBType.GBASE8T,DBType.GREENPLUM, DBType.H2, DBType.HADOOP_HIVE,DBType.HSQL,
					DBType.INFOBRIGHT,DBType.KINGBASE_V8,DBType.KINGBASE,
                    DBType.MSSQL, DBType.MYSQL, DBType.ORACLE,
                    DBType.POSTGRESQL,DBType.SHENTONG, DBType.SYBASE, DBType.TERADATA_V12,
                    DBType.TERADATA,DBType.VERTICA,DBType.XINGHUAN,DBType.MARIADB,DBType.OPENGAUSS,
                    DBType.MONETDB,DBType.OCEANBASE);
	
	
	private DataSourceUpgradeHandlerFactory() {
	}
	
	/**
	 * Null is treated as unsupported instead of throwing.
	 */
	public static boolean isSupportDbType(DBType type) {
		if (type == null) {
			return false;
		}
		return SUPPORTED_DBTYPE_LIST.contains(type);
	}
	
	public static void assertSupportDbType(DBType dbType) {
		if (!isSupportDbType(dbType)) {
			throw new QuararixException(
					DAOErrorCode.REPOSITORY_UNSUPPORT_TYPE).setDetail(dbType == null ? null : dbType.name());
		}
	}
	
	/**
	 * 根据数据库类型，获取对应的升级处理类
	 * @param type 数据库类型
	 * @return 升级处理类
	 */
	public static Class<BaseDataSourceUpgradeHandler> getDataSourceUpgradeHandlerClass(DBType type) {
		assertSupportDbType(type);
		String className = null;
		try {
			// A missing type-specific class is not an error: any failure here falls through to the
			// base handler, and null is returned only if even that cannot be loaded.
			className = "quararix.repository.Quararix" + type.toString() + "UpgradeHandler";
			return (Class<BaseDataSourceUpgradeHandler>) Class.forName(className);
		} catch (Exception e) {
			try {
				className = "quararix.repository.BaseDataSourceUpgradeHandler";
				return (Class<BaseDataSourceUpgradeHandler>) Class.forName(className);
			} catch (Exception e3) {
				LOG.error("load class error!", e);
				return null;
			}
		}
	}
	
	public static BaseDataSourceUpgradeHandler getDataSourceUpgradeHandler(DBType type) {
		// A null type maps to key "" but still reaches assertSupportDbType, so it throws
		// QuararixException.
		String key = type == null ? "" : type.getName();
		Class<BaseDataSourceUpgradeHandler> clz = handlerClassMap.get(key);
		if (clz == null) {
			clz = getDataSourceUpgradeHandlerClass(type);
			handlerClassMap.put(key, clz);
		}
		//class不存在不再抛出异常，导致升级不成功
		try {
			// Instantiation failures are logged and turned into null, so callers must check for a
			// missing handler.
			return clz == null ? null : clz.newInstance();
		} catch (Exception e) {
			LOG.error("load class error!", e);
			return null;
		}
	}

}
