/*
 * Mutable bean describing a running task: its current item and whether that item is finished, all
 * items so far, nested records for asynchronous work, an id, a start time and an overall finished
 * flag. TimeConsuming.load fills it from a JSON reply through JSONObject.toBean, which matches
 * JSON keys to these getter and setter pairs.
 */
package quararix.sdk.service.timeconsuming;

import java.util.ArrayList;
import java.util.List;

public class RunningInfo {
	private RunningInfoItem currentItem;
	private boolean currentItemFinished;
	/**
	 * Starts as an empty list rather than null, but setAllItems can replace it with any list,
	 * including null.
	 */
	private List<RunningInfoItem> allItems = new ArrayList<RunningInfoItem>();
	/**
	 * Holds records of the enclosing type, so asynchronous work can nest to any depth.
	 */
	private List<RunningInfo> asyncInfos = new ArrayList<RunningInfo>();

	private String resId;
	private long startTime;
	private boolean isFinished;

	public RunningInfoItem getCurrentItem() {
		return currentItem;
	}
	public void setCurrentItem(RunningInfoItem currentItem) {
		this.currentItem = currentItem;
	}
	
	public boolean getCurrentItemFinished() {
		return currentItemFinished;
	}
	public void setCurrentItemFinished(boolean currentItemFinished) {
		this.currentItemFinished = currentItemFinished;
	}
	public List<RunningInfoItem> getAllItems() {
		return allItems;
	}
	
	public void setAllItems(List<RunningInfoItem> allItems) {
		this.allItems = allItems;
	}
	public List<RunningInfo> getAsyncInfos() {
		return asyncInfos;
	}
	public void setAsyncInfos(List<RunningInfo> asyncInfos) {
		this.asyncInfos = asyncInfos;
	}
	
	public String getResId() {
		return resId;
	}
	public void setResId(String resId) {
		this.resId = resId;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * Because the getter is named getIsFinished, the bean property it exposes is isFinished.
	 */
	public boolean getIsFinished() {
		return isFinished;
	}
	public void setIsFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}
}
