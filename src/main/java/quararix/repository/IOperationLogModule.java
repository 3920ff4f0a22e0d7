/*
 * Remote-exposed module contract for writing, querying and deleting operation log records, and for
 * reading and updating OperationLogType entries. A record can be written alone, under a parent id,
 * or with a list of OperationLogDetail. Queries and deletes filter by type, id or pid, and by
 * start and end dates passed as strings.
 */
package quararix.repository;

import java.util.List;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;

@RemoteInterface
public interface IOperationLogModule extends IModule {
    public void addOperationLog(String type , String detail , String userName , String userAlias, String sessionId);
    
    public void addOperationLogWithParentId(String type , String detail , String userName , String userAlias, String sessionId , String parentId);
     
    public void addOperationLog(String type , String detail , String userName , String userAlias ,
            String sessionId , List<OperationLogDetail> details);

    public int delete(String type , String id);

    public List<IOperationLog> getAllLogBySessionId(String id);

    public boolean isWirteLog(String operation);

    public List<IOperationLog> getByDate(String start, String end);

    public List<IOperationLog> getByIdOrPid(String type, String id, String pid);

	public List<IOperationLog> getByTypeAndIdOrPid(String type, String id, String pid, String searchString);
	
    public List<IOperationLog> getByType(String operation, String start, String end);
    
    public List<IOperationLog> getByTypeNoLimit(String operation, String start, String end);
    
    public IOperationLog getOperationLog(String id);
    
    /**
     * 
     * 清除类型集合中的日志
     */
    public void clearCache();

    public void confirmSaveContextOperationLog();
    
    public OperationLogType getOperationLogType(String id);

    public void updateOperationLogType(OperationLogType item);

    public List<OperationLogType> getAllOperationLogTypes();

    /**
     * The three bulk deletes take their arguments in different orders (dates then type; id, pid,
     * type; id, pid, dates), so check each signature when calling.
     */
    int deleteByType(String startDate, String endDate, String type);

    int deleteByIdOrPid(String id, String pid, String type);

    int deleteByTypeAndIdOrPid(String id, String pid, String startDate, String endDate);
    
}
