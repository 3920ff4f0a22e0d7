package quararix.freequery.client.insight;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import quararix.QuararixException;
import quararix.catalogtree.CatalogElement;
import quararix.catalogtree.CatalogTreeModule;
import quararix.catalogtree.ICatalogElement;
import quararix.freequery.FreeQueryErrorCode;
import quararix.freequery.client.simplereport.ClientReportService;
import quararix.util.CatalogElementType;

/**
 * The insight queries that clients open (InsightService). An insight query (type INSIGHT) keeps its
 * definition in the simple report's form and opens as a report of ClientReportService, under the
 * report's client id (which /vision/InsightExportServlet exports); a business view (type
 * BUSINESSVIEW) holds a definition of that form from which new insight queries are made.
 */
public final class InsightService implements IInsightService {
	private static final InsightService INSTANCE = new InsightService();

	private CatalogTreeModule catalogTree;
	private ClientReportService clientReportService;

	private InsightService() {
	}

	public static InsightService getInstance() {
		return INSTANCE;
	}

	public void setCatalogTree(CatalogTreeModule catalogTree) {
		this.catalogTree = catalogTree;
	}

	public void setClientReportService(ClientReportService clientReportService) {
		this.clientReportService = clientReportService;
	}

	/**
	 * Opens the insight query with its parameters at their defaults; the page id is not used.
	 * 
	 * @return as getFromSession
	 */
	public Map<String, Object> openQuery(String reportId, String pageId) {
		return getFromSession((String) clientReportService.openQueryOfType(reportId, CatalogElementType.INSIGHT).get("clientId"));
	}

	/**
	 * @return {clientId, paramPanelId, outputParameters (as ClientReportService's params)}
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getFromSession(String clientId) {
		Map<String, Object> view = clientReportService.getView(clientId);
		Map<String, Object> query = new LinkedHashMap<String, Object>();
		query.put("clientId", clientId);
		query.put("paramPanelId", view.get("parameterPanelId"));
		query.put("outputParameters", ((Map<String, Object>) view.get("reportBean")).get("params"));
		return query;
	}

	/**
	 * The page's rows, as ClientReportService.getRawReportData answers them.
	 */
	public List<List<Map<String, Object>>> getRawReportData(String clientId, int pageNum) {
		return clientReportService.getRawReportData(clientId, pageNum);
	}

	public void closeQuery(String clientId) {
		clientReportService.removeFromSession(clientId);
	}

	/**
	 * Makes an insight query of the business view's definition in the folder.
	 * 
	 * @return the new query's id
	 * @throws QuararixException CATALOG_ELEMENT_TYPE_ERROR when the element is no business view
	 */
	public String createInsightQuery(String businessViewId, String name, String alias, String desc, String folderId) {
		ICatalogElement view = catalogTree.getCatalogElementById(businessViewId);
		if (!CatalogElementType.BUSINESSVIEW.name().equals(view.getType())) {
			throw new QuararixException(FreeQueryErrorCode.CATALOG_ELEMENT_TYPE_ERROR).setDetail(businessViewId);
		}
		String id = catalogTree.createCatalogElement(null, folderId, name, alias, desc, catalogTree.getChildElements(folderId).size(),
				CatalogElementType.INSIGHT.name()).getId();
		catalogTree.updateCatalogElementContent(id, ((CatalogElement) view).getContent());
		return id;
	}

	/**
	 * The plain engine runs each query on its data source and keeps no temporary tables, so the pool
	 * is always empty: nothing to clean.
	 */
	public void cleanTempTablePool() {
	}
}
