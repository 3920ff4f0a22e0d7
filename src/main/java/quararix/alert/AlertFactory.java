/*
 * Eagerly built single instance that stores one IAlertService through setAlertService;
 * getAlertService returns null until something sets it.
 */
package quararix.alert;

public final class AlertFactory {
	private static AlertFactory instance = new AlertFactory();

	private AlertFactory() {
	}

	public static AlertFactory getInstance() {
		return instance;
	}

	IAlertService alertService;

	public IAlertService getAlertService() {
		return alertService;
	}

	public void setAlertService(IAlertService alertService) {
		this.alertService = alertService;
	}
}
