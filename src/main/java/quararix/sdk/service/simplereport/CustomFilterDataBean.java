package quararix.sdk.service.simplereport;

import java.util.List;

/**
 * A custom filter condition passed to ClientReportService.setCustomCondition: the field's values
 * compared by the operator (=, <>, >, >=, <, <=, LIKE, NOT LIKE), met by any of the values; an
 * empty operator drops the field's filter.
 */
public class CustomFilterDataBean {
	private String fieldId;
	private String operator;
	private List<String> values;

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}
}
