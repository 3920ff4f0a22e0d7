/*
 * Singleton operation log backed by t_operationlog. setDaoModule and setUserManagerModule must be
 * called before use. addOperationLog checks the type's OperationLogType row in the thread's
 * Hibernate session and inserts through executeSqlUpdate, so the log row commits or rolls back
 * with the request. getByType builds SQL with optional filters and maps each row to an
 * OperationLog; getAllLogByType delegates to it.
 */
package quararix.repository;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.type.StandardBasicTypes;

import quararix.usermanager.IUserManagerModule;
import quararix.util.UUIDGenerator;

import smartbixlibs.com.fasterxml.jackson.annotation.JsonGetter;
import smartbixlibs.com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The operation log, kept in t_operationlog within the request's repository transaction. A type
 * whose OperationLogType row turns the log off is not written.
 */
public final class OperationLogModule implements IOperationLogModule {
	private static final OperationLogModule INSTANCE = new OperationLogModule();

	/**
	 * Injected by setDaoModule; every query and insert goes through its thread-bound session.
	 */
	private IDAOModule daoModule;
	private IUserManagerModule userManagerModule;

	private OperationLogModule() {
	}

	public static OperationLogModule getInstance() {
		return INSTANCE;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public void setUserManagerModule(IUserManagerModule userManagerModule) {
		this.userManagerModule = userManagerModule;
	}

	public void addOperationLog(String type, String detail, String userName, String userAlias, String sessionId) {
		// Looks up the row by the type as its primary key. When no row exists, logging stays on.
		OperationLogType logType = (OperationLogType) daoModule.currentSession().get(OperationLogType.class, type);
		if (logType != null && !logType.isWriteLog()) {
			return;
		}
		// Each entry gets a new UUID and the current time, and is written in the caller's open
		// transaction.
		daoModule.executeSqlUpdate("insert into t_operationlog (c_id, c_type, c_detail, c_username, c_useralias, "
				+ "c_sessionid, c_time) values (?, ?, ?, ?, ?, ?, ?)", new Object[] { UUIDGenerator.generate(), type,
				detail, userName, userAlias, sessionId, new Timestamp(System.currentTimeMillis()) });
	}

	public void addOperationLogWithParentId(String type, String detail, String userName, String userAlias, String sessionId, String parentId) {
		throw new UnsupportedOperationException("addOperationLogWithParentId");
	}

	public void addOperationLog(String type, String detail, String userName, String userAlias, String sessionId, List<OperationLogDetail> details) {
		throw new UnsupportedOperationException("addOperationLog");
	}

	public int delete(String type, String id) {
		throw new UnsupportedOperationException("delete");
	}

	public List<IOperationLog> getAllLogBySessionId(String id) {
		throw new UnsupportedOperationException("getAllLogBySessionId");
	}

	public boolean isWirteLog(String operation) {
		throw new UnsupportedOperationException("isWirteLog");
	}

	public List<IOperationLog> getByDate(String start, String end) {
		throw new UnsupportedOperationException("getByDate");
	}

	public List<IOperationLog> getByIdOrPid(String type, String id, String pid) {
		throw new UnsupportedOperationException("getByIdOrPid");
	}

	public List<IOperationLog> getByTypeAndIdOrPid(String type, String id, String pid, String searchString) {
		throw new UnsupportedOperationException("getByTypeAndIdOrPid");
	}

	/**
	 * The logs of a type (all types for an empty one) between start and end ("yyyy-MM-dd" or
	 * "yyyy-MM-dd HH:mm:ss", either may be empty; a date alone ends with its day), oldest first.
	 */
	public List<IOperationLog> getByType(String operation, String start, String end) {
		userManagerModule.getCurrentUser();
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("select c_id, c_username, c_useralias, c_type, c_detail, c_sessionid, c_time, c_pid "
				+ "from t_operationlog where 1 = 1");
		if (operation != null && operation.length() > 0) {
			sql.append(" and c_type = ?");
			params.add(operation);
		}
		if (start != null && start.length() > 0) {
			sql.append(" and c_time >= ?");
			// A 10-character value is a bare "yyyy-MM-dd" and starts at midnight.
			// Timestamp.valueOf throws IllegalArgumentException for any other format.
			params.add(Timestamp.valueOf(start.length() == 10 ? start + " 00:00:00" : start));
		}
		if (end != null && end.length() > 0) {
			sql.append(" and c_time <= ?");
			// A bare date is extended to 23:59:59.999, so the whole end day is included.
			params.add(Timestamp.valueOf(end.length() == 10 ? end + " 23:59:59.999" : end));
		}
		sql.append(" order by c_time");
		SQLQuery query = daoModule.currentSession().createSQLQuery(sql.toString());
		// Declaring the scalars fixes each row as Object[] in this column order: index 0 is c_id,
		// 5 is c_sessionid, 6 is c_time and 7 is c_pid. The casts below rely on it.
		for (String column : new String[] { "c_id", "c_username", "c_useralias", "c_type", "c_detail", "c_sessionid" }) {
			query.addScalar(column, StandardBasicTypes.STRING);
		}
		query.addScalar("c_time", StandardBasicTypes.TIMESTAMP).addScalar("c_pid", StandardBasicTypes.STRING);
		for (int i = 0; i < params.size(); i++) {
			// Parameters are bound in the order their placeholders were appended: type, then
			// start, then end.
			query.setParameter(i, params.get(i));
		}
		List<IOperationLog> logs = new ArrayList<IOperationLog>();
		for (Object row : query.list()) {
			Object[] cols = (Object[]) row;
			OperationLog log = new OperationLog();
			log.setId((String) cols[0]);
			log.setUserName((String) cols[1]);
			log.setUserAlias((String) cols[2]);
			log.setType((String) cols[3]);
			log.setDetail((String) cols[4]);
			log.setSessionId((String) cols[5]);
			log.setTime((Date) cols[6]);
			// pid has no setter, so it is assigned directly.
			log.pid = (String) cols[7];
			logs.add(log);
		}
		return logs;
	}

	/**
	 * Every log of a type, as the SDK's OperationLogService reads them.
	 */
	public List<IOperationLog> getAllLogByType(String type) {
		// Null start and end apply no time filter.
		return getByType(type, null, null);
	}

	public List<IOperationLog> getByTypeNoLimit(String operation, String start, String end) {
		throw new UnsupportedOperationException("getByTypeNoLimit");
	}

	public IOperationLog getOperationLog(String id) {
		throw new UnsupportedOperationException("getOperationLog");
	}

	public void clearCache() {
		throw new UnsupportedOperationException("clearCache");
	}

	public void confirmSaveContextOperationLog() {
		throw new UnsupportedOperationException("confirmSaveContextOperationLog");
	}

	public OperationLogType getOperationLogType(String id) {
		throw new UnsupportedOperationException("getOperationLogType");
	}

	public void updateOperationLogType(OperationLogType item) {
		throw new UnsupportedOperationException("updateOperationLogType");
	}

	public List<OperationLogType> getAllOperationLogTypes() {
		throw new UnsupportedOperationException("getAllOperationLogTypes");
	}

	public int deleteByType(String startDate, String endDate, String type) {
		throw new UnsupportedOperationException("deleteByType");
	}

	public int deleteByIdOrPid(String id, String pid, String type) {
		throw new UnsupportedOperationException("deleteByIdOrPid");
	}

	public int deleteByTypeAndIdOrPid(String id, String pid, String startDate, String endDate) {
		throw new UnsupportedOperationException("deleteByTypeAndIdOrPid");
	}

	/**
	 * One row of t_operationlog; its time travels as "yyyy-MM-dd HH:mm:ss".
	 */
	private static final class OperationLog implements IOperationLog {
		/**
		 * pid is filled only by getByType, from c_pid.
		 */
		private String id, userName, userAlias, type, detail, sessionId, pid;
		private Date time;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserAlias() {
			return userAlias;
		}

		public void setUserAlias(String userAlias) {
			this.userAlias = userAlias;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		/**
		 * The Date getter is hidden from Jackson; getTimeText supplies the "time" property
		 * instead.
		 */
		@JsonIgnore
		public Date getTime() {
			return time;
		}

		@JsonGetter("time")
		public String getTimeText() {
			// A new SimpleDateFormat is created on each call because instances are not
			// thread-safe. It formats in the JVM's default time zone.
			return time == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		}

		public void setTime(Date time) {
			this.time = time;
		}

		public String getPid() {
			return pid;
		}
	}
}
