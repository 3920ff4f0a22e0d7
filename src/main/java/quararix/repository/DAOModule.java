/*
 * Holds the repository as one shared instance. activate must run after setFramework. It fills the
 * shared Repository from the dao settings, upgrades the schema over a pooled JDBC connection and
 * only then builds the Hibernate session factory, so no session method works before it. Reads and
 * writes go through currentSession, which keeps one session per thread and begins its transaction
 * on demand. Nothing a caller saves, deletes or updates reaches the database until doCommit;
 * closeSession rolls back anything still open.
 */
package quararix.repository;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.cfg.Environment;

import quararix.QuararixException;
import quararix.catalogtree.CatalogElement;
import quararix.chart.repository.ChartThemes;
import quararix.config.ISystemConfig;
import quararix.config.SystemConfig;
import quararix.connectionpool.ConnectionPool;
import quararix.connectionpool.RepositoryConnectionProvider;
import quararix.framework.IFramework;
import quararix.framework.IFrameworkConfiguration;
import quararix.framework.IModule;
import quararix.message.MsgData;
import quararix.module.export.pojo.OfflineExport;
import quararix.usermanager.Function;
import quararix.usermanager.Group;
import quararix.usermanager.GroupAttribute;
import quararix.usermanager.GroupToRole;
import quararix.usermanager.GroupToUser;
import quararix.usermanager.Role;
import quararix.usermanager.User;
import quararix.usermanager.UserAttribute;
import quararix.util.DBType;
import quararix.util.StringUtil;

/**
 * The repository: its settings come from the dao element of the server settings, its schema is
 * upgraded at activation, and each thread works in its own Hibernate session, whose transaction
 * begins with the first use of the session and ends with doCommit, doRollback or closeSession.
 */
public final class DAOModule implements IDAOModule {
	/**
	 * Built eagerly, and the constructor is private, so getInstance returns this object every
	 * time. Its upgradeHelper gets this during construction, but the helper's constructor only
	 * stores the reference; the helper is first used in activate.
	 */
	private static final DAOModule INSTANCE = new DAOModule();

	/**
	 * The entity classes registered in buildSessionFactory; Hibernate rejects queries, saves and
	 * deletes of an entity class not listed here.
	 */
	private static final Class<?>[] POJO_CLASSES = { User.class, Group.class, Role.class, Function.class,
			GroupToUser.class, GroupToRole.class, UserAttribute.class, GroupAttribute.class, OperationLogType.class,
			OfflineExport.class, ChartThemes.class, CatalogElement.class, SystemConfig.class, MsgData.class };

	/**
	 * The value stays set on a pooled thread across requests until closeSession removes it, which
	 * is why doStart clears it first.
	 */
	private final ThreadLocal<Session> session = new ThreadLocal<Session>();
	private final RepositoryUpgradeHelper upgradeHelper = new RepositoryUpgradeHelper(this);
	private IFramework framework;
	/**
	 * Shared with other code through getRepository; activate writes its settings, and
	 * getConnection and getDialect read them.
	 */
	private final Repository repository = Repository.getInstance();
	/**
	 * Null until buildSessionFactory runs, so currentSession called before activate fails with a
	 * NullPointerException.
	 */
	private SessionFactory sessionFactory;
	private final ClassLoader classLoader = DAOModule.class.getClassLoader();

	private DAOModule() {
	}

	public static DAOModule getInstance() {
		return INSTANCE;
	}

	public void setFramework(IFramework framework) {
		this.framework = framework;
	}

	public IFramework getFramework() {
		return framework;
	}

	/**
	 * Reads the repository settings, creates or upgrades the schema and opens Hibernate. Without
	 * settings the repository is the H2 database "quararix" in the folder named by the system
	 * property quararix.repository.dir, else in ~/quararix/repository; for H2 that property also
	 * overrides the configured server.
	 */
	public synchronized void activate() {
		IFrameworkConfiguration config = framework.getFrameworkConfiguration();
		// The type is compared case-sensitively with DBType.H2.name() below, so only the exact
		// constant name gets the quararix.repository.dir override.
		String type = setting(config, "dao.type", DBType.H2.name());
		repository.setDatabaseTypeName(type);
		String server = setting(config, "dao.server", System.getProperty("user.home") + "/quararix/repository");
		if (DBType.H2.name().equals(type)) {
			server = System.getProperty("quararix.repository.dir", server);
		}
		repository.setServerName(server);
		repository.setDatabaseName(setting(config, "dao.database", "quararix"));
		repository.setUsername(setting(config, "dao.username", "sa"));
		// Password and validation query are passed as getConfig returns them, untrimmed and
		// without a default, unlike the settings read through setting.
		repository.setPass(config.getConfig("dao.password"));
		// A non-numeric dao.maxCount throws NumberFormatException here, stopping activation before
		// the schema upgrade or Hibernate starts.
		repository.setMaxCount(Integer.parseInt(setting(config, "dao.maxCount", "0")));
		repository.setValidationQuery(config.getConfig("dao.validationQuery"));
		// The upgrade uses getConnection rather than a Hibernate session because sessionFactory is
		// still unset at this point.
		upgradeHelper.upgradeRepository(Collections.<IModule> emptyList(), true);
		buildSessionFactory();
	}

