package quararix.freequery.client.simplereport;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

import quararix.QuararixException;
import quararix.freequery.FreeQueryErrorCode;
import quararix.freequery.report.OrderBy;
import quararix.freequery.report.ReportParameter;
import quararix.freequery.report.SimpleReport;
import quararix.freequery.util.AggregateMethod;
import quararix.oltp.IDataSource;
import quararix.param.IParameter;
import quararix.param.IParameterPanel;
import quararix.util.DbUtil;
import quararix.util.ValueType;

/**
 * An open simple report, kept in the session under its client id: its definition (which sorts,
 * filters and aggregates change), data source, parameter panel and page size. It runs the report's
 * SQL on the data source as
 * {@code select * from (select <fields> from (<sql>) T [group by]) Q [where <filters>] [order by]},
 * the parameters ({[name]} in the SQL) and the filter values bound as JDBC parameters.
 */
public class ClientReport implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Pattern PARAM = Pattern.compile("\\{\\[([^\\]]+)\\]\\}");
	private static final Map<String, String> OPERATORS = new HashMap<String, String>();

	static {
		for (String op : new String[] { "=", "<>", ">", ">=", "<", "<=", "LIKE", "NOT LIKE" }) {
			OPERATORS.put(op, op);
		}
		OPERATORS.put("!=", "<>");
	}

	private final String clientId;
	private final String reportId;
	private final String name;
	private final SimpleReport report;
	private final IDataSource dataSource;
	private final String panelId;
	private int rowsPerPage;

	ClientReport(String clientId, String reportId, String name, SimpleReport report, IDataSource dataSource, String panelId) {
		this.clientId = clientId;
		this.reportId = reportId;
		this.name = name;
		this.report = report;
		this.dataSource = dataSource;
		this.panelId = panelId;
		this.rowsPerPage = report.getRowsPerPage();
	}

	String getClientId() {
		return clientId;
	}

	public String getReportId() {
		return reportId;
	}

	public String getName() {
		return name;
	}

	public SimpleReport getReport() {
		return report;
	}

	public String getPanelId() {
		return panelId;
	}

	/**
	 * The report's parameters made anew, into which a parameter panel read back from Redis puts
	 * their values (ParameterPanel finds this method by name).
	 */
	public List<ReportParameter> getAllParamsForDeserialization() {
		return report.createParameters(dataSource, clientId);
	}

	/**
	 * A simple report is no combined query: null (ParameterPanel finds this method by name).
	 */
	public String getCombineQuery() {
		return null;
	}

	public IDataSource getDataSource() {
		return dataSource;
	}

	int getRowsPerPage() {
		return rowsPerPage;
	}

	void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * @return the SQL operator of a filter's operator (=, <>, !=, >, >=, <, <=, LIKE, NOT LIKE), or
	 *         null for another
	 */
	static String operator(String operator) {
		return OPERATORS.get(operator.trim().toUpperCase());
	}

	long count(IParameterPanel panel) {
		List<Object> values = new ArrayList<Object>();
		String sql = "select count(*) from (" + query(panel, values) + ") C";
		try {
			return (Long) run(sql, values, null).get(0)[0];
		} catch (SQLException e) {
			throw new QuararixException(FreeQueryErrorCode.SQL_ERROR_FOR_GET_TOTAL_ROW, e).setDetail(e.getMessage());
		}
	}

	/**
	 * The rows from start on, count of them (all when count < 0), one value per field, typed as
	 * SimpleReport.getValueType gives.
	 */
	public List<Object[]> rows(IParameterPanel panel, long start, int count) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(query(panel, values));
		String sep = " order by ";
		for (OrderBy o : report.getOrderBys()) {
			Element field = report.getField(o.getFieldId());
			if (field != null) {
				sql.append(sep).append(field.getAttribute("name")).append(' ').append(o.getOrderByType());
				sep = ", ";
			}
		}
		try {
			return run(count < 0 ? sql.toString() : DbUtil.getLimitSql(dataSource.getDbType(), sql.toString(), start, count),
					values, report.getFields());
		} catch (SQLException e) {
			throw new QuararixException(FreeQueryErrorCode.SQL_ERROR_FOR_GET_DATA, e).setDetail(e.getMessage());
		}
	}

	/**
	 * The field's values among the rows, each once, in order.
	 */
	List<Object[]> distinct(IParameterPanel panel, Element field) {
		List<Object> values = new ArrayList<Object>();
		String column = field.getAttribute("name");
		String sql = "select distinct " + column + " from (" + query(panel, values) + ") D order by " + column;
		try {
			return run(sql, values, Arrays.asList(field));
		} catch (SQLException e) {
			throw new QuararixException(FreeQueryErrorCode.SQL_ERROR_FOR_GET_DATA, e).setDetail(e.getMessage());
		}
	}

	/**
	 * The rows of the query, one value per field (null fields: the count of a count query).
	 */
	private List<Object[]> run(String sql, List<Object> values, List<Element> fields) throws SQLException {
		try (Connection conn = dataSource.getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++) {
				ps.setObject(i + 1, values.get(i));
			}
			List<Object[]> rows = new ArrayList<Object[]>();
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Object[] row = new Object[fields == null ? 1 : fields.size()];
					for (int i = 0; i < row.length; i++) {
						row[i] = fields == null ? rs.getLong(1) : read(rs, i + 1, SimpleReport.getValueType(fields.get(i)));
					}
					rows.add(row);
				}
			}
			return rows;
		}
	}

	private static Object read(ResultSet rs, int i, ValueType type) throws SQLException {
		Object v;
		switch (type) {
		case INTEGER:
			v = rs.getInt(i);
			break;
		case LONG:
			v = rs.getLong(i);
			break;
		case DOUBLE:
			v = rs.getDouble(i);
			break;
		case BIGINT:
		case BIGDECIMAL:
			v = rs.getBigDecimal(i);
			break;
		case DATE:
			v = rs.getDate(i);
			break;
		case DATETIME:
			v = rs.getTimestamp(i);
			break;
		case TIME:
			v = rs.getTime(i);
			break;
		default:
			v = rs.getString(i);
		}
		return rs.wasNull() ? null : v;
	}

	/**
	 * The query of the rows without their order; the values to bind are added to values.
	 */
	private String query(IParameterPanel panel, List<Object> values) {
		StringBuffer sql = new StringBuffer();
		Matcher m = PARAM.matcher(report.getSql());
		while (m.find()) {
			IParameter param = parameterByName(panel, m.group(1));
			if (param == null) {
				throw new QuararixException(FreeQueryErrorCode.REPORT_PARAM_NOT_EXIST).setDetail(m.group(1));
			}
			values.add(toJdbc(declaredType(param.getName()), param.getValue()));
			m.appendReplacement(sql, "?");
		}
		m.appendTail(sql);
		StringBuilder select = new StringBuilder();
		StringBuilder groupBy = new StringBuilder();
		boolean aggregated = false;
		for (Element f : report.getFields()) {
			String column = f.getAttribute("name");
			AggregateMethod method = SimpleReport.getAggregateMethod(f);
			select.append(select.length() == 0 ? "" : ", ");
			if (method == AggregateMethod.NONE) {
				select.append("T.").append(column);
				groupBy.append(groupBy.length() == 0 ? " group by " : ", ").append("T.").append(column);
			} else {
				aggregated = true;
				select.append(method == AggregateMethod.DISTINCT_COUNT ? "COUNT(DISTINCT T." + column + ")"
						: method.name() + "(T." + column + ")").append(" AS ").append(column);
			}
		}
		StringBuilder q = new StringBuilder("select * from (select ").append(select).append(" from (").append(sql)
				.append(") T").append(aggregated ? groupBy : "").append(") Q");
		String sep = " where ";
		for (Element c : report.getConditions()) {
			Element field = report.getField(c.getAttribute("field-id"));
			String op = operator(c.getAttribute("operator"));
			List<String> conditionValues = SimpleReport.getConditionValues(c);
			if (field == null || op == null || conditionValues.isEmpty()) {
				continue;
			}
			q.append(sep).append('(');
			for (int i = 0; i < conditionValues.size(); i++) {
				q.append(i == 0 ? "" : " or ").append(field.getAttribute("name")).append(' ').append(op).append(" ?");
				values.add(toJdbc(SimpleReport.getValueType(field), conditionValues.get(i)));
			}
			q.append(')');
			sep = " and ";
		}
		return q.toString();
	}

	/**
	 * The type that the report's param of the name declares (STRING when none), also for a
	 * parameter of another kind in its place (an analysis report's).
	 */
	private ValueType declaredType(String name) {
		for (Element p : report.getParameters()) {
			if (p.getAttribute("name").equals(name) && !p.getAttribute("type").isEmpty()) {
				return ValueType.valueOf(p.getAttribute("type"));
			}
		}
		return ValueType.STRING;
	}

	static IParameter parameterByName(IParameterPanel panel, String name) {
		for (IParameter p : panel.getParams().values()) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * @throws QuararixException PARAM_VALUE_ERROR when the text is no value of the type
	 */
	private static Object toJdbc(ValueType type, String value) {
		if (value == null) {
			return null;
		}
		String v = value.trim();
		try {
			switch (type) {
			case INTEGER:
				return Integer.valueOf(v);
			case LONG:
				return Long.valueOf(v);
			case DOUBLE:
				return Double.valueOf(v);
			case BIGINT:
			case BIGDECIMAL:
				return new BigDecimal(v);
			case DATE:
				return java.sql.Date.valueOf(v);
			case DATETIME:
				return Timestamp.valueOf(v);
			case TIME:
				return Time.valueOf(v);
			default:
				return value;
			}
		} catch (IllegalArgumentException e) {
			throw new QuararixException(FreeQueryErrorCode.PARAM_VALUE_ERROR, e).setDetail(value);
		}
	}
}
