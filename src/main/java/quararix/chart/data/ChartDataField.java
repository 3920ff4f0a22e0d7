/*
 * Holds one chart data column. The annotation-driven serializer writes id and alias, while
 * toJSONObject and fromJSONObject carry the format by hand as a nested dataFormat object. Its two
 * enum properties are stored by constant name and read back with valueOf.
 */
package quararix.chart.data;

import quararix.net.sf.json.JSONObject;
import quararix.redis.IJSONSerialize;
import quararix.redis.JSONSerializeField;
import quararix.redis.JSONSerializeObject;
import quararix.util.ValueType;

/**
 * Describes one column of chart data: its id, alias and data format. DataFormat carries no
 * serialization annotations, so toJSONObject and fromJSONObject write and read it here.
 */
@JSONSerializeObject
public class ChartDataField implements IJSONSerialize {
    @JSONSerializeField
    private String id;

    @JSONSerializeField
    private String alias;

    /**
     * The annotation serializer skips this field. A null format means the column has none, and
     * then no dataFormat key is written.
     */
    private DataFormat dataFormat;

    public ChartDataField() {
    }

    public ChartDataField(DataFormat dataFormat) {
        this.dataFormat = dataFormat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public DataFormat getDataFormat() {
        return dataFormat;
    }

    @Override
    public void toJSONObject(JSONObject obj) {
        // With no format, obj is left unchanged, so a later fromJSONObject on it leaves the format
        // as it was.
        if (dataFormat == null)
            return;
        JSONObject df = new JSONObject();
        // put drops null values, so an unset property stays absent.
        df.put("type", dataFormat.getType() == null ? null : dataFormat.getType().name());
        df.put("prefix", dataFormat.getPrefix());
        df.put("suffix", dataFormat.getSuffix());
        df.put("source", dataFormat.getSource());
        df.put("decimal", dataFormat.getDecimal());
        df.put("forceDecimal", dataFormat.isForceDecimal());
        df.put("scale", dataFormat.getScale());
        df.put("dateFormat", dataFormat.getDateFormat());
        df.put("timeFormat", dataFormat.getTimeFormat());
        // Stored by constant name, so renaming a DataFormatViewType or ValueType constant makes
        // stored definitions fail in valueOf when read back.
        df.put("viewType", dataFormat.getViewType() == null ? null : dataFormat.getViewType().name());
        obj.put("dataFormat", df);
    }

    /**
     * Rebuilds the format only when a nested dataFormat object is present; otherwise the field
     * keeps its current value, which is null after the no-argument constructor.
     */
    @Override
    public void fromJSONObject(JSONObject obj) {
        JSONObject df = obj.optJSONObject("dataFormat");
        if (df == null)
            return;
        dataFormat = new DataFormat(df.has("type") ? ValueType.valueOf(df.getString("type")) : null);
        dataFormat.setPrefix(df.optString("prefix", null));
        dataFormat.setSuffix(df.optString("suffix", null));
        dataFormat.setSource(df.optString("source", null));
        // String properties fall back to null when absent, but decimal, forceDecimal and scale use
        // the plain getters, so these three keys must be present, as toJSONObject always writes
        // them.
        dataFormat.setDecimal(df.getInt("decimal"));
        dataFormat.setForceDecimal(df.getBoolean("forceDecimal"));
        dataFormat.setScale(df.getDouble("scale"));
        dataFormat.setDateFormat(df.optString("dateFormat", null));
        dataFormat.setTimeFormat(df.optString("timeFormat", null));
        dataFormat.setViewType(df.has("viewType") ? DataFormatViewType.valueOf(df.getString("viewType")) : null);
    }
}
