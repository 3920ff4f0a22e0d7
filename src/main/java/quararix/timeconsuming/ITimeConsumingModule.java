package quararix.timeconsuming;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;

/**
 * The running information of the work done for a client id (a report's run).
 */
@RemoteInterface
public interface ITimeConsumingModule extends IModule {
	/**
	 * @return the run of the client id, or null when nothing ran under it in this session
	 */
	RunningInfo loadRunning(String clientId);
}
