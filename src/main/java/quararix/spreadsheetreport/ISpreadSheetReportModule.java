package quararix.spreadsheetreport;

import java.util.List;
import java.util.Map;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;

/**
 * The spreadsheet reports that clients open (SpreadSheetReportModule), as SSReport calls them; their
 * parameters are set through ParameterPanelService with the panel id that openQuery answers.
 */
@RemoteInterface
public interface ISpreadSheetReportModule extends IModule {
	Map<String, Object> openQuery(String reportId);

	void closeQuery(String clientId);

	List<String> getReportParamDefaultValueByPID(String clientId, String paramId);
}
