/*
 * Receiver to which LicenseStatus forwards status updates and reminder queries.
 */
package quararix.framework;

public interface ILicenseStatusListener {
	void setStatus(boolean status, long latest);

	String getRemindMessage();

	boolean isLicenseServerDwonRemind();
}
