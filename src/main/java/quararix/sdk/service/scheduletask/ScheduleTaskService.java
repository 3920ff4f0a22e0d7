/*
 * Sends a single id to the remote "ScheduleSDK" service, either to run a whole schedule ("run") or
 * one task ("runTaskById"). Both methods return only InvokeResult.isSucceed() and never read a
 * result payload.
 */
package quararix.sdk.service.scheduletask;

import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;

/**
 * 定时任务相关的WebService接口 Service
 */
public class ScheduleTaskService{
	
	private ClientConnector connector;
	
    public ScheduleTaskService(ClientConnector clientConnector)
    {
    	this.connector = clientConnector;
    }
    
    /**
     * 执行计划
	 * @param scheduleId 计划的id
     * @return 调用成功返回true
     */	
	public boolean executeSchedule( String scheduleId) {
		InvokeResult result = connector.remoteInvoke("ScheduleSDK", "run", new Object[]{ scheduleId}); 
        return result.isSucceed();
	}
	
	
	/**
     * 执行任务
	 * @param taskId 任务的id
     * @return 调用成功返回true
     */	
	public boolean executeTask( String taskId) {
		InvokeResult result = connector.remoteInvoke("ScheduleSDK", "runTaskById", new Object[]{ taskId}); 
        return result.isSucceed();
	}
	
}
