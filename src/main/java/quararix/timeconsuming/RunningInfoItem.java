package quararix.timeconsuming;

import java.io.Serializable;

/**
 * One step of a run: its name, start time and cost in milliseconds (-1 while it runs).
 */
public class RunningInfoItem implements Serializable, AutoCloseable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final long startTime = System.currentTimeMillis();
	private long cost = -1;
	private final RunningInfo run;

	RunningInfoItem(String name, RunningInfo run) {
		this.name = name;
		this.run = run;
	}

	public String getName() {
		return name;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getCost() {
		return cost;
	}

	/**
	 * Ends the step.
	 */
	public void close() {
		cost = System.currentTimeMillis() - startTime;
		run.save();
	}
}
