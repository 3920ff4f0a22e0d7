/*
 * Abstract parameter value holding start and end text, a date and a number.
 */
package quararix.freequery.expression;

public abstract class TimeRangeValue extends ParamValue {

    private String start;

    private String end;

    private DateValue theDateValue;

    private NumValue theIntValue;
}
