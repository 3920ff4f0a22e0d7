package quararix.freequery.report;

import java.io.Serializable;

import org.w3c.dom.Element;

import quararix.freequery.expression.ParamValue;
import quararix.freequery.util.ComponentType;
import quararix.freequery.util.ParamExprType;
import quararix.oltp.IDataSource;
import quararix.param.IParameter;
import quararix.param.ParamType;
import quararix.redis.JSONSerializeField;
import quararix.redis.JSONSerializeObject;
import quararix.util.StringUtil;
import quararix.util.XmlUtility;

/**
 * A parameter of a simple report (OLTP), read from its {@code <param>} element:
 * {@code <param id name alias desc type component-type><default type="SQL|CONSTLIST">..</default><standby type="SQL|CONSTLIST">..</standby></param>}.
 * A SQL expression runs on the report's data source (first column the value, second the display
 * value); a constant list is values separated by commas. The report's SQL refers to the parameter
 * as {[name]}. In a session kept in Redis, the parameter panel writes its id, value and the open
 * report's client id, and takes it back from that report (ClientReport.getAllParamsForDeserialization).
 */
@JSONSerializeObject
public class ReportParameter implements IParameter, Serializable {
	private static final long serialVersionUID = 1L;

	@JSONSerializeField
	private final String id;
	private final String name;
	private final String alias;
	private final String desc;
	private final String type;
	private final String componentType;
	private final ParamExprType defaultType;
	private final String defaultValue;
	private final ParamExprType standByType;
	private final String standByValue;
	private final IDataSource dataSource;
	@JSONSerializeField
	private final String reportClientId;
	@JSONSerializeField
	private String value;
	@JSONSerializeField
	private String displayValue;

	ReportParameter(Element e, IDataSource dataSource, String reportClientId) {
		this.id = e.getAttribute(XmlObject.ATTR_ID);
		this.name = e.getAttribute(XmlObject.ATTR_NAME);
		this.alias = e.getAttribute(XmlObject.ATTR_ALIAS);
		this.desc = e.getAttribute(XmlObject.ATTR_DESC);
		this.type = e.getAttribute(XmlObject.ATTR_TYPE).isEmpty() ? "STRING" : e.getAttribute(XmlObject.ATTR_TYPE);
		this.componentType = ComponentType.parseComponentType(e.getAttribute("component-type"), ComponentType.COMBOBOX).name();
		Element d = XmlUtility.getChildElementByTagName(e, "default");
		Element s = XmlUtility.getChildElementByTagName(e, "standby");
		this.defaultType = d == null ? null : ParamExprType.parseParamExprType(d.getAttribute(XmlObject.ATTR_TYPE), ParamExprType.CONSTLIST);
		this.defaultValue = d == null ? null : XmlUtility.getTextContent(d);
		this.standByType = s == null ? null : ParamExprType.parseParamExprType(s.getAttribute(XmlObject.ATTR_TYPE), ParamExprType.CONSTLIST);
		this.standByValue = s == null ? null : XmlUtility.getTextContent(s);
		this.dataSource = dataSource;
		this.reportClientId = reportClientId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * The ValueType name of the values.
	 */
	public String getType() {
		return type;
	}

	public String getComponentType() {
		return componentType;
	}

	/**
	 * The kind of the default expression; null when the parameter has no default.
	 */
	public ParamExprType getDefaultType() {
		return defaultType;
	}

	/**
	 * The default expression (SQL or constant list) of getDefaultType.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	public ParamExprType getStandByType() {
		return standByType;
	}

	public String getStandByValue() {
		return standByValue;
	}

	public IDataSource getDataSource() {
		return dataSource;
	}

	public void setValue(String value, String displayValue) {
		this.value = value;
		this.displayValue = StringUtil.isNullOrEmpty(displayValue) ? value : displayValue;
	}

	public ParamValue getParamValue() {
		final String v = value;
		return new ParamValue() {
			public Object getValue() {
				return v;
			}
		};
	}

	public ParamType getParamType() {
		return ParamType.OLTP;
	}

	public String getValue() {
		return value;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public boolean hasValue() {
		return value != null;
	}

	public String getComponentDefine() {
		throw new UnsupportedOperationException("getComponentDefine");
	}

	public boolean isMultSelect() {
		throw new UnsupportedOperationException("isMultSelect");
	}

	public String getExtension() {
		throw new UnsupportedOperationException("getExtension");
	}

	public boolean isManual() {
		throw new UnsupportedOperationException("isManual");
	}
}
