package quararix.sdk.managereport;

/**
 * Remote interface of the server's "ManageReportService", reached through ManageReportFactory.
 */
public interface ISDKManageReportModule {
}
