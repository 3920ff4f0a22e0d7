/*
 * Calls the remote operation-log service through a ClientConnector and turns its JSON results into
 * OperationLog objects. The constructor builds a dynamic proxy over IOperationLogModule, which
 * callers get from getOperationLogStub. The two list methods bypass that proxy and call
 * remoteInvoke directly. Both map every element of the returned array the same way, reading the
 * time with the pattern yyyy-MM-dd HH:mm. A time that fails to parse is logged, and the record is
 * still added with a null time, so one bad row never aborts the whole list.
 */
package quararix.sdk.service.operationlog;

import java.lang.reflect.Proxy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.repository.IOperationLogModule;
import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;
import quararix.sdk.RemoteInvocationHandler;

public class OperationLogService {
	
    private ClientConnector clientConnector;
    private IOperationLogModule operationLogHandler = null;

    public OperationLogService(ClientConnector conn) {
        this.clientConnector = conn;
        // The proxy is built with the same connection and the same service name,
        // "OperationLogService", that the direct remoteInvoke calls below use. Every
        // IOperationLogModule method called on it goes to RemoteInvocationHandler.
        operationLogHandler = (IOperationLogModule) Proxy.newProxyInstance(IOperationLogModule.class.getClassLoader(),
                new Class[] { IOperationLogModule.class }, new RemoteInvocationHandler(conn, "OperationLogService"));
    }

    /**
     * 返回动态Stub
     * 
     * @return 操作日志模块的远程代理
     */
    public IOperationLogModule getOperationLogStub() {
        // Returns the one proxy instance created in the constructor, not a new stub per call.
        return operationLogHandler;
    }

    
    // 根据日志存储类型的不同，取得相应类型的所有日志
	public List<OperationLog> getAllLogByType(String type) {
    	InvokeResult result = this.clientConnector.remoteInvoke("OperationLogService", "getAllLogByType", new Object[] { type });
    	// The cast requires the remote result to be a JSONArray; any other result type throws
    	// ClassCastException here.
    	JSONArray resultArray = (JSONArray) result.getResult();
    	List<OperationLog> logs = new ArrayList<OperationLog>();
    	for(int i=0;i<resultArray.length();i++){
    		JSONObject log = resultArray.getJSONObject(i);
    		OperationLog operateLog=new OperationLog();
    		operateLog.setId(log.getString("id"));
    		operateLog.setUserName(log.getString("userName"));
    		operateLog.setUserAlias(log.getString("userAlias"));
    		operateLog.setType(log.getString("type"));
    		operateLog.setDetail(log.getString("detail"));
    		String time=log.getString("time");
    		Date date=null;
    		// A DateFormat is created per record and is never shared. DateFormat.parse(String)
    		// reads from the start of the text and ignores what follows, so a value with seconds
    		// appended still parses and the seconds are dropped.
    		DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    		try {
				date = format.parse(time);
			} catch (ParseException e) {
				// On failure the date stays null; the loop carries on and the record is added with
				// no time.
				Logger.getLogger(this.getClass()).error(e.getMessage(),e);
			}
    		operateLog.setTime(date);
        	logs.add(operateLog); 		
    	}
        return logs;
    }
    
	/**
	 * Same mapping as getAllLogByType. The difference is that type, start and end are passed as
	 * plain strings, and the server decides their format and meaning.
	 */
	public List<OperationLog> getByType(String type, String start, String end) {
		InvokeResult result = this.clientConnector.remoteInvoke("OperationLogService", "getByType", new Object[] { type, start, end });
		JSONArray resultArray = (JSONArray) result.getResult();
    	List<OperationLog> logs = new ArrayList<OperationLog>();
    	for(int i=0;i<resultArray.length();i++) {
    		JSONObject log = resultArray.getJSONObject(i);
    		OperationLog operateLog=new OperationLog();
    		operateLog.setId(log.getString("id"));
    		operateLog.setUserName(log.getString("userName"));
    		operateLog.setUserAlias(log.getString("userAlias"));
    		operateLog.setType(log.getString("type"));
    		operateLog.setDetail(log.getString("detail"));
    		String time=log.getString("time");
    		Date date=null;
    		DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    		try {
    			date = format.parse(time);
    		} catch (ParseException e) {
				Logger.getLogger(this.getClass()).error(e.getMessage(),e);
			}
			operateLog.setTime(date);
			logs.add(operateLog);
    	}
		return logs;
	}
	
}
