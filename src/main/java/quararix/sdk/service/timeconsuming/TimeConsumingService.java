/*
 * Makes the remote call behind TimeConsuming.load, passing the stored client id to loadRunning on
 * the TimeConsumingModule service through the connector.
 */
package quararix.sdk.service.timeconsuming;

import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;

public class TimeConsumingService {
	protected ClientConnector connector;
	private String serviceName = "TimeConsumingModule";
	private String clientId;
	
	public TimeConsumingService(ClientConnector connector, String clientId) {
		this.connector = connector;
		this.clientId = clientId;
	}
	
	/**
	 * 根据clientId获取当前正在执行的任务信息
	 * @return JSONObject
	 */
	public JSONObject loadRunning() {
		InvokeResult result = connector.remoteInvoke(serviceName, "loadRunning", new Object[]{this.clientId});
		// The cast throws ClassCastException if the remote result is not a JSONObject.
		return (JSONObject)result.getResult();
	}
}
