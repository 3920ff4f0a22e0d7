/*
 * Wraps a proxied OLAP query interface for an SDK client. Each method call on that interface goes
 * to a RemoteInvocationHandler built from the connector and the name OlapQueryService, and most
 * methods here just forward a clientId with their arguments. Exports do not use the proxy: they
 * post form data to an export servlet through ClientConnector.download. Running-state checks also
 * skip the proxy and use TimeConsuming. getParameters and getParamStandbyValue turn the returned
 * structures into simple SDK beans. The string returned when a report is opened is not stored, so
 * callers pass a clientId to every later call.
 */
package quararix.sdk.service.analysisreport;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import quararix.olap.IOlapQueryService;
import quararix.olap.query.IResult;
import quararix.param.IParameter;
import quararix.sdk.ClientConnector;
import quararix.sdk.RemoteInvocationHandler;
import quararix.sdk.service.simplereport.NameValuePair;
import quararix.sdk.service.simplereport.Parameter;
import quararix.sdk.service.timeconsuming.RunningInfo;
import quararix.sdk.service.timeconsuming.TimeConsuming;
import quararix.util.StringUtil;

public class AnalysisReportService {

	/**
	 * Kept beside the proxy for the export download and for TimeConsuming, which both work on the
	 * connector directly.
	 */
	private ClientConnector clientConnector;
    private IOlapQueryService olapQueryService;

    public AnalysisReportService(ClientConnector conn) {
        this.clientConnector = conn;
        // Proxy.newProxyInstance sends every interface call, with its Method and arguments, to the
        // handler's invoke. The interface's own class loader is used so the generated class can
        // see the interface.
        this.olapQueryService = (IOlapQueryService) Proxy.newProxyInstance(IOlapQueryService.class.getClassLoader(),
                new Class[]{IOlapQueryService.class},
                new RemoteInvocationHandler(conn, "OlapQueryService")
        );
    }

    public String openAnalysisReport(String reportId) {
        return olapQueryService.openOlapReport(reportId);
    }

    public String openOlapReportWithoutInit(String reportId) {
        return olapQueryService.openOlapReportWithoutInit(reportId);
    }

    public void closeAnalysisReport(String clientId) {
        olapQueryService.closeQuery(clientId);
    }

    public void setParamValue(String clientId, String id, String value, String displayValue) {
        olapQueryService.setParamValueByParameterPanel(clientId, id, value, displayValue);
    }

    public IResult executeQuery(String clientId) {
        return olapQueryService.executeQuery(clientId);
    }

    /**
     * Streams the export servlet's response into os. Only the delimiter is URL-encoded, so it must
     * not be null. The other values are concatenated as they are; a null one is sent empty.
     */
    public void doExport(String clientId, String exportType, String delimiter, OutputStream os, String resourceBasePath, String valueType) {
    	// Example: clientId "c1", type "csv", delimiter "," and both optional values null give
    	// "clientId=c1&type=csv&delimiter=%2C&resourceBasePath=&valueType=".
    	String postData = "clientId=" + clientId + "&type=" + exportType + "&delimiter=" + URLEncoder.encode(delimiter) + "&resourceBasePath=" + StringUtil.nullToEmpty(resourceBasePath) + "&valueType=" + StringUtil.nullToEmpty(valueType);
    	clientConnector.download("/vision/OlapExportServlet", postData, os);
    }

    public void doExport(String clientId, String exportType, String delimiter, OutputStream os, String resourceBasePath) {
    	// Same as the six-argument form, with valueType sent as an empty field.
    	doExport(clientId, exportType, delimiter, os, resourceBasePath, null);
    }
    
    public void doExport(String clientId, String exportType, String delimiter, OutputStream os) {
        // Both resourceBasePath and valueType are sent as empty fields.
        doExport(clientId, exportType, delimiter, os, null, null);
    }

    public void setParameterValueAsDefault(String clientId, String paramId) {
        olapQueryService.setParameterValueAsDefault(clientId, paramId);
    }

    public IParameter getParameter(String clientId, String paramId) {
        return olapQueryService.getParameterByParameterPanel(clientId, paramId);
    }
    
    public String getParameterDisplayValue(String clientId, String paramId) {
        return olapQueryService.getParameterDisplayValue(clientId, paramId);
    }
    
    public List<String> getParameterDefaultValue(String clientId, String paramId) {
        return olapQueryService.getParameterDefaultValue(clientId, paramId);
    }
    
    public List<Parameter> getParameters(String clientId) {
    	
    	// Always returns a new list, which stays empty when the service returns null or an empty
    	// list, so callers never get null.
    	List<Parameter> result = new ArrayList<Parameter>();
    	List<IParameter> params = olapQueryService.getParameters(clientId);
    	if (params != null && params.size() > 0) {
    		for (IParameter param : params) {
    			Parameter p = new Parameter();
    			p.setId(param.getId());
    			p.setAlias(param.getAlias());
    			p.setName(param.getName());
    			p.setDesc(param.getDesc());
    			// Only id, alias, name and desc are copied, and the other four are set to null.
    			// Callers must use getParameter, getParameterDisplayValue or
    			// getParameterDefaultValue to read them.
    			p.setType(null);
    			p.setComponentType(null);
    			p.setDefaultValue(null);
    			p.setDisplayValue(null);
    			result.add(p);
    		}
    	}
    	return result;
    }
    
    public List<NameValuePair> getParamStandbyValue(String clientId, String paramId) {
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        // Each inner list is read positionally: index 0 is the value and index 1 is the name.
        // Example: ["01","North"] becomes value "01" and name "North". An inner list with fewer
        // than two entries throws IndexOutOfBoundsException, and a null outer list gives an empty
        // result.
        ArrayList<ArrayList<String>> rets = olapQueryService.getParamStandbyValue(clientId, paramId);
        if (rets != null) {
        	for (ArrayList<String> ret : rets) {
        		NameValuePair pair = new NameValuePair();
        		pair.setValue(ret.get(0));
        		pair.setName(ret.get(1));
        		result.add(pair);
        	}
        }
        return result;
    }
    
    public RunningInfo getExecutingState(String clientId) {
        // A null or empty id is rejected before any remote call. Each call builds a new
        // TimeConsuming and loads it once.
        if (clientId == null || clientId.isEmpty())
            throw new IllegalStateException();
        return new TimeConsuming(clientConnector, clientId).load();
    }
}
