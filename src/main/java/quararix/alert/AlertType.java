/*
 * Alert kinds that IAlertService uses to pick an alerter and to switch alerting on or off.
 */
package quararix.alert;

public enum AlertType {
    VIRTUAL,
    DB_RESULT_CELLS,
    REPORT_CELLS,
    UNKNOWN
}
