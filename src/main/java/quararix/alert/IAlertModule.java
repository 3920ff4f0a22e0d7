package quararix.alert;

import java.util.List;

import quararix.framework.IModule;

/**
 * Extends IModule with removal of alert log records by a list of ids.
 */
public interface IAlertModule extends IModule {
	/**
	 * 删除预警记录
	 * 
	 * @param logIds
	 *            logIds
	 * @return
	 */
	int deleteAlertLogs(List<String> logIds);
}
