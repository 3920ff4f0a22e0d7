/*
 * Turns a raw value into display text according to its value type. Numbers are scaled and may be
 * run through a decimal pattern, dates and times go through a date pattern, and anything else is
 * passed through as text. The prefix and suffix are wrapped around every non-null, non-blank
 * result. Both patterns are built lazily on first use and kept in fields. The setters for
 * decimals, forcing, scale, view type, date and time each drop the matching cached formatter, so
 * the next call rebuilds it from current settings.
 */
package quararix.chart.data;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import quararix.util.StringUtil;
import quararix.util.ValueType;

public class DataFormat {
	private ValueType type;

	// 结果前缀
	private String prefix;

	// 结果后缀
	private String suffix;

	private String source;
	// 数字保留位数
	private int decimal = -1;

	// 是否强制保留位数
	private boolean forceDecimal = true;

	// 倍率
	private double scale = 1;

	// 日期格式
	private String dateFormat;
	// 时间格式
	private String timeFormat;

	//数据显示方式
	private DataFormatViewType viewType = DataFormatViewType.NONE;

	/**
	 * Lazily built caches; null means rebuild from the current settings on next use.
	 */
	private DecimalFormat decimalFormat = null;
	private SimpleDateFormat simpleDateFormat = null;
	
	public DataFormat() {
		
	}

	public DataFormat(ValueType type) {
		this.type = type;
	}

	public ValueType getType() {
		return type;
	}

