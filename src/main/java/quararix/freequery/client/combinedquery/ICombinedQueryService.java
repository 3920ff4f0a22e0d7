package quararix.freequery.client.combinedquery;

import java.util.List;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;

/**
 * Open combined queries of the session (CombinedQueryService), as ClientCombinedReportService calls
 * them; the rest of a combined query's work goes to ClientReportService with its report's client id.
 */
@RemoteInterface
public interface ICombinedQueryService extends IModule {
	List<Object> openSdkQuery(String queryId);

	List<Object> initConditionPanel(String queryClientId);

	void updateConditionPanel(String queryClientId, String condPanelClientId);

	void closeCombinedQuery(String queryClientId);
}
