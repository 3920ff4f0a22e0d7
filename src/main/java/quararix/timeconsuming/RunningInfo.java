package quararix.timeconsuming;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import quararix.redis.IDirectSave.IDirectSaveEnhancer;
import quararix.redis.RedisUtil;

/**
 * One run of a resource: its steps in order, and the runs done beside it (asynchronous, e.g. an
 * export in its own request). Written to the client by its getters, as the SDK's RunningInfo reads
 * it. The run kept in a session in Redis writes itself there at each step's start and end, so that
 * another request sees the step that runs now.
 */
public class RunningInfo implements IDirectSaveEnhancer, Serializable {
	private static final long serialVersionUID = 1L;

	String resId;
	private final long startTime = System.currentTimeMillis();
	private final List<RunningInfoItem> allItems = new ArrayList<RunningInfoItem>();
	private final List<RunningInfo> asyncInfos = new ArrayList<RunningInfo>();
	/** The run kept in the session, which this one is or runs beside. */
	private RunningInfo root = this;
	private String sessionKey;
	private String name;

	/**
	 * For RedisUtil.createDirectSave.
	 */
	public RunningInfo() {
	}

	@Override
	public void setRedisSessionKey(String sessionKey, String name) {
		this.sessionKey = sessionKey;
		this.name = name;
	}

	/**
	 * Starts a step; closing it ends the step.
	 */
	public RunningInfoItem step(String name) {
		RunningInfoItem item = new RunningInfoItem(name, root);
		allItems.add(item);
		root.save();
		return item;
	}

	/**
	 * Starts a run beside this one.
	 */
	public RunningInfo async(String resId) {
		RunningInfo info = new RunningInfo();
		info.resId = resId;
		info.root = root;
		asyncInfos.add(info);
		root.save();
		return info;
	}

	void save() {
		if (sessionKey != null) {
			RedisUtil.getInstance().directSave(sessionKey, name, this);
		}
	}

	public String getResId() {
		return resId;
	}

	public long getStartTime() {
		return startTime;
	}

	public List<RunningInfoItem> getAllItems() {
		return allItems;
	}

	public List<RunningInfo> getAsyncInfos() {
		return asyncInfos;
	}

	/**
	 * The last step started; null before the first.
	 */
	public RunningInfoItem getCurrentItem() {
		return allItems.isEmpty() ? null : allItems.get(allItems.size() - 1);
	}

	public boolean getCurrentItemFinished() {
		return getCurrentItem() == null || getCurrentItem().getCost() >= 0;
	}

	/**
	 * True when every step here and in the runs beside it has ended.
	 */
	public boolean getIsFinished() {
		for (RunningInfoItem item : allItems) {
			if (item.getCost() < 0) {
				return false;
			}
		}
		for (RunningInfo info : asyncInfos) {
			if (!info.getIsFinished()) {
				return false;
			}
		}
		return true;
	}
}