	public void setType(ValueType type) {
		this.type = type;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public int getDecimal() {
		return decimal;
	}

	public void setDecimal(int decimal) {
		this.decimal = decimal;
		this.decimalFormat = null;
	}

	public void setForceDecimal(boolean forceDecimal) {
		this.forceDecimal = forceDecimal;
		this.decimalFormat = null;
	}

	public boolean isForceDecimal() {
		return forceDecimal;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
		this.decimalFormat = null;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
		this.simpleDateFormat = null;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
		this.simpleDateFormat = null;
	}

	public DataFormatViewType getViewType() {
		return viewType;
	}

	public void setViewType(DataFormatViewType viewType) {
		this.viewType = viewType;
		this.decimalFormat = null;
	}

	public String format(Object value) {
		// A null value or the literal text null yields null rather than a prefixed string, and
		// whitespace-only text is returned unchanged without prefix or suffix.
		if (value == null||"null".equals(value)) {
			return null;
		}
		String valStr = value.toString();
		if("".equals(valStr.trim())) {
			return valStr;
		}
		// String, Boolean, Integer, Long, Double,BigInt，BigDecimal, Date, Datetime, Time;
		switch (type) {

		case INTEGER:
		case LONG:
		case DOUBLE:
		case BIGINT:
		case BIGDECIMAL:
			return formatNumber(value);
		case DATE:
		case DATETIME:
		case TIME:
			// Only Date and Long values are treated as instants; any other value under a date type
			// falls through to plain string formatting.
			if (value instanceof Date) {
				return formatDateTime((Date) value);
			} else if (value instanceof Long) {
				return formatDateTime(new Date((long) value));
			}
		default:
			return formatString(valStr);
		}
	}

	private String formatString(String value) {
		StringBuilder buff = new StringBuilder();
		if (!StringUtil.isNullOrEmpty(this.prefix)) {
			buff.append(this.prefix);
		}
		buff.append(value);
		if (!StringUtil.isNullOrEmpty(this.suffix)) {
			buff.append(this.suffix);
		}
		return buff.toString();
	}

	private String formatDateTime(Date value) {
		if (this.simpleDateFormat == null) {
			String date = this.dateFormat;
			String time = this.timeFormat;
			String pattern = null;
			// Both patterns are joined with a space, e.g. yyyy-MM-dd and HH:mm give yyyy-MM-dd
			// HH:mm; with only one set, that one is used alone.
			if (!StringUtil.isNullOrEmpty(date) && !StringUtil.isNullOrEmpty(time)) {
				pattern = date + " " + time;
			} else {
				pattern = StringUtil.isNullOrEmpty(date) ? time : date;
			}

			// With neither pattern set, the default depends on the type, and DATETIME or any other
			// type gets the full date and time.
			if (StringUtil.isNullOrEmpty(pattern)) {
				if (this.type.equals(ValueType.DATE)) {
					pattern = "yyyy-MM-dd";
				} else if (this.type.equals(ValueType.TIME)) {
					pattern = "HH:mm:ss";
				} else {
					pattern = "yyyy-MM-dd HH:mm:ss";
				}
			}
			simpleDateFormat = new SimpleDateFormat(pattern);
		}
		return formatString(simpleDateFormat.format(value));
	}

	private String formatNumber(Object value) {

		String valStr = value.toString();
		Double val = null;
		BigDecimal bigNum = null;
		boolean isBigNumber = false;

		// Big types keep full precision as BigDecimal and are scaled later; other types are parsed
		// as double and scaled immediately.
		if (type.equals(ValueType.BIGINT) || type.equals(ValueType.BIGDECIMAL)) {
			bigNum = new BigDecimal(valStr);
			isBigNumber = true;
		} else {
			val = Double.valueOf(valStr) * scale;
		}
		// 试图定制十进制格式化模式
		if (this.decimalFormat == null) {
			StringBuilder sb = new StringBuilder();
			// An empty pattern means no DecimalFormat, so the fallback branch below handles the
			// value and the cache stays null, to be rechecked on each call.
			makeNumberPatternString(sb, false);
			if (sb.toString().length() > 0)
				decimalFormat = new DecimalFormat(sb.toString());
		}
		if (decimalFormat == null) {
			int nscale = new Double(scale).intValue();
			// For INTEGER or LONG with a whole-number scale, the value is truncated to long and
			// multiplied exactly, e.g. 12 with scale 100 gives 1200; a scale like 2.5 fails the
			// check because its int part is 2.
			if ((type.equals(ValueType.INTEGER) || type.equals(ValueType.LONG)) && scale == nscale) { // 整数类型且缩放为整数时
				valStr = Long.toString(new BigDecimal(valStr).longValue() * nscale);
			} else {
				if (isBigNumber) {
					// Whole scales go through the double constructor and fractional ones through
					// valueOf, which uses the double's shortest decimal text, so 0.1 multiplies as
					// exactly 0.1.
					BigDecimal scaleDecimal = scale % 1 == 0 ? new BigDecimal(scale) : BigDecimal.valueOf(scale);
					valStr = new BigDecimal(valStr).multiply(scaleDecimal).toString();
				} else if (scale == 0) {
					valStr = "0";
				} else if (scale == 1 || isBigNumber) // 缩放为100%时，不用再处理了
				{
				} else {
					// For example 3 at scale 2.5 gives val 7.5 and the text 7.5.
					valStr = BigDecimal.valueOf(val).toPlainString(); // 使用字符串传送，避免科学计数法引起的问题
				}
			}
		} else {
			if (isBigNumber) {
				// Big numbers are only scaled here, just before the pattern is applied.
				valStr = this.decimalFormat.format(bigNum.multiply(BigDecimal.valueOf(scale)));
			} else {
				valStr = this.decimalFormat.format(val);
			}
		}
		return formatString(valStr);
	}

	/**
	 * Builds the DecimalFormat pattern from view type, digit count and forcing; e.g. TNUMBER with
	 * 2 forced decimals gives #,##0.00, so 1234.5 prints as 1,234.50, and ENUMBER with 2 gives
	 * 0.00E0. The forExcel flag only changes the exponent part.
	 */
	private void makeNumberPatternString(StringBuilder rowbuff, boolean forExcel) {
		String decimalPlaceHold = isForceDecimal() ? "0" : "#";

		switch (this.getViewType()) {
		case TNUMBER:
			rowbuff.append("#,##0");
			if (getDecimal() > 0)
				rowbuff.append('.');
			for (int i = 0; i < getDecimal(); i++)
				rowbuff.append(decimalPlaceHold);
			break;
		case ENUMBER:
			rowbuff.append('0');
			if (getDecimal() > 0)
				rowbuff.append('.');
			for (int i = 0; i < getDecimal(); i++)
				rowbuff.append(decimalPlaceHold);
			if (forExcel)
				rowbuff.append("E-0");
			else
				rowbuff.append("E0");
			break;
		case DISPLAYVALUE:
		case NONE:
			// A negative digit count leaves the buffer empty; zero gives the pattern 0, which
			// rounds to a whole number.
			if (getDecimal() < 0)
				break;
			rowbuff.append('0');
			if (getDecimal() > 0)
				rowbuff.append('.');
			for (int i = 0; i < getDecimal(); i++)
				rowbuff.append(decimalPlaceHold);
			break;
		}
	}
}
