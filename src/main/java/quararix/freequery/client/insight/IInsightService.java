/*
 * Remote contract for opening, reading and closing insight queries by their client id, and for
 * making a new insight query from a business view; the client id an open answers is what the other
 * calls take.
 */
package quararix.freequery.client.insight;

import java.util.List;
import java.util.Map;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;

/**
 * Open insight queries of the session (InsightService), as ClientInsightService calls them.
 */
@RemoteInterface
public interface IInsightService extends IModule {
	Map<String, Object> openQuery(String reportId, String pageId);

	Map<String, Object> getFromSession(String clientId);

	List<List<Map<String, Object>>> getRawReportData(String clientId, int pageNum);

	void closeQuery(String clientId);

	String createInsightQuery(String businessViewId, String name, String alias, String desc, String folderId);

	void cleanTempTablePool();
}
