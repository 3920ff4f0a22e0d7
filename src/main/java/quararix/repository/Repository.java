/*
 * Holds the repository database's connection settings and turns them into connection info for the
 * connection pool. getRepositoryInfo loads the DAO module by reflection, adds dialect flags from
 * the framework XML config to the DBType, and fills an eight-slot string array: driver, URL, user,
 * password, validation query, max connections, validation method and driver catalog.
 * getConnectionInfo copies that array into a DefaultConnectionInfo and caches it. The stored
 * password is decoded on every read according to encryptType. One shared instance is reached
 * through getInstance, and refreshRepoConnection reopens the pool for its cached info.
 */
package quararix.repository;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import quararix.QuararixException;
import quararix.connectionpool.ConnectionPool;
import quararix.connectionpool.DefaultConnectionInfo;
import quararix.connectionpool.IConnectionInfo;
import quararix.framework.IFramework;
import quararix.framework.IFrameworkConfiguration;
import quararix.util.AESCryption;
import quararix.util.DBType;
import quararix.util.DbUtil;
import quararix.util.EncryptUtil;
import quararix.util.IDataSourcePasswordEncryptor;
import quararix.util.StringUtil;
import quararix.util.XmlUtility;

public class Repository implements IRepository{

	private static final int DEFAULT_INIT_REPOSITORY_CONNECTION_COUNT = 8;
    private DBType databaseType;
    private String serverName;
    private String databaseName;
    private String databaseEncoding;//如UTF8
    private String username;
    private String pass;
    private String driverCatalog;
    private int encryptType = 0;//0：不加密；1：用DES加密；99：用外部设置的加密器；其他：用AES加密
    private int maxCount;
    /**
     * Read back through getInitCount, which caps it by maxCount.
     */
    private int initCount = DEFAULT_INIT_REPOSITORY_CONNECTION_COUNT;
    private String validationQuery;
    private Map<String, String> hibernate;
    private IConnectionInfo connectionInfo;
    private int validationQueryMethod = 0;//0：SELECT语句；1：JDBC4的isValid方法；2：JDBC3的getSchema方法
    
	
	
	public int getValidationQueryMethod() {
		return validationQueryMethod;
	}
	public void setValidationQueryMethod(int validationQueryMethod) {
		this.validationQueryMethod = validationQueryMethod;
	}
	public DBType getDatabaseType() {
		return databaseType;
	}
	public void setDatabaseType(DBType databaseType) {
		this.databaseType = databaseType;
	}
	/**
	 * 以字符串形式设置数据库类型，便于在配置文件中配置
	 * @param databaseType
	 */
	public void setDatabaseTypeName(String databaseType){
		setDatabaseType(DBType.valueOf(databaseType));
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPass() {
		// Decoding happens on each read, so pass always holds the encoded text; with type 99 and
		// no encryptor set, the stored text is returned unchanged.
		if(encryptType==0){
			return pass;
		}else if(encryptType==99){ //使用外部设置的加密器解密
			if(encryptor!=null){
				return encryptor.decrypt(pass);
			}
			return pass;
		}else if(encryptType==1){
			return EncryptUtil.decryptDES(pass);
		}else{
			return AESCryption.decrypt(pass);
		}
	}
	public void setPass(String password) {
		this.pass = password;
	}
	public int getEncryptType() {
		return encryptType;
	}
	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}
	
