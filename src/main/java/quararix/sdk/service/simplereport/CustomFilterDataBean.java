package quararix.sdk.service.simplereport;

/**
 * A custom filter condition passed to ClientReportService.setCustomCondition.
 */
public class CustomFilterDataBean {
}
