package quararix.freequery.client.simplereport;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import quararix.QuararixException;
import quararix.catalogtree.CatalogElement;
import quararix.catalogtree.CatalogTreeModule;
import quararix.catalogtree.ICatalogElement;
import quararix.chart.data.DataFormat;
import quararix.freequery.FreeQueryErrorCode;
import quararix.freequery.report.ReportParameter;
import quararix.freequery.report.SimpleReport;
import quararix.freequery.report.XmlObject;
import quararix.freequery.util.AggregateMethod;
import quararix.oltp.DataSource;
import quararix.param.IParameter;
import quararix.param.IParameterPanel;
import quararix.param.ParameterPanelService;
import quararix.repository.IDAOModule;
import quararix.sdk.service.simplereport.CustomFilterDataBean;
import quararix.state.IStateModule;
import quararix.timeconsuming.RunningInfo;
import quararix.timeconsuming.RunningInfoItem;
import quararix.timeconsuming.TimeConsumingModule;
import quararix.util.CatalogElementType;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;
import quararix.util.ValueType;

/**
 * The simple reports that clients open (ClientReportService): each open report is a ClientReport
 * in the session under its client id, its parameters in a parameter panel, its run's steps in the
 * TimeConsumingModule. Opening needs READ permission on the report, saving WRITE permission on the
 * target.
 */
public final class ClientReportService implements IClientReportService {
	private static final ClientReportService INSTANCE = new ClientReportService();
	private static final String REPORT_TYPE = CatalogElementType.SIMPLE_REPORT.name();
	/**
	 * The types that keep their definition in the simple report's form and open as one.
	 */
	private static final List<String> OPEN_TYPES = Arrays.asList(REPORT_TYPE, CatalogElementType.COMBINED_QUERY.name(),
			CatalogElementType.INSIGHT.name(), CatalogElementType.OLAP_REPORT.name(), CatalogElementType.SPREADSHEET_REPORT.name(),
			CatalogElementType.OFFICE_REPORT.name());

	private CatalogTreeModule catalogTree;
	private IDAOModule daoModule;
	private IStateModule stateModule;
	private ParameterPanelService parameterPanelService;
	private TimeConsumingModule timeConsumingModule;

	private ClientReportService() {
	}

	public static ClientReportService getInstance() {
		return INSTANCE;
	}

