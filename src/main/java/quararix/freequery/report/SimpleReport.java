package quararix.freequery.report;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import quararix.chart.data.DataFormat;
import quararix.chart.data.DataFormatViewType;
import quararix.freequery.util.AggregateMethod;
import quararix.oltp.IDataSource;
import quararix.util.StringUtil;
import quararix.util.ValueType;
import quararix.util.XmlUtility;

/**
 * The definition of a simple report, kept in the catalog (type SIMPLE_REPORT) as
 * <pre>
 * &lt;simple-report datasource="id" rows-per-page="100"&gt;
 *   &lt;sql&gt;select ... where REGION = {[Region]}&lt;/sql&gt;
 *   &lt;fields&gt;&lt;field id name alias type [aggregate-method] [data-format decimal date-format]/&gt;...&lt;/fields&gt;
 *   &lt;params&gt;&lt;param .../&gt;...&lt;/params&gt;             (see ReportParameter)
 *   &lt;order-bys&gt;&lt;order-by field-id type/&gt;...&lt;/order-bys&gt;
 *   &lt;conditions&gt;&lt;condition field-id operator&gt;&lt;value&gt;..&lt;/value&gt;...&lt;/condition&gt;...&lt;/conditions&gt;
 *   &lt;client-config&gt;..&lt;/client-config&gt;
 * &lt;/simple-report&gt;
 * </pre>
 * A field's name is its column in the SQL's result, its type a ValueType name (default STRING),
 * data-format a DataFormatViewType name. A param with a field-id (and an operator, default =) is a
 * condition parameter of a combined query: the SQL does not name it, its value filters the field.
 */
public class SimpleReport extends XmlObject {
	private static final long serialVersionUID = 1L;

	public SimpleReport(String xml) {
		super(XmlUtility.parse(xml).getDocumentElement());
	}

	public String getDataSourceId() {
		return elem.getAttribute("datasource");
	}

	public String getSql() {
		return XmlUtility.getTextContent(XmlUtility.getChildElementByTagName(elem, "sql"));
	}

	public int getRowsPerPage() {
		String rows = elem.getAttribute("rows-per-page");
		return rows.isEmpty() ? 100 : Integer.parseInt(rows);
	}

	public List<Element> getFields() {
		return children("fields");
	}

