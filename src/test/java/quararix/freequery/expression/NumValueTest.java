/*
 * Checks that NumValue.getValue returns the number it was built with. The cases are a double, a
 * BigInteger beyond the range of long, and a BigDecimal whose scale of two must be kept, since
 * BigDecimal.equals compares scale.
 */
package quararix.freequery.expression;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.Test;

import quararix.util.ValueType;

public class NumValueTest {

	@Test
	public void valueIsTheNumberGiven() {
		assertEquals(2.5, new NumValue(2.5, ValueType.DOUBLE).getValue());
		assertEquals(new BigInteger("123456789012345678901"),
				new NumValue(new BigInteger("123456789012345678901"), ValueType.BIGINT).getValue());
		assertEquals(new BigDecimal("1.50"), new NumValue(new BigDecimal("1.50"), ValueType.BIGDECIMAL).getValue());
	}
}
