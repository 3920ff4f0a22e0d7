package quararix.config;

import java.util.List;

import quararix.QuararixException;
import quararix.framework.Framework;
import quararix.freequery.util.OperationType;
import quararix.repository.IDAOModule;
import quararix.repository.IOperationLogModule;
import quararix.state.IStateModule;
import quararix.user.IUser;
import quararix.usermanager.IUserManagerModule;
import quararix.usermanager.UserManagerErrorCode;

/**
 * The system settings (t_system_config). In a request the user must be logged in, and a superuser
 * to change them; the server's own work outside a request may do both.
 */
public final class SystemConfigService implements ISystemConfigService {
	private static final SystemConfigService INSTANCE = new SystemConfigService();

	private IDAOModule daoModule;
	private IUserManagerModule userManagerModule;
	private IStateModule stateModule;

	private SystemConfigService() {
	}

	public static SystemConfigService getInstance() {
		return INSTANCE;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public void setUserManagerModule(IUserManagerModule userManagerModule) {
		this.userManagerModule = userManagerModule;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	/**
	 * The setting's value; null when there is no such setting.
	 */
	public String getValue(String key) {
		ISystemConfig config = getSystemConfig(key);
		return config == null ? null : config.getValue();
	}

	public String getLongValue(String key) {
		throw new UnsupportedOperationException("getLongValue");
	}

	public List<ISystemConfig> getSystemConfigs() {
		throw new UnsupportedOperationException("getSystemConfigs");
	}

	public void updateSystemConfigs(List<ISystemConfig> systemConfigs) {
		for (ISystemConfig config : systemConfigs) {
			updateSystemConfig(config.getKey(), config.getValue(), config.getLongValue());
		}
	}

	public void deleteSystemConfigs(List<String> keys) {
		throw new UnsupportedOperationException("deleteSystemConfigs");
	}

	/**
	 * The setting, or null when there is none.
	 */
	public ISystemConfig getSystemConfig(String key) {
		currentUser(false);
		return (SystemConfig) daoModule.currentSession().get(SystemConfig.class, key);
	}

	/**
	 * Saves the setting, adding it when there is none.
	 */
	public void updateSystemConfig(String key, String value, String longValue) {
		IUser user = currentUser(true);
		SystemConfig config = (SystemConfig) daoModule.currentSession().get(SystemConfig.class, key);
		if (config == null) {
			config = new SystemConfig();
			config.setKey(key);
			daoModule.currentSession().save(config);
		}
		config.setValue(value);
		config.setLongValue(longValue);
		IOperationLogModule log = (IOperationLogModule) Framework.getInstance().getModule("OperationLogService");
		if (log != null && user != null) {
			log.addOperationLog(OperationType.SYSTEM_CONFIG.name(), key + "=" + value, user.getName(), user.getAlias(),
					stateModule.getSession().getId());
		}
	}

	public void createSystemConfig(String key, String value, String longValue) {
		throw new UnsupportedOperationException("createSystemConfig");
	}

	public void postActivate() {
		throw new UnsupportedOperationException("postActivate");
	}

	/**
	 * The logged-in user of the request (a superuser when change is true); null outside a request.
	 */
	private IUser currentUser(boolean change) {
		if (stateModule.getSession() == null) {
			return null;
		}
		IUser user = userManagerModule.getCurrentUser();
		if (change && !userManagerModule.isAdmin(user.getId())) {
			throw new QuararixException(UserManagerErrorCode.USER_IS_NOT_ADMIN);
		}
		return user;
	}
}
