package quararix.timeconsuming;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One run of a resource: its steps in order, and the runs done beside it (asynchronous, e.g. an
 * export in its own request). Written to the client by its getters, as the SDK's RunningInfo reads
 * it.
 */
public class RunningInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String resId;
	private final long startTime = System.currentTimeMillis();
	private final List<RunningInfoItem> allItems = new ArrayList<RunningInfoItem>();
	private final List<RunningInfo> asyncInfos = new ArrayList<RunningInfo>();

	RunningInfo(String resId) {
		this.resId = resId;
	}

	/**
	 * Starts a step; closing it ends the step.
	 */
	public RunningInfoItem step(String name) {
		RunningInfoItem item = new RunningInfoItem(name);
		allItems.add(item);
		return item;
	}

	/**
	 * Starts a run beside this one.
	 */
	public RunningInfo async(String resId) {
		RunningInfo info = new RunningInfo(resId);
		asyncInfos.add(info);
		return info;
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
