/*
 * Supplies the default and standby values of report parameters by evaluating each parameter's
 * expression through the shared static values method, which either splits a comma list or runs a
 * SQL query on the parameter's own data source. Every row it yields has exactly two strings, value
 * then display value, which setParamCurrentValueFromDefaultValue relies on when it reads index 1.
 * Only the default and standby paths are implemented; the tree, keyword, child, related-output and
 * OLAP members throw UnsupportedOperationException, as does close, so callers must not reach them
 * for these parameters.
 */
package quararix.freequery.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quararix.QuararixException;
import quararix.freequery.FreeQueryErrorCode;
import quararix.freequery.util.ParamExprType;
import quararix.oltp.IDataSource;
import quararix.param.IParamValueProvider;
import quararix.param.IParameter;
import quararix.param.IParameterPanel;
import quararix.param.ParamErrorCode;
import quararix.util.StringUtil;

/**
 * Values of the report parameters (ParamType.OLTP): their default and standby expressions, a SQL
 * run on the report's data source or a constant list. Each value is [value, display value].
 */
public class OltpParamValueProvider implements IParamValueProvider {
	/**
	 * Keeps nothing: the parameters carry their data source.
	 */
	public void init(IParameterPanel panel) {
	}

	public void close() {
		throw new UnsupportedOperationException("close");
	}

	/**
	 * The first value of the default expression; empty when there is none.
	 */
	public ArrayList<String> getParamDefaultValue(IParameter param) {
		// The cast holds only for ReportParameter instances; any other IParameter fails here with
		// ClassCastException.
		ReportParameter p = (ReportParameter) param;
		ArrayList<ArrayList<String>> values = values(p.getDataSource(), p.getDefaultType(), p.getDefaultValue());
		// Only the first row counts: a constant list "A,B" yields [[A,A],[B,B]] and the default
		// becomes [A,A].
		return values.isEmpty() ? new ArrayList<String>() : values.get(0);
	}

	public ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter param) {
		throw new UnsupportedOperationException("getOlapParamDefaultValue");
	}

	public ArrayList<ArrayList<String>> getParamRootValue(IParameter param) {
		throw new UnsupportedOperationException("getParamRootValue");
	}

	public ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param) {
		ReportParameter p = (ReportParameter) param;
		// Unlike the default, all rows are returned, in query or list order.
		return values(p.getDataSource(), p.getStandByType(), p.getStandByValue());
	}

	public ArrayList<ArrayList<String>> getParamStandbyKeyWords(IParameter param, long start, int count, String conditions) {
		throw new UnsupportedOperationException("getParamStandbyKeyWords");
	}

	public long getParamStandTotalRowsByConditions(IParameter param, String conditions) {
		throw new UnsupportedOperationException("getParamStandTotalRowsByConditions");
	}

	public ArrayList<ArrayList<String>> getParamChildValue(IParameter param, String value, String parentDisplayValue) {
		throw new UnsupportedOperationException("getParamChildValue");
	}

	public List<String> getRelatedOutputParameterIdList(IParameter param) {
		throw new UnsupportedOperationException("getRelatedOutputParameterIdList");
	}

	/**
	 * The current value becomes the default (none when there is no default).
	 */
	public void setParamCurrentValueFromDefaultValue(IParameter param) {
		ArrayList<String> value = getParamDefaultValue(param);
		// Both indexes are in range because values builds every row with two entries; an empty
		// default clears the value, and setValue uses the value when the display value is empty.
		param.setValue(value.isEmpty() ? null : value.get(0), value.isEmpty() ? null : value.get(1));
	}

	public ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(IParameter param, String keyword, String parentValue) {
		throw new UnsupportedOperationException("searchTreeParamValueByKeyword");
	}

	public ArrayList<ArrayList<String>> searchOlapParamValue(IParameter param, Object condition, int start, int count) {
		throw new UnsupportedOperationException("searchOlapParamValue");
	}

	public ArrayList<ArrayList<String>> getParamTreeStandByValue(IParameter param) {
		throw new UnsupportedOperationException("getParamTreeStandByValue");
	}

	public List<List<String>> getOlapParamMemberChildren(IParameter param, String cubeName, String memberUniqueName, int start, int count) {
		throw new UnsupportedOperationException("getOlapParamMemberChildren");
	}

	public List<List<String>> getOlapParamHierarchyRootMembers(IParameter param, String cubeName, String hierarchyUniqueName, int start, int count) {
		throw new UnsupportedOperationException("getOlapParamHierarchyRootMembers");
	}

	public List<List<String>> getOlapParamLevelMembers(IParameter param, String cubeName, String levelUniqueName, int start, int count) {
		throw new UnsupportedOperationException("getOlapParamLevelMembers");
	}

	/**
	 * The rows of a SQL expression (the first column the value, the second, when there is one, the
	 * display value), or the items of a constant list (each its own display value).
	 */
	public static ArrayList<ArrayList<String>> values(IDataSource dataSource, ParamExprType type, String expr) {
		ArrayList<ArrayList<String>> values = new ArrayList<ArrayList<String>>();
		// A null type means the parameter had no such element; null or empty text also yields no
		// rows rather than an error.
		if (type == null || StringUtil.isNullOrEmpty(expr)) {
			return values;
		}
		if (type == ParamExprType.CONSTLIST) {
			// split drops trailing empty items, so "A,B," gives two rows, while "A,,B" gives three
			// with an empty middle one; spaces around each item are trimmed.
			for (String v : expr.split(",")) {
				values.add(new ArrayList<String>(Arrays.asList(v.trim(), v.trim())));
			}
			return values;
		}
		// Any kind other than the two handled ones is rejected with its name as detail.
		if (type != ParamExprType.SQL) {
			throw new QuararixException(ParamErrorCode.PARAM_TYPE_ERROR).setDetail(type.name());
		}
		// The three resources close in reverse order (result set, statement, connection), even
		// when reading a row fails.
		try (Connection conn = dataSource.getConnection();
				PreparedStatement ps = conn.prepareStatement(expr);
				ResultSet rs = ps.executeQuery()) {
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				// With one column the value doubles as its display: for "select CODE from T" a row
				// with CODE 7 becomes [7,7]; columns past the second are ignored.
				values.add(new ArrayList<String>(Arrays.asList(rs.getString(1), rs.getString(columns > 1 ? 2 : 1))));
			}
			return values;
		} catch (SQLException e) {
			// JDBC failures surface as the free-query SQL error with the driver's message, keeping
			// the cause.
			throw new QuararixException(FreeQueryErrorCode.SQL_ERROR, e).setDetail(e.getMessage());
		}
	}
}
