/*
 * Single-method callback that runs an alert for an untyped alerter object.
 */
package quararix.alert;

public interface IAlertExecutor {
	void doAlert(Object alerter);

}