	/**
	 * @return the field element, or null when the report has no field of that id
	 */
	public Element getField(String fieldId) {
		for (Element f : getFields()) {
			if (f.getAttribute(ATTR_ID).equals(fieldId)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * The field's aggregate method; NONE when it has none.
	 */
	public static AggregateMethod getAggregateMethod(Element field) {
		AggregateMethod m = AggregateMethod.byName(field.getAttribute(ATTR_AGGREGATE_METHOD));
		return m == null || m == AggregateMethod.NULL ? AggregateMethod.NONE : m;
	}

	/**
	 * The type of the field's values, after its aggregate: counts are LONG, averages DOUBLE.
	 */
	public static ValueType getValueType(Element field) {
		AggregateMethod m = getAggregateMethod(field);
		if (m == AggregateMethod.COUNT || m == AggregateMethod.DISTINCT_COUNT) {
			return ValueType.LONG;
		}
		String type = field.getAttribute(ATTR_TYPE);
		return m == AggregateMethod.AVG ? ValueType.DOUBLE : type.isEmpty() ? ValueType.STRING : ValueType.valueOf(type);
	}

	public static DataFormat getDataFormat(Element field) {
		DataFormat format = new DataFormat(getValueType(field));
		if (!field.getAttribute("data-format").isEmpty()) {
			format.setViewType(DataFormatViewType.valueOf(field.getAttribute("data-format")));
		}
		if (!field.getAttribute("decimal").isEmpty()) {
			format.setDecimal(Integer.parseInt(field.getAttribute("decimal")));
		}
		format.setDateFormat(StringUtil.isNullOrEmpty(field.getAttribute("date-format")) ? null : field.getAttribute("date-format"));
		return format;
	}

	/**
	 * The format of each field, in order; one format serves all of a field's values, so its
	 * formatters are built once.
	 */
	public static List<DataFormat> getDataFormats(List<Element> fields) {
		List<DataFormat> formats = new ArrayList<DataFormat>();
		for (Element f : fields) {
			formats.add(getDataFormat(f));
		}
		return formats;
	}

	public void setAggregateMethod(Element field, AggregateMethod method) {
		field.setAttribute(ATTR_AGGREGATE_METHOD, method.name());
	}

	public List<Element> getParameters() {
		return children("params");
	}

	/**
	 * The parameters, with the data source that their SQL runs on, of the report open under the
	 * client id.
	 */
	public List<ReportParameter> createParameters(IDataSource dataSource, String reportClientId) {
		List<ReportParameter> params = new ArrayList<ReportParameter>();
		for (Element p : getParameters()) {
			params.add(new ReportParameter(p, dataSource, reportClientId));
		}
		return params;
	}

	public List<OrderBy> getOrderBys() {
		List<OrderBy> orderBys = new ArrayList<OrderBy>();
		for (Element e : children("order-bys")) {
			orderBys.add(new OrderBy(e));
		}
		return orderBys;
	}

	/**
	 * Sorts by the field (ASC or DESC) after the sorts set before it; NONE or CLEAR drops its sort.
	 * 
	 * @return false for another order type
	 */
	public boolean setOrderBy(String fieldId, String orderType) {
		boolean clear = "NONE".equals(orderType) || "CLEAR".equals(orderType);
		if (!clear && !"ASC".equals(orderType) && !"DESC".equals(orderType)) {
			return false;
		}
		for (OrderBy o : getOrderBys()) {
			if (o.getFieldId().equals(fieldId)) {
				if (clear) {
					o.toElement().getParentNode().removeChild(o.toElement());
				} else {
					o.setOrderBy(orderType);
				}
				return true;
			}
		}
		if (!clear) {
			OrderBy o = new OrderBy(elem.getOwnerDocument().createElement("order-by"));
			o.setFieldId(fieldId);
			o.setOrderBy(orderType);
			container("order-bys").appendChild(o.toElement());
		}
		return true;
	}

	public List<Element> getConditions() {
		return children("conditions");
	}

	public static List<String> getConditionValues(Element condition) {
		List<String> values = new ArrayList<String>();
		for (Node n = condition.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				values.add(n.getTextContent());
			}
		}
		return values;
	}

	/**
	 * Filters the field by the operator, met by any of the values; replaces the field's filter,
	 * which an empty operator drops.
	 */
	public void setCondition(String fieldId, String operator, List<String> values) {
		for (Element c : getConditions()) {
			if (c.getAttribute(ATTR_FIELD_ID).equals(fieldId)) {
				c.getParentNode().removeChild(c);
			}
		}
		if (!StringUtil.isNullOrEmpty(operator)) {
			Element c = elem.getOwnerDocument().createElement("condition");
			c.setAttribute(ATTR_FIELD_ID, fieldId);
			c.setAttribute(ATTR_OPERATOR, operator);
			for (String value : values) {
				c.appendChild(elem.getOwnerDocument().createElement(ATTR_VALUE)).setTextContent(value);
			}
			container("conditions").appendChild(c);
		}
	}

	public String getClientConfig() {
		Element e = XmlUtility.getChildElementByTagName(elem, "client-config");
		return e == null ? null : e.getTextContent();
	}

	public void setClientConfig(String clientConfig) {
		container("client-config").setTextContent(clientConfig);
	}

	private Element container(String tagName) {
		Element e = XmlUtility.getChildElementByTagName(elem, tagName);
		return e != null ? e : (Element) elem.appendChild(elem.getOwnerDocument().createElement(tagName));
	}

	private List<Element> children(String tagName) {
		List<Element> list = new ArrayList<Element>();
		Element e = XmlUtility.getChildElementByTagName(elem, tagName);
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
