package quararix.sdk.service.systemconfig;

import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;

/**
 * Reads the server's system settings.
 */
public class SystemConfigService {
	private ClientConnector connector;

	public SystemConfigService(ClientConnector connector) {
		this.connector = connector;
	}

	/**
	 * @return the setting, or null when the server has none of that key
	 */
	public SystemConfig getSystemConfig(String key) {
		return JSONObject.toBean((JSONObject) connector.remoteInvoke("SystemConfigService", "getSystemConfig",
				new Object[] { key }).getResult(), SystemConfig.class);
	}
}
