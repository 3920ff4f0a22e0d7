package quararix.olap.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.w3c.dom.Element;

import quararix.chart.data.DataFormat;
import quararix.freequery.report.SimpleReport;
import quararix.freequery.util.AggregateMethod;
import quararix.util.StringUtil;

/**
 * The cross tab of an analysis report, pivoted from the rows of its query grouped by the fields
 * without aggregate (the dimensions) with the other fields aggregated (the measures). A dimension
 * field with {@code axis="column"} goes on the columns, any other on the rows. Axis 0 holds one
 * position per column member tuple and measure, axis 1 one per row member tuple, both in the order
 * of the values; the cells are in row-major order, null where no row carries that tuple pair. A
 * member's unique name is [field alias].[display value], a measure's [Measures].[field alias].
 */
public class CrossTab implements IResult {
	private static final Comparator<List<Object>> ORDER = (a, b) -> {
		for (int i = 0; i < a.size(); i++) {
			Object x = a.get(i), y = b.get(i);
			@SuppressWarnings({ "unchecked", "rawtypes" })
			int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : ((Comparable) x).compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	};

	private final IAxis[] axes;
	private final List<ICell> cells = new ArrayList<ICell>();
	private final List<Element> tableFields = new ArrayList<Element>();
	private final List<Object[]> tableRows = new ArrayList<Object[]>();

	/**
	 * @param fields
	 *            the report's fields
	 * @param rows
	 *            its grouped rows, one value per field
	 */
	public CrossTab(List<Element> fields, List<Object[]> rows) {
		List<Integer> rowDims = new ArrayList<Integer>(), columnDims = new ArrayList<Integer>(), measures = new ArrayList<Integer>();
		for (int i = 0; i < fields.size(); i++) {
			Element f = fields.get(i);
			(SimpleReport.getAggregateMethod(f) != AggregateMethod.NONE ? measures
					: "column".equals(f.getAttribute("axis")) ? columnDims : rowDims).add(i);
		}
		List<DataFormat> formats = SimpleReport.getDataFormats(fields);
		TreeSet<List<Object>> rowKeys = new TreeSet<List<Object>>(ORDER), columnKeys = new TreeSet<List<Object>>(ORDER);
		Map<List<List<Object>>, Object[]> byKeys = new HashMap<List<List<Object>>, Object[]>();
		for (Object[] row : rows) {
			List<Object> rowKey = pick(row, rowDims), columnKey = pick(row, columnDims);
			rowKeys.add(rowKey);
			columnKeys.add(columnKey);
			byKeys.put(Arrays.asList(rowKey, columnKey), row);
		}
		for (int d : rowDims) {
			tableFields.add(fields.get(d));
		}
		List<IPosition> columns = new ArrayList<IPosition>();
		for (List<Object> key : columnKeys) {
			for (int m : measures) {
				List<IMember> members = members(fields, formats, columnDims, key);
				members.add(new Member("[Measures].[" + caption(fields.get(m)) + "]"));
				columns.add(new Position(members));
				Element field = (Element) fields.get(m).cloneNode(true);
				List<String> captions = new ArrayList<String>();
				for (int i = 0; i < columnDims.size(); i++) {
					captions.add(text(formats.get(columnDims.get(i)), key.get(i)));
				}
				captions.add(caption(field));
				field.setAttribute("alias", String.join(" / ", captions));
				tableFields.add(field);
			}
		}
		List<IPosition> rowPositions = new ArrayList<IPosition>();
		for (List<Object> rowKey : rowKeys) {
			rowPositions.add(new Position(members(fields, formats, rowDims, rowKey)));
			List<Object> tableRow = new ArrayList<Object>(rowKey);
			for (List<Object> columnKey : columnKeys) {
				Object[] row = byKeys.get(Arrays.asList(rowKey, columnKey));
				for (int m : measures) {
					Object value = row == null ? null : row[m];
					cells.add(new Cell(value, text(formats.get(m), value)));
					tableRow.add(value);
				}
			}
			tableRows.add(tableRow.toArray());
		}
		axes = new IAxis[] { new Axis(columns), new Axis(rowPositions) };
	}

	public IAxis[] getAxes() {
		return axes;
	}

	public List<ICell> getCells() {
		return cells;
	}

	/**
	 * The cross tab as a table's fields: the row dimensions, then one field per column position,
	 * a copy of its measure's aliased with the members' captions and the measure's.
	 */
	public List<Element> tableFields() {
		return tableFields;
	}

	/**
	 * The cross tab as a table's rows, one per row position: its members' values, then its cells'.
	 */
	public List<Object[]> tableRows() {
		return tableRows;
	}

	private static List<Object> pick(Object[] row, List<Integer> indexes) {
		List<Object> key = new ArrayList<Object>();
		for (int i : indexes) {
			key.add(row[i]);
		}
		return key;
	}

	private static List<IMember> members(List<Element> fields, List<DataFormat> formats, List<Integer> dims, List<Object> key) {
		List<IMember> members = new ArrayList<IMember>();
		for (int i = 0; i < dims.size(); i++) {
			int d = dims.get(i);
			members.add(new Member("[" + caption(fields.get(d)) + "].[" + text(formats.get(d), key.get(i)) + "]"));
		}
		return members;
	}

	/**
	 * The value as displayed; empty for null.
	 */
	private static String text(DataFormat format, Object value) {
		return StringUtil.nullToEmpty(format.format(value));
	}

	private static String caption(Element field) {
		return StringUtil.isNullOrEmpty(field.getAttribute("alias")) ? field.getAttribute("name") : field.getAttribute("alias");
	}

	private static final class Axis implements IAxis {
		private final List<IPosition> positions;

		Axis(List<IPosition> positions) {
			this.positions = Collections.unmodifiableList(positions);
		}

		public List<IPosition> getPositions() {
			return positions;
		}
	}

	private static final class Position implements IPosition {
		private final IMember[] members;

		Position(List<IMember> members) {
			this.members = members.toArray(new IMember[members.size()]);
		}

		public IMember[] getMembers() {
			return members;
		}
	}

	private static final class Member implements IMember {
		private final String uniqueName;

		Member(String uniqueName) {
			this.uniqueName = uniqueName;
		}

		public String getUniqueName() {
			return uniqueName;
		}
	}

	private static final class Cell implements ICell {
		private final Object value;
		private final String formattedValue;

		Cell(Object value, String formattedValue) {
			this.value = value;
			this.formattedValue = formattedValue;
		}

		public Object getValue() {
			return value;
		}

		public String getFormattedValue() {
			return formattedValue;
		}
	}
}
