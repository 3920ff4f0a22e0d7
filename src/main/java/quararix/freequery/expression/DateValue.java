/*
 * Wraps a Date as a parameter value, and getValue returns that same object.
 */
package quararix.freequery.expression;

import java.util.Date;

public class DateValue extends ParamValue {

    private Date date;

    public DateValue(Date date) {
        this.date = date;
    }

    public Object getValue() {
        return date;
    }
}
