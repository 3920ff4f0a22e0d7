/*
 * Holds a numeric parameter value with its value type. The number is stored as a double, a
 * BigInteger or a BigDecimal, depending on which constructor was used. The other two fields keep
 * their defaults of 0.0 or null.
 */
package quararix.freequery.expression;

import java.math.BigDecimal;
import java.math.BigInteger;

import quararix.util.ValueType;

public class NumValue extends ParamValue {

    private double num;
    private BigInteger bigInteger;
    private BigDecimal bigDecimal;
    private ValueType valueType;

    public NumValue(double data, ValueType valueType) {
        num = data;
        this.valueType = valueType;
    }

    public NumValue(BigInteger data, ValueType valueType) {
        bigInteger = data;
        this.valueType = valueType;
    }

    public NumValue(BigDecimal data, ValueType valueType) {
        bigDecimal = data;
        this.valueType = valueType;
    }

    public double getNumber() {
        return num;
    }

    public BigInteger getBigInteger() {
        return bigInteger;
    }

    public BigDecimal getBigDecimal() {
        return bigDecimal;
    }

    /**
     * Returns the number that the constructor was given.
     */
    public Object getValue() {
        // Checks BigDecimal first, then BigInteger. A value built from a double leaves both null,
        // so num comes back as a boxed Double, for example 2.5.
        return bigDecimal != null ? bigDecimal : bigInteger != null ? bigInteger : (Object) num;
    }

    public ValueType getValueType() {
        return valueType;
    }
}
