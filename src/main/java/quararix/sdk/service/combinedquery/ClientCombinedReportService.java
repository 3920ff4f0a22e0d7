/*
 * Opens a combined query with one remote call to CombinedQueryService and builds a
 * ClientCombinedReportView from the JSON array it returns. When the response has no condition data
 * at index 12, a second call initialises a condition panel. That panel's parameters are added
 * after the report bean's own parameters. Fields, client config and three client ids complete the
 * view: the report's, the query's and the optional parameter and condition panel ids. The
 * connector used is the one inherited from ClientReportService. The other methods forward close
 * and condition-panel updates, and four operations throw UnsupportedOperationException on every
 * call.
 */
package quararix.sdk.service.combinedquery;

import java.util.ArrayList;
import java.util.List;

import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;
import quararix.sdk.service.simplereport.ClientReportService;
import quararix.sdk.service.simplereport.Field;
import quararix.sdk.service.simplereport.Parameter;
import quararix.sdk.service.simplereport.ReportBean;

public class ClientCombinedReportService extends ClientReportService {

    public ClientCombinedReportService(ClientConnector connector) {
        super(connector);
    }

    public ClientCombinedReportView openQuery(String queryId) {
        // The response is read positionally. Element 0 is an object holding reportBean, clientId
        // and an optional parameterPanelId, and element 1 is an array whose first string is the
        // query client id.
        InvokeResult result = connector.remoteInvoke("CombinedQueryService", "openSdkQuery", new Object[]{queryId});
        JSONArray ret = (JSONArray) result.getResult();

        JSONObject jsonObject = ret.getJSONObject(0);
        JSONArray ret1 = ret.getJSONArray(1);
        String queryClientId = ret1.getString(0);

        boolean hasOldCondition = false;
        String condPanelClientId = null;

        // ret.length() > 12 makes sure index 12 exists before it is read. Only a non-empty array
        // there counts as existing condition data.
        if (ret.length() > 12 && ret.getJSONArray(12) != null && ret.getJSONArray(12).length() > 0) {
            hasOldCondition = true;
        }

        // Starts empty, so the condition-parameter block below is skipped when no panel was
        // initialised.
        JSONArray ret2 = new JSONArray();
        if (!hasOldCondition) {
            InvokeResult result2 = connector.remoteInvoke("CombinedQueryService", "initConditionPanel", new Object[]{queryClientId});
            ret2 = (JSONArray) result2.getResult();
            condPanelClientId = ret2.optString(0);
        }

        ReportBean reportBean = new ReportBean();
        JSONObject jsonReportBean = jsonObject.getJSONObject("reportBean");
        // Null when the key is absent. CombinedReport then sends parameter values through the
        // report service instead of ParameterPanelService.
        String paramPanelId = jsonObject.optString("parameterPanelId", null);
        
        List params = new ArrayList();
        // The params array is optional, so a missing one adds no report parameters.
        JSONArray jsonParams = jsonReportBean.optJSONArray("params");
        if (jsonParams != null) {
        	for (int i = 0; i < jsonParams.length(); i++) {
                JSONObject jsonParam = jsonParams.getJSONObject(i);
                Parameter param = new Parameter();
                param.setAlias(jsonParam.getString("alias"));
                // These eight keys are read with getString and so must be present. The display
                // value is optional: displayValue wins, currentDisplayValue is the fallback, and
                // otherwise the value is left unset.
                param.setDefaultValue(jsonParam.getString("defaultValue"));
                param.setDesc(jsonParam.getString("desc"));
                param.setId(jsonParam.getString("id"));
                param.setName(jsonParam.getString("name"));
                param.setType(jsonParam.getString("type"));
                param.setComponentType(jsonParam.getString("componentType"));
                param.setValue(jsonParam.getString("value"));
                if (jsonParam.has("displayValue")) {
                	param.setDisplayValue(jsonParam.getString("displayValue"));
                } else if (jsonParam.has("currentDisplayValue")) {
                	param.setDisplayValue(jsonParam.getString("currentDisplayValue"));
                }
                
                params.add(param);
            }
        }
        
        // Runs only when the panel was just initialised and the second response has at least four
        // elements. Condition parameters from index 3 are mapped the same way and appended after
        // the report parameters.
        if (ret2.length() > 3 && !hasOldCondition) {
        	JSONArray conditionParams = ret2.optJSONArray(3);
        	if (conditionParams != null) {
            	for (int i = 0; i < conditionParams.length(); i++) {
                    JSONObject jsonParam = conditionParams.getJSONObject(i);
                    Parameter param = new Parameter();
                    param.setAlias(jsonParam.getString("alias"));
                    param.setDefaultValue(jsonParam.getString("defaultValue"));
                    param.setDesc(jsonParam.getString("desc"));
                    param.setId(jsonParam.getString("id"));
                    param.setName(jsonParam.getString("name"));
                    param.setType(jsonParam.getString("type"));
                    param.setComponentType(jsonParam.getString("componentType"));
                    param.setValue(jsonParam.getString("value"));
                    if (jsonParam.has("displayValue")) {
                    	param.setDisplayValue(jsonParam.getString("displayValue"));
                    } else if (jsonParam.has("currentDisplayValue")) {
                    	param.setDisplayValue(jsonParam.getString("currentDisplayValue"));
                    }
                    
                    params.add(param);
                }
            }
        }
        reportBean.setParams(params);
        
        // fields is required. alias, dataFormat, dataType and id are read strictly, while
        // aggregateMethod, format and tempId use optString.
        JSONArray jsonFields = jsonReportBean.getJSONArray("fields");
        List fields = new ArrayList();
        for (int i = 0; i < jsonFields.length(); i++) {
            JSONObject jsonField = jsonFields.getJSONObject(i);
            Field field = new Field();
            field.setAggregateMethod(jsonField.optString("aggregateMethod"));
            field.setAlias(jsonField.getString("alias"));
            field.setDataFormat(jsonField.getString("dataFormat"));
            field.setDataType(jsonField.getString("dataType"));
            field.setFormat(jsonField.optString("format"));
            field.setId(jsonField.getString("id"));
            field.setTempId(jsonField.optString("tempId"));
            fields.add(field);
        }

        reportBean.setFields(fields);
        // Defaults to "{}" when absent, so getClientConfig always yields JSON object text.
        if(jsonReportBean.has("clientConfig")){
        	reportBean.setClientConfig(jsonReportBean.getString("clientConfig"));
        }else{
        	reportBean.setClientConfig("{}");
        }
        

        ClientCombinedReportView view = new ClientCombinedReportView();
        view.setQueryClientId(queryClientId);
        // Two ids are kept apart. The report client id drives parameters, execution and paging,
        // while the query client id is used for closing and condition-panel updates, as
        // CombinedReport shows.
        view.setReportClientId(jsonObject.getString("clientId"));
        view.setParamPanelId(paramPanelId);
        view.setCondPanelClientId(condPanelClientId);
        view.setReportBean(reportBean);

        return view;
    }

    public void updateConditionPanel(String combinedClientId, String condPanelClientId) {
        // Asks the server to refresh the condition panel after a parameter change. CombinedReport
        // calls it only when a panel id exists.
        connector.remoteInvoke("CombinedQueryService", "updateConditionPanel", new Object[]{combinedClientId, condPanelClientId});
    }

    public void removeFromSession(String combinedClientId) {
        // Closes the combined query using its query client id, not the report client id.
        connector.remoteInvoke("CombinedQueryService", "closeCombinedQuery", new Object[]{combinedClientId});
    }
    
    /**
     * Combined queries do not support this operation or the three below, and each of them always
     * throws.
     */
    public ClientCombinedReportView openQueryWithoutInit(String queryId){
    	throw new UnsupportedOperationException();
    }
    
    public String cloneQuery(String clientId, String parentNodeId, String name, String alias, String desc){
    	throw new UnsupportedOperationException();
    }
    
    public void dump(String clientId, String reportId){
    	throw  new UnsupportedOperationException();
    }
    
    public boolean overwriteQuery(String clientId, String replacedReportId, String desc){
    	throw  new UnsupportedOperationException();
    }
}