	/**
	 * A null or empty value gives the default; any other value is trimmed, so " quararix " becomes
	 * "quararix".
	 */
	private static String setting(IFrameworkConfiguration config, String name, String defaultValue) {
		String value = config.getConfig(name);
		return StringUtil.isNullOrEmpty(value) ? defaultValue : value.trim();
	}

	public void buildSessionFactory() {
		// Calling this again replaces the factory, but sessions already held by threads keep the
		// old one until closeSession closes them.
		AnnotationConfiguration cfg = new AnnotationConfiguration();
		for (Class<?> clz : POJO_CLASSES) {
			cfg.addAnnotatedClass(clz);
		}
		// An unsupported type throws in getDialect before anything is built, so sessionFactory
		// keeps its previous value.
		cfg.setProperty(Environment.DIALECT, getDialect(repository.getDatabaseType()));
		cfg.setProperty(Environment.CONNECTION_PROVIDER, RepositoryConnectionProvider.class.getName());
		// With the second-level cache off, each session caches only its own entities and does not
		// share them with other threads' sessions.
		cfg.setProperty(Environment.USE_SECOND_LEVEL_CACHE, "false");
		sessionFactory = cfg.buildSessionFactory();
	}

	/**
	 * MariaDB shares the MySQL InnoDB dialect and Greenplum the PostgreSQL one; any other DBType
	 * throws REPOSITORY_UNSUPPORT_TYPE with the type name as detail.
	 */
	private static String getDialect(DBType type) {
		switch (type) {
		case H2:
			return "org.hibernate.dialect.H2Dialect";
		case MYSQL:
		case MARIADB:
			return "org.hibernate.dialect.MySQL5InnoDBDialect";
		case POSTGRESQL:
		case GREENPLUM:
			return "org.hibernate.dialect.PostgreSQLDialect";
		default:
			throw new QuararixException(DAOErrorCode.REPOSITORY_UNSUPPORT_TYPE).setDetail(type.name());
		}
	}

	public IRepository getRepository() {
		return repository;
	}

	/**
	 * A pooled connection to the repository, in auto-commit mode; the caller closes it.
	 */
	public Connection getConnection() {
		try {
			// The checked SQLException becomes an unchecked QuararixException that keeps it as the
			// cause.
			return ConnectionPool.getInstance().getConnection(repository.getConnectionInfo());
		} catch (SQLException e) {
			throw new QuararixException(DAOErrorCode.CONNECT_TO_REPOSITORY_FAIL, e);
		}
	}

	/**
	 * The session of this thread, opened when there is none, with its transaction begun.
	 */
	public Session currentSession() throws HibernateException {
		Session s = session.get();
		if (s == null) {
			s = sessionFactory.openSession();
			session.set(s);
		}
		// This check runs on every call, not only when the session is opened. So after doCommit
		// the next call, say findAll, begins a fresh transaction in the same session.
		if (!s.getTransaction().isActive()) {
			s.beginTransaction();
		}
		return s;
	}

	public Session currentSessionWithTransaction() throws HibernateException {
		return currentSession();
	}

	/**
	 * A request starts without a session; one left over by an earlier request on this thread is
	 * rolled back and closed.
	 */
	public void doStart() {
		// Callers can rely on a request starting with no session; the next currentSession opens a
		// fresh one.
		closeSession();
	}

	public void doCommit() {
		// The session stays open and bound to the thread after the commit; a caller still has to
		// call closeSession, as ScheduleSDK's worker does in its finally block.
		Session s = session.get();
		if (s != null && s.getTransaction().isActive()) {
			s.getTransaction().commit();
		}
	}

	public void doRollback() {
		// Like doCommit, this keeps the session open, so later calls on this thread reuse it with
		// a new transaction.
		Session s = session.get();
		if (s != null) {
			rollback(s);
		}
	}

	/**
	 * Rolls back what is not committed and closes the session of this thread.
	 */
	public void closeSession() throws HibernateException {
		Session s = session.get();
		if (s == null) {
			return;
		}
		// The session is unbound before the rollback, so if the rollback throws, the thread no
		// longer holds it, and the finally block still closes it.
		session.remove();
		try {
			rollback(s);
		} finally {
			s.close();
		}
	}

