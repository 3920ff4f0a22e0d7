/*
 * Fetches running information for one client id through a service built at construction, then maps
 * the returned JSON onto a RunningInfo bean.
 */
package quararix.sdk.service.timeconsuming;

import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;

public class TimeConsuming {
	private ClientConnector connector;
	private TimeConsumingService timeConsumingService;
	
	public TimeConsuming(ClientConnector connector, String clientId) {
		this.connector = connector;
		this.timeConsumingService = new TimeConsumingService(this.connector, clientId);
	}
	
	public RunningInfo load(){
		JSONObject running = this.timeConsumingService.loadRunning();
		// Copies the JSON object's properties into a new RunningInfo instance.
		return JSONObject.toBean(running, RunningInfo.class);
	}
	
}
