package quararix.freequery.client.combinedquery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import quararix.QuararixException;
import quararix.freequery.FreeQueryErrorCode;
import quararix.freequery.client.simplereport.ClientReportService;
import quararix.param.IParameterPanel;
import quararix.param.ParameterPanelService;
import quararix.state.IStateModule;
import quararix.util.CatalogElementType;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;

/**
 * The combined queries that clients open (CombinedQueryService). A combined query (type
 * COMBINED_QUERY) is a simple report whose condition parameters (params with a field-id, see
 * SimpleReport) make its condition panel: it opens as a report of ClientReportService, all of its
 * parameters in the report's parameter panel, and each condition parameter with a value filters its
 * field (the report's filter of that field) from the opening on and at each updateConditionPanel.
 * The query is kept in the session under its own client id.
 */
public final class CombinedQueryService implements ICombinedQueryService {
	private static final CombinedQueryService INSTANCE = new CombinedQueryService();

	private IStateModule stateModule;
	private ParameterPanelService parameterPanelService;
	private ClientReportService clientReportService;

	private CombinedQueryService() {
	}

	public static CombinedQueryService getInstance() {
		return INSTANCE;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	public void setParameterPanelService(ParameterPanelService parameterPanelService) {
		this.parameterPanelService = parameterPanelService;
	}

	public void setClientReportService(ClientReportService clientReportService) {
		this.clientReportService = clientReportService;
	}

	/**
	 * Opens the combined query with its parameters at their defaults.
	 * 
	 * @return [the report as ClientReportService.openQuery answers it, its params without the
	 *         condition parameters; [the query's client id]]
	 */
	@SuppressWarnings("unchecked")
	public List<Object> openSdkQuery(String queryId) {
		Map<String, Object> report = clientReportService.openQueryOfType(queryId, CatalogElementType.COMBINED_QUERY);
		CombinedQuery query = new CombinedQuery((String) report.get("clientId"), (String) report.get("parameterPanelId"));
		List<Map<String, Object>> params = (List<Map<String, Object>>) ((Map<String, Object>) report.get("reportBean")).get("params");
		for (Iterator<Map<String, Object>> it = params.iterator(); it.hasNext();) {
			Map<String, Object> p = it.next();
			if (p.containsKey("fieldId")) {
				String operator = (String) p.get("operator");
				query.conditions.add(new String[] { (String) p.get("id"), (String) p.get("fieldId"), operator.isEmpty() ? "=" : operator });
				it.remove();
			}
		}
		String queryClientId = UUIDGenerator.generate();
		applyConditions(query);
		stateModule.setSessionAttribute(queryClientId, query);
		return Arrays.asList(report, Arrays.asList(queryClientId));
	}

	/**
	 * Opens the query's condition panel (in place of one opened before).
	 * 
	 * @return [the condition panel's client id, the report's client id, its parameter panel's id,
	 *         the condition parameters (as the report's params, with fieldId and operator)]
	 */
	@SuppressWarnings("unchecked")
	public List<Object> initConditionPanel(String queryClientId) {
		CombinedQuery query = get(queryClientId);
		query.conditionPanelId = UUIDGenerator.generate();
		stateModule.setSessionAttribute(queryClientId, query);
		List<Map<String, Object>> conditions = new ArrayList<Map<String, Object>>();
		Map<String, Object> bean = (Map<String, Object>) clientReportService.getView(query.reportClientId).get("reportBean");
		for (Map<String, Object> p : (List<Map<String, Object>>) bean.get("params")) {
			if (p.containsKey("fieldId")) {
				conditions.add(p);
			}
		}
		return Arrays.asList(query.conditionPanelId, query.reportClientId, query.panelId, conditions);
	}

	/**
	 * Filters the report by the condition parameters' values as they are now.
	 * 
	 * @throws QuararixException REPORT_CLIENT_ERROR for a condition panel the query has not opened
	 */
	public void updateConditionPanel(String queryClientId, String condPanelClientId) {
		CombinedQuery query = get(queryClientId);
		if (condPanelClientId == null || !condPanelClientId.equals(query.conditionPanelId)) {
			throw new QuararixException(FreeQueryErrorCode.REPORT_CLIENT_ERROR).setDetail(condPanelClientId);
		}
		applyConditions(query);
		stateModule.setSessionAttribute(queryClientId, query);
	}

	/**
	 * Closes the query and its report.
	 */
	public void closeCombinedQuery(String queryClientId) {
		CombinedQuery query = get(queryClientId);
		stateModule.removeSessionAttribute(queryClientId);
		clientReportService.removeFromSession(query.reportClientId);
	}

	/**
	 * Each condition parameter with a value filters its field by its operator; one without drops the
	 * field's filter when it set that filter itself.
	 * 
	 * @throws QuararixException FIELD_NO_EXIST for a condition on no field of the report or with an
	 *             operator the report does not know
	 */
	private void applyConditions(CombinedQuery query) {
		IParameterPanel panel = parameterPanelService.getParameterPanel(query.panelId);
		for (String[] c : query.conditions) {
			String value = panel.getParameter(c[0]).getValue();
			boolean empty = StringUtil.isNullOrEmpty(value);
			if (empty && !query.filtering.remove(c[0])) {
				continue;
			}
			if (!clientReportService.setAutoCondition(query.reportClientId, c[1], empty ? "" : c[2], value)) {
				throw new QuararixException(FreeQueryErrorCode.FIELD_NO_EXIST).setDetail(c[1] + " " + c[2]);
			}
			if (!empty) {
				query.filtering.add(c[0]);
			}
		}
	}

	/**
	 * @throws QuararixException REPORT_CLIENT_ERROR when the session has no query of that client id
	 */
	private CombinedQuery get(String queryClientId) {
		Object query = queryClientId == null ? null : stateModule.getSessionAttribute(queryClientId);
		if (!(query instanceof CombinedQuery)) {
			throw new QuararixException(FreeQueryErrorCode.REPORT_CLIENT_ERROR).setDetail(queryClientId);
		}
		return (CombinedQuery) query;
	}

	/**
	 * An open combined query: its report's client id and parameter panel, its conditions ([param id,
	 * field id, operator]), the ids of those whose value filters their field now and the client id
	 * of its condition panel once opened.
	 */
	private static final class CombinedQuery implements Serializable {
		private static final long serialVersionUID = 1L;

		final String reportClientId;
		final String panelId;
		final List<String[]> conditions = new ArrayList<String[]>();
		final Set<String> filtering = new HashSet<String>();
		String conditionPanelId;

		CombinedQuery(String reportClientId, String panelId) {
			this.reportClientId = reportClientId;
			this.panelId = panelId;
		}
	}
}
