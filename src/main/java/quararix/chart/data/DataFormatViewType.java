package quararix.chart.data;

/**
 * How DataFormat shows a number: as it is, with thousands separators, or in scientific notation.
 */
public enum DataFormatViewType {
	NONE,
	DISPLAYVALUE,
	TNUMBER,
	ENUMBER
}
