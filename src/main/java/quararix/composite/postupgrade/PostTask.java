package quararix.composite.postupgrade;

/**
 * A task run once after the repository has been upgraded.
 */
public abstract class PostTask {
	/**
	 * The task's name: its fully qualified class name.
	 */
	public String getTaskName() {
		return getClass().getName();
	}
}
