/*
 * Checks how DataFormat turns raw values into display text. It covers null handling, prefix and
 * suffix, the number pattern chosen by view type and decimals, scaling by a factor for several
 * value types, and date patterns. Each test sets up a fresh formatter with setters, mostly through
 * the number helper, before calling format.
 */
package quararix.chart.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import quararix.util.ValueType;

public class DataFormatTest {

	private static DataFormat number(ValueType type, DataFormatViewType view, int decimal) {
		DataFormat f = new DataFormat(type);
		f.setViewType(view);
		f.setDecimal(decimal);
		return f;
	}

	@Test
	public void nullAndBlankValues() {
		DataFormat f = new DataFormat(ValueType.STRING);
		f.setPrefix("<");
		// A null value and the text "null" both give null, while a blank string passes through
		// without the prefix.
		assertNull(f.format(null));
		assertNull(f.format("null"));
		assertEquals(" ", f.format(" "));
		assertEquals("<x", f.format("x"));
	}

	@Test
	public void patternFollowsViewDecimalAndForce() {
		DataFormat f = number(ValueType.DOUBLE, DataFormatViewType.TNUMBER, 2);
		f.setPrefix("$");
		f.setSuffix("!");
		// Two forced decimals pad 1234.5 to 1,234.50 inside the prefix and suffix; once forcing is
		// off, the trailing zero drops.
		assertEquals("$1,234.50!", f.format(1234.5));
		f.setForceDecimal(false);
		assertEquals("$1,234.5!", f.format(1234.5));
		// ENUMBER with two decimals shows 12345 as 1.23E4.
		assertEquals("1.23E4", number(ValueType.INTEGER, DataFormatViewType.ENUMBER, 2).format(12345));
		assertEquals("12", number(ValueType.DOUBLE, DataFormatViewType.NONE, 0).format("12.4"));
	}

	@Test
	public void scaleAppliesWithAPattern() {
		for (ValueType type : new ValueType[] { ValueType.DOUBLE, ValueType.BIGINT, ValueType.BIGDECIMAL }) {
			DataFormat f = number(type, DataFormatViewType.NONE, 2);
			f.setScale(100);
			assertEquals(type.name(), "1200.00", f.format("12"));
		}
	}

	@Test
	public void scaleAppliesWithoutAPattern() {
		DataFormat f = new DataFormat(ValueType.INTEGER);
		f.setScale(100);
		// An INTEGER drops the fraction before scaling: 12.7 becomes 12, and times 100 gives 1200
		// rather than 1270.
		assertEquals("1200", f.format("12.7"));
		f.setType(ValueType.BIGDECIMAL);
		assertEquals("1250.0", f.format("12.5"));
		f.setType(ValueType.DOUBLE);
		f.setScale(0.5);
		assertEquals("6.25", f.format("12.5"));
	}

	@Test
	public void fractionalScaleOfABigNumberIsExact() {
		DataFormat f = new DataFormat(ValueType.BIGDECIMAL);
		f.setScale(0.01);
		// 12 times 0.01 must come out exactly 0.12, with no binary rounding digits.
		assertEquals("0.12", f.format("12"));
	}

	@Test
	public void largeScaledDoubleIsNotInScientificNotation() {
		DataFormat f = new DataFormat(ValueType.DOUBLE);
		f.setScale(100);
		assertEquals("12500000", f.format("125000"));
	}

	@Test
	public void datesUseTheirPatternOrTheDefaultOfTheType() {
		Date date = new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTime();
		assertEquals("2024-01-02", new DataFormat(ValueType.DATE).format(date.getTime()));
		assertEquals("2024-01-02 03:04:05", new DataFormat(ValueType.DATETIME).format(date));
		DataFormat f = new DataFormat(ValueType.TIME);
		f.setDateFormat("yyyy/MM/dd");
		f.setTimeFormat("HH:mm");
		// The set date and time patterns replace the type's default and are joined by a space;
		// text that is not a date passes through unchanged.
		assertEquals("2024/01/02 03:04", f.format(date));
		assertEquals("soon", f.format("soon"));
	}
}
