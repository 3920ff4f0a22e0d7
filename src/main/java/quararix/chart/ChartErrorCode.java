/*
 * Lists chart error codes, and toString looks up each code's message by the constant's name
 * through a MessageHelper bound to this enum.
 */
package quararix.chart;

import quararix.util.MessageHelper;

/**
 * 图表错误代码
 */
public enum ChartErrorCode {
	SYMBOLSIZE_CANNOT_BE_NULL,
	CANNOT_FIND_OPTIONS_BUILDER,
	CHARTID_CANNOT_BE_NULL,
	RESID_CANNOT_BE_NULL,
	CHART_TYPE_CANNOT_BE_NULL,
	XFIELD_CANNOT_BE_NULL,
	YFIELD_CANNOT_BE_NULL,
	ZFIELD_CANNOT_BE_NULL,
	CHART_INFO_CONVERT_RESULT_IS_NULL,
	CHART_INFO_CONVERT_FAIL,
	MAP_DATA_FILE_MISSING,
	MAP_DATA_FILE_ERROR,
	MAP_ID_IS_EMPTY,
	CANNOT_FIND_MAP_AREA_BY_ID,
	CATALOG_ELEMENT_TYPE_ERROR,
	CATALOG_ELEMENT_NOT_FOUND,
	CHART_THEME_NOT_FOUND,
	DUPLICATE_NAME,
	STANDARD_NOT_CORRECT,
	EXCEL_VALUE_NOT_NULL,
	UNKOWN_ERROR,
	CHART_DATA_DEFINE_IS_EMPTY,
	MULTI_MAP_AREA,
	DUPLICATE_AREA_ID,
	AREA_NO_MAP_DATA,
	NO_OPERATION_AUTHORITY;
	
    private static final MessageHelper HELPER = MessageHelper.getInstance(ChartErrorCode.class);

	@Override
	public String toString() {
		// The lookup key is name(), so renaming a constant changes which message it resolves to.
		return HELPER.getMessage(name());
	}
}
