package quararix.util;

/**
 * Database kinds of the repository and of data sources. The prop holds the connection flags of the
 * current repository (e.g. "&mysql8=true"); it is shared by everyone who holds the constant.
 */
public enum DBType {
	H2,
	HSQL,
	MYSQL,
	MARIADB,
	POSTGRESQL,
	GREENPLUM,
	OPENGAUSS,
	ORACLE,
	ORACLE_OCI,
	MSSQL,
	DB2,
	DB2_V9,
	DB2_400,
	SYBASE,
	TERADATA,
	TERADATA_V12,
	VERTICA,
	INFOBRIGHT,
	MONETDB,
	CLICK_HOUSE,
	HADOOP_HIVE,
	OCEANBASE,
	DAMENG,
	DAMENG_V6,
	KINGBASE,
	KINGBASE_V8,
	SHENTONG,
	XINGHUAN,
	GBASE8T,
	GBASE8S_V84,
	GAUSS100,
	GAUSS200,
	GAUSSDB;

	private String prop = "";

	public String getName() {
		return name();
	}

	public String getProp() {
		return prop;
	}

	public void setProp(String prop) {
		this.prop = prop;
	}
}
