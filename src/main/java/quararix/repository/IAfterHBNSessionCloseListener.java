package quararix.repository;

/**
 *在hibernate session关闭后 调用的接口
 */
public interface IAfterHBNSessionCloseListener {
	
	/**
	 * 在hibernate session关闭后，调用此方法
	 */
	public void onSessionCloseEnd();
}
