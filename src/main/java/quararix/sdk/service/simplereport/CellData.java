/*
 * Holds one report cell as a mutable bean whose typed fields are independent: setting one leaves
 * the others at their defaults (0 for the numbers, null for the string and the date), so a reader
 * picks the field by the type name.
 */
package quararix.sdk.service.simplereport;

import java.util.Date;

/**
 * One cell of raw report data: its type name, display text and the typed value that the type
 * calls for.
 */
public class CellData {
	private String type;
	private String displayValue;
	private double doubleValue;
	private int intValue;
	private String stringValue;
	private Date dateValue;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public double getDoubleValue() {
		return doubleValue;
	}

	public void setDoubleValue(double doubleValue) {
		this.doubleValue = doubleValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public Date getDateValue() {
		return dateValue;
	}

	public void setDateValue(Date dateValue) {
		this.dateValue = dateValue;
	}

	/**
	 * Printing a row list, as ReportData.toString does, therefore shows display texts; an unset
	 * display value prints as "null".
	 */
	public String toString() {
		return displayValue;
	}
}
