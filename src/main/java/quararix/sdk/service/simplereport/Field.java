/*
 * Describes one report column as a mutable bean of string properties, each with a plain getter and
 * setter and no checks, so any property left unset stays null.
 */
package quararix.sdk.service.simplereport;

/**
 * A field (column) of a report as the server describes it.
 */
public class Field {
	private String id;
	private String alias;
	/**
	 * Data type, both formats and the aggregate method are kept as raw strings; nothing here
	 * parses them or checks them against a fixed set of values.
	 */
	private String dataType;
	private String dataFormat;
	private String format;
	private String aggregateMethod;
	private String tempId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getAggregateMethod() {
		return aggregateMethod;
	}

	public void setAggregateMethod(String aggregateMethod) {
		this.aggregateMethod = aggregateMethod;
	}

	public String getTempId() {
		return tempId;
	}

	public void setTempId(String tempId) {
		this.tempId = tempId;
	}
}
