/*
 * Carries one system setting as a mutable bean that also implements ISystemConfig, so it can be
 * passed wherever that interface is expected; value and longValue are stored separately, with no
 * link between them.
 */
package quararix.sdk.service.systemconfig;

import quararix.config.ISystemConfig;

/**
 * A system setting read through SystemConfigService.
 */
public class SystemConfig implements ISystemConfig {
	private String key;
	private String value;
	private String longValue;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLongValue() {
		return longValue;
	}

	public void setLongValue(String longValue) {
		this.longValue = longValue;
	}
}
