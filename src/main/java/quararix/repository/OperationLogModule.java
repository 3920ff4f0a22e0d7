package quararix.repository;

import java.sql.Timestamp;
import java.util.List;

import quararix.util.UUIDGenerator;

/**
 * The operation log, kept in t_operationlog within the request's repository transaction. A type
 * whose OperationLogType row turns the log off is not written.
 */
public final class OperationLogModule implements IOperationLogModule {
	private static final OperationLogModule INSTANCE = new OperationLogModule();

	private IDAOModule daoModule;

	private OperationLogModule() {
	}

	public static OperationLogModule getInstance() {
		return INSTANCE;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public void addOperationLog(String type, String detail, String userName, String userAlias, String sessionId) {
		OperationLogType logType = (OperationLogType) daoModule.currentSession().get(OperationLogType.class, type);
		if (logType != null && !logType.isWriteLog()) {
			return;
		}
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

	public List<IOperationLog> getByType(String operation, String start, String end) {
		throw new UnsupportedOperationException("getByType");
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
}