	public int getMaxCount() {
		return this.maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	
	public String getDatabaseName() {
		return databaseName;
	}
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	public String getDatabaseEncoding() {
		return databaseEncoding;
	}
	public void setDatabaseEncoding(String databaseEncoding) {
		this.databaseEncoding = databaseEncoding;
	}
	public String getValidationQuery() {
		return validationQuery;
	}
	public void setValidationQuery(String validationQuery) {
		this.validationQuery = validationQuery;
	}
	public IConnectionInfo getConnectionInfo(){
		return getConnectionInfo(null);
	}
	
	public IConnectionInfo getConnectionInfo(IRepository repo){
		// Passing a repository always rebuilds the info and replaces the cache, so a later
		// no-argument call returns that other repository's info rather than one built from this
		// object's settings.
		if (connectionInfo == null || repo != null) {
			String[] repositoryInfo = getRepositoryInfo(repo,null);
			DefaultConnectionInfo info = new DefaultConnectionInfo();
			info.setAlias("Repository");
			info.setDriver(repositoryInfo[0]);
			info.setUrl(repositoryInfo[1]);
			info.setId("res");
			info.setDriverType(getDatabaseType());
			info.setDriverCatalog(repositoryInfo[7]);
			//JNDI数据源不需要设置用户名、密码等连接信息
			if(!info.getUrl().startsWith("JNDI:")){
				info.setUser(repositoryInfo[2]);
				info.setPassword(repositoryInfo[3]);
				if (StringUtil.isNullOrEmpty(repositoryInfo[4])) {
					// An empty slot 4 means no validation query was configured, so a fixed default
					// query is used.
					info.setValidationQuery("select count(*) from t_test");
				} else {
					info.setValidationQuery(repositoryInfo[4]);
				}
				
				// Slots 5 and 6 are always number strings here, because getRepositoryInfo fills
				// them from ints for every non-JNDI server.
				info.setMaxConnection(Integer.parseInt(repositoryInfo[5]));
				info.setValidationQueryMethod(Integer.parseInt(repositoryInfo[6]));
				info.setName("Repository");
			}
			connectionInfo = info;
		}
		return connectionInfo;
	}
	
	public String[] getRepositoryInfo(){
		return getRepositoryInfo(null,null);
	}
	
	/**
     * 说明：解析仓库JDBC信息
     */
    public String[] getRepositoryInfo(IRepository repo,Map<String, Object> extension){
    	IDAOModule daoModule = null;
    	try {
			// DAOModule is reached by reflection through its static getInstance; any failure,
			// including a missing class, becomes a QuararixException with
			// CONNECT_TO_REPOSITORY_FAIL.
			Class<?> clz = Class.forName("quararix.repository.DAOModule");
			daoModule = (IDAOModule) clz.getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			throw new QuararixException(DAOErrorCode.CONNECT_TO_REPOSITORY_FAIL,e);
		}
		
	    String[] repositoryInfo = new String[8];
        IRepository conf = repo;
        if(conf == null){
        	// With no repository given, the DAO module's own repository supplies the settings.
        	conf=daoModule.getRepository();
        }
        
        DBType repositoryType = conf.getDatabaseType();


        // The type's prop string is cleared first, so flags from an earlier call do not pile up.
        repositoryType.setProp("");
        
        // Server and database names are trimmed without a null check, unlike the encoding, which
        // is trimmed only when present.
        String serverName = conf.getServerName().trim();
        String dbname = conf.getDatabaseName().trim();
        String dbEncoding = conf.getDatabaseEncoding();
        String driverCatalog = conf.getDriverCatalog();
        if (dbEncoding != null) {
            dbEncoding = dbEncoding.trim();
        }
		
		Element daoElement = null;
        Element oracle12cElement = null;
        Element mysqlClusterElement = null;
        Element mysql8Element = null;
        Element dameng6Element = null;
        // Any failure while reading the config leaves the elements null, so the matching flags are
        // simply not added.
        try {
    		IFramework framework = daoModule.getFramework();
    		IFrameworkConfiguration config = framework==null?null:framework.getFrameworkConfiguraion();
    		if(config!=null && config.isConfigDone()){
    			Document doc = config.getDocument();
    			daoElement = XmlUtility.getChildElementByTagName(doc.getDocumentElement(), "dao");
    			oracle12cElement = XmlUtility.getChildElementByTagName(daoElement, "oracle12c");
    			mysqlClusterElement = XmlUtility.getChildElementByTagName(daoElement, "mysql-cluster");
    			mysql8Element = XmlUtility.getChildElementByTagName(daoElement, "mysql8");
    			dameng6Element = XmlUtility.getChildElementByTagName(daoElement, "dameng6");
    		}
        } catch (Exception e) {
        }
			if(oracle12cElement!=null){
				String oracle12c = XmlUtility.getTextContent(oracle12cElement);
				if ("true".equals(oracle12c)) {
					repositoryType.setProp(repositoryType.getProp() + "&oracle12c=true");
				}
			}
			if(mysqlClusterElement!=null){
				String mysqlCluster = XmlUtility.getTextContent(mysqlClusterElement);
				if ("true".equals(mysqlCluster)) {
					// This replaces the prop string instead of appending to it, so an oracle12c
					// flag set just above is dropped; with all three config flags true the result
					// is "mysqlCluster=true&mysql8=true".
					repositoryType.setProp("mysqlCluster=true");
				}
			}
			if(mysql8Element!=null){
				String mysql8 = XmlUtility.getTextContent(mysql8Element);
				if ("true".equals(mysql8)) {
					repositoryType.setProp(repositoryType.getProp() + "&mysql8=true");
				}
			}
        // A JNDI server name returns with only slot 1 set and the others null, which is why
        // getConnectionInfo skips the user, password and pool fields for it; the dameng6 flag
        // below is never applied in this case.
        if(serverName.startsWith("JNDI:")){
        	repositoryInfo[1] = serverName;
            return repositoryInfo;
        }
			
		//是否是达梦6.0-startManager的时候可检测是否是达梦6.0
		if(extension!=null && Boolean.TRUE.equals(extension.get("dameng6"))){
			repositoryType.setProp(repositoryType.getProp() + "&dameng6=true");
		}else if(extension==null){
			// 未传入扩展信息时，按配置文件判断是否是达梦6
			if (dameng6Element!=null && "true".equals(XmlUtility.getTextContent(dameng6Element))) {
				repositoryType.setProp(repositoryType.getProp() + "&dameng6=true");
			}
		}

		// Driver and URL come from the type together with the prop flags built above, which is why
		// the flags must be in place before this call.
		String[] driverInfos = DbUtil.translateDriverInfo(repositoryType, driverCatalog, 
				serverName, dbname, dbEncoding);

		repositoryInfo[0] = driverInfos[0];//driver
		repositoryInfo[1] = driverInfos[1];//url
		    
		repositoryInfo[2] = conf.getUsername().trim();
        // The password goes through conf.getPass, so it arrives decoded and trimmed; a null
        // password becomes an empty string.
        repositoryInfo[3] = conf.getPass() == null?"":conf.getPass().trim();
        int maxConCount = conf.getMaxCount();
        // A zero or negative max count becomes "100", e.g. 0 gives "100" and 20 gives "20".
        repositoryInfo[5] = maxConCount <= 0 ? "100" : Integer.toString(maxConCount);            
    
        repositoryInfo[4]  = conf.getValidationQuery();
        // A blank query is stored as null so that getConnectionInfo falls back to its default
        // query.
        if (repositoryInfo[4] != null && "".equals(repositoryInfo[4].trim())) {
        	repositoryInfo[4] = null;
        }
        repositoryInfo[6] = Integer.toString(conf.getValidationQueryMethod());
        repositoryInfo[7] = driverCatalog;

        return repositoryInfo;
	}
	
	
	
	public Map<String, String> getHibernate() {
		return this.hibernate;
	}
	
	public void setHibernate(Map<String, String> hibernate) {
		this.hibernate = hibernate;
	}
	public int getInitCount() {
		// The default of 8 is lowered to maxCount when maxCount is smaller, e.g. maxCount 5 gives
		// 5; with maxCount left at 0 this gives 0, even though getRepositoryInfo treats 0 as 100.
		return Math.min(initCount, maxCount);
	}
	public void setInitCount(int initCount) {
		this.initCount = initCount;
	}
	@Override
	public String getDriverCatalog() {
		return driverCatalog;
	}
	public void setDriverCatalog(String driverCatalog) {
		this.driverCatalog = driverCatalog;
	}
	/**
	 * Static, so a single encryptor serves every Repository; it is consulted only when encryptType
	 * is 99.
	 */
	private static IDataSourcePasswordEncryptor encryptor=null;
	public static void setDataSourcePasswordEncryptor(IDataSourcePasswordEncryptor dataSourcePasswordEncryptor){
		encryptor = dataSourcePasswordEncryptor;
	}
	public IDataSourcePasswordEncryptor getEncryptor(){
		return encryptor;
	}
	
	//共享的单一实例，其余地方均通过getInstance获得
	private static Repository instance = new Repository();
	
	public static Repository getInstance(){
		return instance;
	}
	

    /**
     * Closes the pool for the cached connection info, then opens a connection for the same info and
     * gives it back. Exceptions from either step are ignored.
     */
    public static void refreshRepoConnection(){
        try {
            // The cached info is the same object in both calls; the fetched connection is closed
            // at once, so the call leaves no connection held.
            ConnectionPool.getInstance().closePool(getInstance().getConnectionInfo());
            ConnectionPool.getInstance().getConnection(getInstance().getConnectionInfo()).close();
        } catch (Exception e) {
        }
    }
}
