package quararix.timeconsuming;

import quararix.redis.RedisUtil;
import quararix.state.IStateModule;

/**
 * Keeps the run of each client id in the session (TimeConsumingModule): the work for a client id
 * begins a run and records its steps in it.
 */
public final class TimeConsumingModule implements ITimeConsumingModule {
	private static final TimeConsumingModule INSTANCE = new TimeConsumingModule();
	private static final String KEY = "TimeConsumingModule.";

	private IStateModule stateModule;

	private TimeConsumingModule() {
	}

	public static TimeConsumingModule getInstance() {
		return INSTANCE;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	/**
	 * A new run for the client id, in place of the one before.
	 */
	public RunningInfo begin(String clientId, String resId) {
		RunningInfo info = RedisUtil.getInstance().createDirectSave(RunningInfo.class);
		info.resId = resId;
		stateModule.setSessionAttribute(KEY + clientId, info);
		return info;
	}

	public RunningInfo loadRunning(String clientId) {
		return (RunningInfo) stateModule.getSessionAttribute(KEY + clientId);
	}

	public void remove(String clientId) {
		stateModule.removeSessionAttribute(KEY + clientId);
	}
}