	private static void rollback(Session s) {
		// Only an active transaction is rolled back; one already committed by doCommit, or never
		// begun, is skipped.
		if (s.getTransaction().isActive()) {
			s.getTransaction().rollback();
		}
	}

	/**
	 * The named query's ? parameters take params in order; null when nothing matches.
	 */
	public Object findByNamedQueryUnique(String queryName, Object... params) {
		// Hibernate's uniqueResult throws NonUniqueResultException when more than one row matches.
		return bind(currentSession().getNamedQuery(queryName), params).uniqueResult();
	}

	/**
	 * The query's ? parameters take params in order.
	 */
	private static Query bind(Query query, Object[] params) {
		// Hibernate numbers positional parameters from 0, so findByNamedQuery("q", "a", 5) binds
		// the first ? to "a" and the second to 5. A call without varargs passes an empty array and
		// binds nothing.
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i, params[i]);
		}
		return query;
	}

	/**
	 * Array classes too (e.g. "[Ljava.lang.Object;", which sessions read back from Redis).
	 */
	public Class loadClass(String className) throws ClassNotFoundException {
		// Passing false for initialize means the class's static initializers do not run when it is
		// loaded.
		return Class.forName(className, false, classLoader);
	}

	public ClassLoader getDAOModuleClassLoader() {
		return classLoader;
	}

	public boolean isRestoring() {
		throw new UnsupportedOperationException("isRestoring");
	}

	public void addPOJOClass(Class persistentClass) {
		throw new UnsupportedOperationException("addPOJOClass");
	}

	public List findAll(String entityName) {
		// entityName is an HQL entity name, such as the name of a class in POJO_CLASSES, not a
		// table name.
		return currentSession().createQuery("from " + entityName).list();
	}

	public List findAllOrderByName(String entityName) {
		throw new UnsupportedOperationException("findAllOrderByName");
	}

	public Object load(String entityName, Serializable id) {
		throw new UnsupportedOperationException("load");
	}

	public Serializable save(Object entity) {
		// The save joins the thread's transaction and returns the entity's identifier; the row is
		// written at the latest by doCommit and is lost if closeSession runs first.
		return currentSession().save(entity);
	}

	public void update(Object entity) {
		throw new UnsupportedOperationException("update");
	}

	public void updateAll(Collection entities) {
		throw new UnsupportedOperationException("updateAll");
	}

	public void deleteById(String entityName, Serializable id) {
		throw new UnsupportedOperationException("deleteById");
	}

	public void delete(Object obj) {
		// As with save, the delete takes effect only when doCommit commits the thread's
		// transaction.
		currentSession().delete(obj);
	}

	public List findByNamedQuery(String queryName, Object... params) {
		// A start of 0 and a negative limit return every row.
		return findByNamedQueryLimitPage(queryName, 0, -1, params);
	}

	public List findByNamedQueryLimit(String queryName, int limit, Object... params) {
		throw new UnsupportedOperationException("findByNamedQueryLimit");
	}

	/**
	 * At most limit results (all when limit is negative) from the start-th on.
	 */
	public List findByNamedQueryLimitPage(String queryName, int start, int limit, Object... params) {
		// The start is counted from 0: a start of 20 with a limit of 10 returns the 21st to 30th
		// rows.
		Query query = bind(currentSession().getNamedQuery(queryName).setFirstResult(start), params);
		return (limit < 0 ? query : query.setMaxResults(limit)).list();
	}

	public int executeNamedQuery(String queryName, Object... params) {
		throw new UnsupportedOperationException("executeNamedQuery");
	}

	public Object createQuery(String hql) {
		throw new UnsupportedOperationException("createQuery");
	}

	public void flush() {
		throw new UnsupportedOperationException("flush");
	}

	public void beginTransaction() {
		throw new UnsupportedOperationException("beginTransaction");
	}

	public Serializable getIdentifier(Object entity) {
		throw new UnsupportedOperationException("getIdentifier");
	}

	public void backupRepository(OutputStream os, String type) throws Exception {
		throw new UnsupportedOperationException("backupRepository");
	}

	public void restoreRepository(InputStream is) throws Exception {
		throw new UnsupportedOperationException("restoreRepository");
	}

	public void setRepository(Repository rep) {
		throw new UnsupportedOperationException("setRepository");
	}

	public void deleteAll(List list) {
		throw new UnsupportedOperationException("deleteAll");
	}

	public Map<String, String> getDBVersion() {
		throw new UnsupportedOperationException("getDBVersion");
	}

	public void exportManualIndex(OutputStream os) throws Exception {
		throw new UnsupportedOperationException("exportManualIndex");
	}

	public void exportDbFunctions(OutputStream os) throws Exception {
		throw new UnsupportedOperationException("exportDbFunctions");
	}

	public void addBackupTables(Collection<BackupTable> bkTable) {
		throw new UnsupportedOperationException("addBackupTables");
	}

	public void registerObjectPoolChangeListener(IObjectPoolChangeListener listener) {
		throw new UnsupportedOperationException("registerObjectPoolChangeListener");
	}

	public void registerAfterHBNSessionCloseListeners(IAfterHBNSessionCloseListener listener) {
		throw new UnsupportedOperationException("registerAfterHBNSessionCloseListeners");
	}

	public void notifyPoolResourceChanged(IResource resource) {
		throw new UnsupportedOperationException("notifyPoolResourceChanged");
	}

	public void refresh(Object entity) {
		throw new UnsupportedOperationException("refresh");
	}

	public AnnotationConfiguration getHibernateAnnotationConfiguration() {
		throw new UnsupportedOperationException("getHibernateAnnotationConfiguration");
	}

	public int executeSqlUpdate(String sql, Object[] params) {
		// Native SQL through the session runs inside the thread's transaction, unlike
		// getConnection's auto-commit connection, and returns the number of rows changed. params
		// is a plain array, so callers pass an empty array rather than nothing.
		return bind(currentSession().createSQLQuery(sql), params).executeUpdate();
	}

	public void backupRepository(OutputStream os, boolean simpleType) throws Exception {
		throw new UnsupportedOperationException("backupRepository");
	}

	public void addBackupDenyTable(String tableName) {
		throw new UnsupportedOperationException("addBackupDenyTable");
	}

	public List findAllLimitPage(String baseSql, int page, int pageSize) {
		throw new UnsupportedOperationException("findAllLimitPage");
	}

	public int getRowCount(String baseSql) {
		throw new UnsupportedOperationException("getRowCount");
	}

	public Set<String> checkMissingModules() {
		throw new UnsupportedOperationException("checkMissingModules");
	}

	public IOperationLogModule getOperationLogModule() {
		throw new UnsupportedOperationException("getOperationLogModule");
	}

	public void setDAOModuleClassLoader(ClassLoader classLoader) {
		throw new UnsupportedOperationException("setDAOModuleClassLoader");
	}

	public IBackupResources createBackupResources() {
		throw new UnsupportedOperationException("createBackupResources");
	}

	public IRestoreResources createRestoreResources() {
		throw new UnsupportedOperationException("createRestoreResources");
	}

	public IRepositoryUpgradeHelper getRepositoryUpgradeHelper() {
		throw new UnsupportedOperationException("getRepositoryUpgradeHelper");
	}

	public void setModulesToUpgrade(List<IModule> modules) {
		throw new UnsupportedOperationException("setModulesToUpgrade");
	}

	public Set<String> getBuiltinReportIds() {
		throw new UnsupportedOperationException("getBuiltinReportIds");
	}

	public ISystemConfig createSystemConfig() {
		throw new UnsupportedOperationException("createSystemConfig");
	}

	public boolean isTransactionActive() {
		throw new UnsupportedOperationException("isTransactionActive");
	}

	public Session currentStickSession() throws HibernateException {
		throw new UnsupportedOperationException("currentStickSession");
	}

	public void closeStickSession() {
		throw new UnsupportedOperationException("closeStickSession");
	}

	public void rollbackStickSession() {
		throw new UnsupportedOperationException("rollbackStickSession");
	}

	public void destroy() throws HibernateException {
		throw new UnsupportedOperationException("destroy");
	}

	public void destroyAndBlock() throws HibernateException {
		throw new UnsupportedOperationException("destroyAndBlock");
	}

	public void destroyAndClearCFG() throws HibernateException {
		throw new UnsupportedOperationException("destroyAndClearCFG");
	}

	public void destroyAndAddClass() throws HibernateException {
		throw new UnsupportedOperationException("destroyAndAddClass");
	}

	public void rollbackSession() {
		throw new UnsupportedOperationException("rollbackSession");
	}

	public AnnotationConfiguration getCfg() {
		throw new UnsupportedOperationException("getCfg");
	}

	public SessionFactory getSessionFactory() {
		throw new UnsupportedOperationException("getSessionFactory");
	}

	public List<Class<?>> getAnnotationClasses() {
		throw new UnsupportedOperationException("getAnnotationClasses");
	}

	public boolean isOpen() {
		throw new UnsupportedOperationException("isOpen");
	}

	public void registerAfterSessionCloseListeners(IAfterHBNSessionCloseListener listener) {
		throw new UnsupportedOperationException("registerAfterSessionCloseListeners");
	}
}
