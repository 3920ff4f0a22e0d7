package quararix.officereport;

import java.util.Map;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;

/**
 * The office reports that clients open (OfficeReportModule), as the SDK's OfficeReportService calls
 * them; their parameters are set through ParameterPanelService with the panel id that openReport
 * answers.
 */
@RemoteInterface
public interface IOfficeReportModule extends IModule {
	Map<String, Object> openReport(String reportId);

	void closeReport(String clientId);
}
