/*
 * Routes license status changes and reminder queries through static methods to one shared
 * ILicenseStatusListener. With no listener set, setStatus only logs the values as warnings,
 * getRemindMessage returns an empty string and isLicenseServerDwonRemind returns false. Each
 * setLicenseStatusListener call replaces the previous listener, and passing null clears it.
 */
package quararix.framework;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 许可当前状态
 *
 */
public final class LicenseStatus {

	private static final Logger LOG = LoggerFactory.getLogger(LicenseStatus.class);

	private static ILicenseStatusListener licenseStatusListener;

	private LicenseStatus() {
	}

	// 改变许可使用状态
	public static void setStatus(boolean status, long latest) {
		if (licenseStatusListener != null) {
			licenseStatusListener.setStatus(status, latest);
		} else {
			LOG.warn("licenseStatusListener is null");
			LOG.warn("status is {},latest is {}", status, latest);
		}
	}

	public static void setLicenseStatusListener(ILicenseStatusListener licenseStatusListener) {
		LicenseStatus.licenseStatusListener = licenseStatusListener;
	}

	public static String getRemindMessage() {
		if (licenseStatusListener != null) {
			return licenseStatusListener.getRemindMessage();
		}
		return "";
	}

	public static boolean isLicenseServerDwonRemind() {
		if (licenseStatusListener != null) {
			return licenseStatusListener.isLicenseServerDwonRemind();
		}
		return false;
	}
}
