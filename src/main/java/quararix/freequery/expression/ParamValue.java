package quararix.freequery.expression;

/**
 * The value of a parameter as an expression uses it.
 */
public abstract class ParamValue {

    public abstract Object getValue();

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
