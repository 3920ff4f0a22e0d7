/*
 * Callbacks keyed by task id for the start, end and outcome of an offline task.
 */
package quararix.module.export.offline.listener;

public interface IOfflineTaskListener {

	void beforeTask(String id);
	
	void afterTask(String id);
	
	void onSuccess(String id);
	
	void onFail(String id);
	
	void onCancel(String id);
}
