package quararix.olap.meta;

import java.util.ArrayList;

import quararix.freequery.client.simplereport.ClientReportService;
import quararix.freequery.report.OltpParamValueProvider;
import quararix.oltp.IDataSource;
import quararix.olap.query.OlapQueryBO;
import quararix.param.IParameter;

/**
 * Values of the analysis report parameters (ParamType.OLAP, OutputOlapParameter): their default
 * and standby expressions as a report parameter has them, a SQL run on the data source of the
 * parameter's query (OlapQueryBO) or a constant list. Each value is [value, display value].
 */
public class OlapParamValueProvider extends OltpParamValueProvider {
	/**
	 * The first value of the default expression; empty when there is none.
	 */
	@Override
	public ArrayList<String> getParamDefaultValue(IParameter param) {
		OutputOlapParameter p = (OutputOlapParameter) param;
		ArrayList<ArrayList<String>> values = values(dataSource(p), p.getDefaultType(), p.getDefaultValue());
		return values.isEmpty() ? new ArrayList<String>() : values.get(0);
	}

	@Override
	public ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param) {
		OutputOlapParameter p = (OutputOlapParameter) param;
		return values(dataSource(p), p.getStandbyType(), p.getStandbyValue());
	}

	private static IDataSource dataSource(OutputOlapParameter p) {
		return ClientReportService.getInstance().get(((OlapQueryBO) p._getOlapQueryBO()).getQueryId()).getDataSource();
	}
}
