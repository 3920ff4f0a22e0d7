/*
 * Declares the operations on one open simple report, as the @RemoteInterface marker and the
 * IModule base expose them to the framework. Every method except openQuery and
 * openQueryWithoutInit names its target by a clientId first argument. Those two take a query id
 * instead and return a map. Most of the setters for sorting, aggregates and conditions report
 * success as a boolean. The readers return rows as nested lists of strings, or of maps for
 * getRawReportData. removeFromSession takes the same clientId as every other call.
 */
package quararix.freequery.client.simplereport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;
import quararix.sdk.service.simplereport.CustomFilterDataBean;

/**
 * Open simple reports of the session, each under its client id (ClientReportService): parameters,
 * sorts, filters, aggregates, pages of rows, and saving the design.
 */
@RemoteInterface
public interface IClientReportService extends IModule {
	Map<String, Object> openQuery(String queryId);

	Map<String, Object> openQueryWithoutInit(String queryId);

	String getFunctionValue(String clientId, String func);

	void setRowsPerPage(String clientId, int rowsPerPage);

	int getQueryDefaultRows(String clientId);

	long getTotalRowsCount(String clientId, long maxRows);

	List<List<List<String>>> getReportData(String clientId, int pageNum);

	List<List<Map<String, Object>>> getRawReportData(String clientId, int pageNum);

	boolean setParamValue(String clientId, String paramId, String paramValue, String paramDisplayValue);

	boolean setParamValueByName(String clientId, String paramName, String paramValue, String paramDisplayValue);

	boolean setOrderByType(String clientId, String fieldId, String orderType);

	boolean setFieldAggregate(String clientId, String fieldId, String aggregate);

	boolean setAutoCondition(String clientId, String fieldId, String operator, String value);

	boolean setCustomCondition(String clientId, CustomFilterDataBean filterData);

	List<List<String>> getFieldDistinctValues(String clientId, String fieldId);

	/**
	 * Returns [value, display value] rows in the same ArrayList shape as
	 * OltpParamValueProvider.getParamStandbyValue.
	 */
	ArrayList<ArrayList<String>> getParamStandbyValue(String clientId, String paramId);

	List<String> getParamDefaultValueWS(String clientId, String paramId);

	String cloneQuery(String clientId, String parentNodeId, String name, String alias, String desc);

	void dump(String clientId, String reportId);

	boolean overwriteQuery(String clientId, String replacedReportId, String desc);

	void setClientConfig(String clientId, String clientConfig);

	void removeFromSession(String clientId);
}