	public void setCatalogTree(CatalogTreeModule catalogTree) {
		this.catalogTree = catalogTree;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	public void setParameterPanelService(ParameterPanelService parameterPanelService) {
		this.parameterPanelService = parameterPanelService;
	}

	public void setTimeConsumingModule(TimeConsumingModule timeConsumingModule) {
		this.timeConsumingModule = timeConsumingModule;
	}

	/**
	 * Opens the report with its parameters set to their defaults.
	 * 
	 * @return {clientId, parameterPanelId, reportBean: {params, fields, clientConfig (when the report has one)}}
	 */
	public Map<String, Object> openQuery(String queryId) {
		return open(queryId, true, OPEN_TYPES);
	}

	/**
	 * Opens the report with its parameters left without value.
	 */
	public Map<String, Object> openQueryWithoutInit(String queryId) {
		return open(queryId, false, OPEN_TYPES);
	}

	/**
	 * Opens the report as openQuery does, when its catalog element is of that type (the services of
	 * the other report types open theirs so).
	 */
	public Map<String, Object> openQueryOfType(String queryId, CatalogElementType type) {
		return open(queryId, true, Collections.singletonList(type.name()));
	}

	private Map<String, Object> open(String queryId, boolean init, List<String> types) {
		String clientId = UUIDGenerator.generate();
		ClientReport report;
		IParameterPanel panel;
		ICatalogElement element = catalogTree.getCatalogElementById(queryId);
		if (!types.contains(element.getType())) {
			throw new QuararixException(FreeQueryErrorCode.CATALOG_ELEMENT_TYPE_ERROR).setDetail(queryId);
		}
		try (RunningInfoItem step = timeConsumingModule.begin(clientId, queryId).step("open")) {
			SimpleReport definition = new SimpleReport(((CatalogElement) element).getContent());
			CatalogElement ds = (CatalogElement) daoModule.currentSession().get(CatalogElement.class, definition.getDataSourceId());
			if (ds == null) {
				throw new QuararixException(FreeQueryErrorCode.META_DATASOURCE_NOT_EXIST).setDetail(definition.getDataSourceId());
			}
			DataSource dataSource = new DataSource(ds.getContent());
			panel = parameterPanelService.openParameterPanel();
			for (ReportParameter p : definition.createParameters(dataSource, clientId)) {
				panel.addParameter(p);
				if (init) {
					panel.setParamCurrentValueFromDefaultValue(p);
				}
			}
			String name = StringUtil.isNullOrEmpty(element.getAlias()) ? element.getName() : element.getAlias();
			report = new ClientReport(clientId, queryId, name, definition, dataSource, panel.getClientId());
			stateModule.setSessionAttribute(clientId, report);
		}
		return getView(clientId);
	}

	/**
	 * The open report as openQuery answers it. A parameter with a field-id (a condition parameter
	 * of a combined query) has the keys fieldId and operator too.
	 * 
	 * @return {clientId, parameterPanelId, reportBean: {params, fields, clientConfig}}
	 */
	public Map<String, Object> getView(String clientId) {
		ClientReport report = get(clientId);
		IParameterPanel panel = panel(report);
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		for (Element e : report.getReport().getParameters()) {
			IParameter p = panel.getParameter(e.getAttribute("id"));
			List<String> defaultValue = panel.getParamDefaultValue(p.getId());
			Map<String, Object> param = new LinkedHashMap<String, Object>();
			param.put("id", p.getId());
			param.put("name", p.getName());
			param.put("alias", p.getAlias());
			param.put("desc", p.getDesc());
			param.put("type", ((ReportParameter) p).getType());
			param.put("componentType", ((ReportParameter) p).getComponentType());
			param.put("defaultValue", defaultValue.isEmpty() ? null : defaultValue.get(0));
			param.put("value", p.getValue());
			param.put("displayValue", p.getDisplayValue());
			if (e.hasAttribute(XmlObject.ATTR_FIELD_ID)) {
				param.put("fieldId", e.getAttribute(XmlObject.ATTR_FIELD_ID));
				param.put("operator", e.getAttribute(XmlObject.ATTR_OPERATOR));
			}
			params.add(param);
		}
		List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
		for (Element f : report.getReport().getFields()) {
			Map<String, Object> field = new LinkedHashMap<String, Object>();
			field.put("id", f.getAttribute("id"));
			field.put("alias", f.getAttribute("alias"));
			field.put("dataType", SimpleReport.getValueType(f).name());
			field.put("dataFormat", f.getAttribute("data-format"));
			field.put("format", f.getAttribute("date-format"));
			field.put("aggregateMethod", SimpleReport.getAggregateMethod(f).name());
			fields.add(field);
		}
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("params", params);
		bean.put("fields", fields);
		if (report.getReport().getClientConfig() != null) {
			bean.put("clientConfig", report.getReport().getClientConfig());
		}
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		view.put("clientId", clientId);
		view.put("parameterPanelId", panel.getClientId());
		view.put("reportBean", bean);
		return view;
	}

	/**
	 * @return the report's name (alias) for CurrentReportName; null for another function
	 */
	public String getFunctionValue(String clientId, String func) {
		ClientReport report = get(clientId);
		return "CurrentReportName".equals(func) ? report.getName() : null;
	}

	public void setRowsPerPage(String clientId, int rowsPerPage) {
		if (rowsPerPage <= 0) {
			throw new QuararixException(FreeQueryErrorCode.PARAM_VALUE_ERROR).setDetail(String.valueOf(rowsPerPage));
		}
		get(clientId).setRowsPerPage(rowsPerPage);
	}

	public int getQueryDefaultRows(String clientId) {
		return get(clientId).getRowsPerPage();
	}

	/**
	 * Runs the count of the rows.
	 * 
	 * @param maxRows
	 *            the most to count, 0 for no limit
	 */
	public long getTotalRowsCount(String clientId, long maxRows) {
		ClientReport report = get(clientId);
		try (RunningInfoItem step = run(clientId).step("count")) {
			long count = report.count(panel(report));
			return maxRows > 0 ? Math.min(count, maxRows) : count;
		}
	}

	/**
	 * The page's rows as display texts, inside a one-element array.
	 */
	public List<List<List<String>>> getReportData(String clientId, int pageNum) {
		ClientReport report = get(clientId);
		List<DataFormat> formats = SimpleReport.getDataFormats(report.getReport().getFields());
		List<List<String>> rows = new ArrayList<List<String>>();
		for (Object[] row : page(report, pageNum)) {
			List<String> texts = new ArrayList<String>();
			for (int i = 0; i < row.length; i++) {
				texts.add(formats.get(i).format(row[i]));
			}
			rows.add(texts);
		}
		return Collections.singletonList(rows);
	}

	/**
	 * The page's rows (pages count from 0; past the last, none), each cell {type, displayValue} and
	 * its value: doubleValue (DOUBLE, LONG, BIGINT, BIGDECIMAL), intValue, stringValue or dateValue
	 * ({time}); a null cell is of type UNKNOWN.
	 */
	public List<List<Map<String, Object>>> getRawReportData(String clientId, int pageNum) {
		ClientReport report = get(clientId);
		List<Element> fields = report.getReport().getFields();
		List<DataFormat> formats = SimpleReport.getDataFormats(fields);
		List<List<Map<String, Object>>> rows = new ArrayList<List<Map<String, Object>>>();
		for (Object[] row : page(report, pageNum)) {
			List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < row.length; i++) {
				ValueType type = row[i] == null ? ValueType.UNKNOWN : SimpleReport.getValueType(fields.get(i));
				Map<String, Object> cell = new LinkedHashMap<String, Object>();
				cell.put("type", type.name());
				cell.put("displayValue", formats.get(i).format(row[i]));
				switch (type) {
				case INTEGER:
					cell.put("intValue", row[i]);
					break;
				case DOUBLE:
				case LONG:
				case BIGINT:
				case BIGDECIMAL:
					cell.put("doubleValue", ((Number) row[i]).doubleValue());
					break;
				case DATE:
				case DATETIME:
				case TIME:
					cell.put("dateValue", Collections.singletonMap("time", ((java.util.Date) row[i]).getTime()));
					break;
				case STRING:
					cell.put("stringValue", row[i]);
					break;
				default:
				}
				cells.add(cell);
			}
			rows.add(cells);
		}
		return rows;
	}

