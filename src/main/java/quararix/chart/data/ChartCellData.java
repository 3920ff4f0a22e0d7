package quararix.chart.data;

import java.io.Serializable;

/**
 * One cell of chart data: the raw value and the text shown for it. Cells travel by Java
 * serialization (see BaseChartData.toJSONObject), so a value must be a java. or quararix. class.
 */
public class ChartCellData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String displayValue;

    private Object value;

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
