package quararix.sdk.service.timeconsuming;

/**
 * One step of running work: its name, start time and cost in milliseconds. Filled from JSON by
 * property name.
 */
public class RunningInfoItem {
	private String name;
	private long startTime;
	private long cost;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getCost() {
		return cost;
	}

	public void setCost(long cost) {
		this.cost = cost;
	}
}
