/*
 * Callbacks for login outcomes; neither method receives the user or a reason.
 */
package quararix.usermanager;

public interface IUserManagerListener {
	void onLoginSuccessed();
	void onLoginFailed();

}
