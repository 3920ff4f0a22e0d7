/*
 * Remote-callable module that reads and maintains configuration entries by key, one at a time or
 * in lists. BasePostTask reads RESOURCES_AUDIT with getValue and writes it back with
 * updateSystemConfigs.
 */
package quararix.config;

import java.util.List;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;

@RemoteInterface
public interface ISystemConfigService extends IModule {
	public String getValue(String key);
	public String getLongValue(String key);
	public List<ISystemConfig> getSystemConfigs();
	public void updateSystemConfigs(List<ISystemConfig> systemConfigs);
	public void deleteSystemConfigs(List<String> keys);
	public ISystemConfig getSystemConfig(String key);
	public void updateSystemConfig(String key, String value, String longValue);
	public void createSystemConfig(String key, String value, String longValue);
	public void postActivate();
}