	private List<Object[]> page(ClientReport report, int pageNum) {
		if (pageNum < 0) {
			throw new QuararixException(FreeQueryErrorCode.PARAM_VALUE_ERROR).setDetail(String.valueOf(pageNum));
		}
		try (RunningInfoItem step = run(report.getClientId()).step("page query")) {
			return report.rows(panel(report), (long) pageNum * report.getRowsPerPage(), report.getRowsPerPage());
		}
	}

	/**
	 * @return false when the report has no parameter of that id
	 */
	public boolean setParamValue(String clientId, String paramId, String paramValue, String paramDisplayValue) {
		return panel(get(clientId)).setParameterValue(paramId, paramValue, paramDisplayValue);
	}

	/**
	 * @return false when the report has no parameter of that name
	 */
	public boolean setParamValueByName(String clientId, String paramName, String paramValue, String paramDisplayValue) {
		IParameterPanel panel = panel(get(clientId));
		IParameter param = ClientReport.parameterByName(panel, paramName);
		return param != null && panel.setParameterValue(param.getId(), paramValue, paramDisplayValue);
	}

	/**
	 * @return false for an unknown field or order type
	 */
	public boolean setOrderByType(String clientId, String fieldId, String orderType) {
		SimpleReport report = get(clientId).getReport();
		return report.getField(fieldId) != null && report.setOrderBy(fieldId, orderType);
	}

	/**
	 * @param aggregate
	 *            an AggregateMethod name (AVERAGE for AVG; NONE drops the aggregate)
	 * @return false for an unknown field or aggregate
	 */
	public boolean setFieldAggregate(String clientId, String fieldId, String aggregate) {
		SimpleReport report = get(clientId).getReport();
		Element field = report.getField(fieldId);
		AggregateMethod method = "AVERAGE".equalsIgnoreCase(aggregate) ? AggregateMethod.AVG : AggregateMethod.byName(aggregate);
		if (field == null || method == null) {
			return false;
		}
		report.setAggregateMethod(field, method);
		return true;
	}

	/**
	 * Filters the rows by the field's value; an empty operator drops the field's filter.
	 * 
	 * @return false for an unknown field or operator
	 */
	public boolean setAutoCondition(String clientId, String fieldId, String operator, String value) {
		return setCondition(clientId, fieldId, operator, Arrays.asList(value));
	}

	public boolean setCustomCondition(String clientId, CustomFilterDataBean filterData) {
		return setCondition(clientId, filterData.getFieldId(), filterData.getOperator(),
				filterData.getValues() == null ? Collections.<String> emptyList() : filterData.getValues());
	}

	private boolean setCondition(String clientId, String fieldId, String operator, List<String> values) {
		SimpleReport report = get(clientId).getReport();
		boolean drop = operator == null || operator.trim().isEmpty();
		if (report.getField(fieldId) == null || !drop && ClientReport.operator(operator) == null) {
			return false;
		}
		report.setCondition(fieldId, drop ? null : operator, values);
		return true;
	}

