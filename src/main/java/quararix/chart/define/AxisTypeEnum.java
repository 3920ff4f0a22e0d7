package quararix.chart.define;

/**
 * The value axis a chart field is drawn against: the primary or the secondary Y axis.
 */
public enum AxisTypeEnum {
	PYAXIS("PYAxis"),
	SYAXIS("SYAxis");

	private final String value;

	private AxisTypeEnum(String value) {
		this.value = value;
	}

	/**
	 * Returns the axis type whose value is the given text, or null when none matches.
	 */
	public static AxisTypeEnum getAxisTypeByValue(String value) {
		for (AxisTypeEnum type : values()) {
			if (type.value.equals(value))
				return type;
		}
		return null;
	}
}