	/**
	 * @return [value, display value] of each value of the field among the rows
	 */
	public List<List<String>> getFieldDistinctValues(String clientId, String fieldId) {
		ClientReport report = get(clientId);
		Element field = report.getReport().getField(fieldId);
		if (field == null) {
			throw new QuararixException(FreeQueryErrorCode.FIELD_NO_EXIST).setDetail(fieldId);
		}
		DataFormat format = SimpleReport.getDataFormat(field);
		List<List<String>> values = new ArrayList<List<String>>();
		for (Object[] row : report.distinct(panel(report), field)) {
			values.add(Arrays.asList(row[0] == null ? null : String.valueOf(row[0]), format.format(row[0])));
		}
		return values;
	}

	/**
	 * @return [value, display value] of each standby value; null when the report has no parameter of
	 *         that id
	 */
	public ArrayList<ArrayList<String>> getParamStandbyValue(String clientId, String paramId) {
		return panel(get(clientId)).getParamStandbyValue(paramId);
	}

	/**
	 * @return [value, display value] of the parameter's default (empty without one); null when the
	 *         report has no parameter of that id
	 */
	public List<String> getParamDefaultValueWS(String clientId, String paramId) {
		return panel(get(clientId)).getParamDefaultValue(paramId);
	}

	/**
	 * Saves the report as it is now designed as a new report in the folder.
	 * 
	 * @return the new report's id
	 */
	public String cloneQuery(String clientId, String parentNodeId, String name, String alias, String desc) {
		ClientReport report = get(clientId);
		String id = catalogTree.createCatalogElement(null, parentNodeId, name, alias, desc,
				catalogTree.getChildElements(parentNodeId).size(), REPORT_TYPE).getId();
		catalogTree.updateCatalogElementContent(id, report.getReport().toXml());
		return id;
	}

	/**
	 * Writes the report's current design to the server log under the given id.
	 */
	public void dump(String clientId, String reportId) {
		Logger.getLogger(getClass()).info("Report " + reportId + ": " + get(clientId).getReport().toXml());
	}

	/**
	 * Saves the report as it is now designed over the report of that id, and its description when
	 * one is given.
	 */
	public boolean overwriteQuery(String clientId, String replacedReportId, String desc) {
		ClientReport report = get(clientId);
		ICatalogElement target = catalogTree.getCatalogElementById(replacedReportId);
		if (!REPORT_TYPE.equals(target.getType())) {
			throw new QuararixException(FreeQueryErrorCode.CATALOG_ELEMENT_TYPE_ERROR).setDetail(replacedReportId);
		}
		catalogTree.updateCatalogElementContent(replacedReportId, report.getReport().toXml());
		if (StringUtil.isNotNullAndEmpty(desc)) {
			catalogTree.updateCatalogElement(replacedReportId, target.getName(), desc);
		}
		return true;
	}

	public void setClientConfig(String clientId, String clientConfig) {
		get(clientId).getReport().setClientConfig(clientConfig);
	}

	/**
	 * Closes the report: its state, parameter panel and running information leave the session.
	 */
	public void removeFromSession(String clientId) {
		ClientReport report = get(clientId);
		panel(report).close();
		timeConsumingModule.remove(clientId);
		stateModule.removeSessionAttribute(clientId);
	}

	/**
	 * Writes all rows (or the first maxRow when maxRow > 0) in the format, as an asynchronous run
	 * beside the report's.
	 * 
	 * @return the format
	 */
	public ReportExporter export(String clientId, String type, String delimiter, int maxRow, String resourceBasePath, String valueType,
			OutputStream out) throws IOException {
		ClientReport report = get(clientId);
		ReportExporter exporter = ReportExporter.forType(type);
		RunningInfo export = run(clientId).async(report.getReportId());
		List<Object[]> rows;
		try (RunningInfoItem step = export.step("export query")) {
			rows = report.rows(panel(report), 0, maxRow > 0 ? maxRow : -1);
		}
		try (RunningInfoItem step = export.step("export " + type)) {
			exporter.write(report.getName(), report.getReport().getFields(), rows, delimiter, resourceBasePath, valueType, out);
		}
		return exporter;
	}

	/**
	 * @throws QuararixException REPORT_CLIENT_ERROR when the session has no report of that client id
	 */
	public ClientReport get(String clientId) {
		Object report = clientId == null ? null : stateModule.getSessionAttribute(clientId);
		if (!(report instanceof ClientReport)) {
			throw new QuararixException(FreeQueryErrorCode.REPORT_CLIENT_ERROR).setDetail(clientId);
		}
		return (ClientReport) report;
	}

	private IParameterPanel panel(ClientReport report) {
		return parameterPanelService.getParameterPanel(report.getPanelId());
	}

	private RunningInfo run(String clientId) {
		RunningInfo run = timeConsumingModule.loadRunning(clientId);
		return run != null ? run : timeConsumingModule.begin(clientId, get(clientId).getReportId());
	}
}
