/*
 * Holds a chart's tabular result: column descriptors in fields, rows of cells in data, merged-cell
 * rows in mergeData and named parameters in paramsData. Lookups turn a column id into its index in
 * fields by linear search, then read cells from data by row and column index. Once a BigDataHelper
 * is set, the row count comes from the helper instead of the data list. toJSONObject and
 * fromJSONObject turn data, mergeData and paramsData into one Base64 string of Java serialization
 * under the datastr key and back again, reading through a stream that limits which classes may be
 * resolved.
 */
package quararix.chart.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.codec.binary.Base64OutputStream;
import org.apache.tools.ant.filters.StringInputStream;

import quararix.net.sf.json.JSONObject;
import quararix.redis.IJSONSerialize;
import quararix.redis.JSONSerializeField;
import quararix.redis.JSONSerializeObject;
import quararix.util.StringUtil;
import quararix.util.ValueType;

@JSONSerializeObject
public class BaseChartData implements IJSONSerialize {

    @JSONSerializeField
    protected JSONObject mergerOtherObj;

    public JSONObject getMergerOtherObj() {
        return mergerOtherObj;
    }

    public void setMergerOtherObj(JSONObject mergerOtherObj) {
        this.mergerOtherObj = mergerOtherObj;
    }

    // 适用于单行表头和多行表头
    @JSONSerializeField
    protected List<ChartDataField> fields = new ArrayList<ChartDataField>();

    // 真正存储的数据
    protected List<List<ChartCellData>> data = new ArrayList<List<ChartCellData>>();

    //大数据部分数据，在有大数据的时候，行数由bigDataHelper提供
    protected BigDataHelper bigDataHelper = null;

    //合并单元格的区域，保存的是merge的数据
    protected List<List<ChartCellData>> mergeData = new ArrayList<List<ChartCellData>>();

    protected List<KeyValuePair> paramsData = new ArrayList<KeyValuePair>(); //保存参数

    public BaseChartData() {

    }

    /**
     * 为每一个列提供一个描述
     *
     * @param columns
     */
    public BaseChartData(List<ChartDataField> columns) {
        this.fields = columns;
    }

    /**
     * @return the rows
     */
    public int getRowsCount() {
        // After setBigData(true) the count comes from the helper, which reports -1 until
        // setRowsCount is called; otherwise it is the size of data.
        return isBigData() ? bigDataHelper.getRowsCount(): data.size();
    }

    public int getColumnsCount() {
        return getFields().size();
    }

    /**
     * @return the columns
     */
    public List<ChartDataField> getFields() {
        return fields;
    }

    /**
     * @param fields the columns to set
     */
    public void setFields(List<ChartDataField> fields) {
        this.fields = fields;
    }

    public List<List<ChartCellData>> getMergeData() {
        return mergeData;
    }

    public void setMergeData(List<List<ChartCellData>> mergeData) {
        this.mergeData = mergeData;
    }

    /**
     * @return the data
     */
    public List<List<ChartCellData>> getData() {
        return data;
    }

    /**
     * @param data the rows to set
     */
    public void setData(List<List<ChartCellData>> data) {
        this.data = data;
    }

    public List<KeyValuePair> getParamsData() {
        return paramsData;
    }

    public void setParamsData(List<KeyValuePair> paramsData) {
        this.paramsData = paramsData;
    }
    /**
     * @param columnId
     */
    public ChartDataField getColumn(String columnId) {
        List<ChartDataField> columns = getFields();
        if (columns == null || columns.size() <= 0)
            return null;
        // Returns the first field whose id equals columnId; a null or empty field list gives null,
        // as does no match.
        for (int index = 0; index < columns.size(); index++) {
            if (columns.get(index).getId().equals(columnId))
                return columns.get(index);
        }
        return null;
    }

    /**
     * @param columnId
     */
    public int getColumnIndexById(String columnId) {
        List<ChartDataField> columns = getFields();
        if (columns == null || columns.size() <= 0)
            return -1;
        // Gives the position of the first matching field, or -1 when the list is null, empty or
        // has no match; getColumnData and getCellData(int, String) treat -1 as an unknown column.
        for (int index = 0; index < columns.size(); index++) {
            if (columns.get(index).getId().equals(columnId))
                return index;
        }
        return -1;
    }

    /**
     * @param columnId
     */
    public List<ChartCellData> getColumnData(String columnId) {
        int colIndex = getColumnIndexById(columnId);
        // An unknown id yields -1, which the int overload turns into null rather than an empty
        // list.
        return getColumnData(colIndex);
    }

    /**
     * @param columnIndex
     */
    public List<ChartCellData> getColumnData(int columnIndex) {
        if (columnIndex >= 0) {
            List<ChartCellData> colDatas = new ArrayList<ChartCellData>();
            // Builds a new list by walking rows 0 to getRowsCount() - 1 and taking the cell at
            // columnIndex; an index past a row's end throws IndexOutOfBoundsException.
            for (int i = 0; i < this.getRowsCount(); i++) {
                colDatas.add(getCellData(i, columnIndex));
            }
            return colDatas;
        }
        return null;
    }
    
    /**
     * @param rowIndex
     */
    public List<ChartCellData> getRowData(int rowIndex) {
        // Returns the stored row list itself, so changes to it change this data; an out-of-range
        // index gives null instead of throwing.
        if (rowIndex >= 0 && rowIndex < this.getRowsCount())
            return getData().get(rowIndex);
        return null;
    }

    /**
     * @param rowIndex
     * @param colIndex
     */
    public ChartCellData getCellData(int rowIndex, int colIndex) {
        // No bounds check here: an index out of range throws IndexOutOfBoundsException from the
        // lists.
        return getData().get(rowIndex).get(colIndex);
    }

    /**
     * @param rowIndex
     * @param colId
     */
    public ChartCellData getCellData(int rowIndex, String colId) {
        int colIndex = getColumnIndexById(colId);
        if (colIndex >= 0) {
            return getCellData(rowIndex, colIndex);
        }
        return null;
    }

    public void clear() {
        // Each row list is emptied before the outer list, so holders of those row lists see them
        // empty.
        if (this.getData().size() > 0) {
            for (List<ChartCellData> d : this.getData()) {
                d.clear();
            }
            this.getData().clear();
        }
        // Fields are cleared in place, so a list passed to the constructor or to setFields is
        // emptied as well; mergeData and paramsData stay as they were.
        this.getFields().clear();
    }

    /**
     * 复制一份 chart data
     */
    public BaseChartData copy() {
        BaseChartData newData = new BaseChartData();
        // Only the id, the alias and the data format of each field are carried over, and each new
        // field gets its own DataFormat, so changing the copy's format leaves the source
        // unchanged.
        if (fields != null && fields.size() > 0) {
            for (ChartDataField field : fields) {
                DataFormat df = field.getDataFormat();
                // STRING is only a starting value: when the source has a format, its type is
                // copied over it, and when it has none the copy keeps STRING.
                DataFormat newDf = new DataFormat(ValueType.STRING);
                if (df != null) {
                    newDf.setDateFormat(df.getDateFormat());
                    newDf.setDecimal(df.getDecimal());
                    newDf.setPrefix(df.getPrefix());
                    newDf.setScale(df.getScale());
                    newDf.setSuffix(df.getSuffix());
                    newDf.setTimeFormat(df.getTimeFormat());
                    newDf.setType(df.getType());
                    newDf.setViewType(df.getViewType());
                }

                ChartDataField newField = new ChartDataField(newDf);
                newField.setAlias(field.getAlias());
                newField.setId(field.getId());

                newData.getFields().add(newField);
            }
        }

        if (data != null && data.size() > 0) {
            for (List<ChartCellData> rowData : data) {
                List<ChartCellData> newRowData = new ArrayList<ChartCellData>();
                for (ChartCellData cellData : rowData) {
                    // Each cell is rebuilt from its value and display value alone; mergeData,
                    // paramsData, the big-data helper and the ECharts id map are not copied.
                    ChartCellData newCellData = new ChartCellData();
                    newCellData.setDisplayValue(cellData.getDisplayValue());
                    newCellData.setValue(cellData.getValue());
                    newRowData.add(newCellData);
                }

                newData.getData().add(newRowData);
            }
        }

        return newData;
    }

    /* 根据 key 参数名称获取 value值
     * @param key  参数名称
     * @return value
     */
    public String getParamterValueByKey(String key) {

        // Returns the value of the first pair whose key equals key, or an empty string, not null,
        // when no pair matches.
        for (KeyValuePair dp : paramsData) {
            if (key.equals(dp.getKey())) {
                return dp.getValue();
            }
        }

        return "";
    }
    /**
     * Pair type for named parameters; toJSONObject writes its key and value as two separate
     * strings rather than writing the pair object.
     */
    public class KeyValuePair implements Serializable {
        private String key;
        private String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }
        public void setKey(String key) {
            this.key = key;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }
    }

    protected Map<String, String> echartsParentMapIds = new HashMap<String, String>();

    public Map<String, String> getEchartsParentMapIds() {
        return echartsParentMapIds;
    }
    public void setEchartsParentMapIds(Map<String, String> echartsParentMapIds) {
        this.echartsParentMapIds = echartsParentMapIds;
    }

    public void setBigData(boolean isBigData) {
        // Each call replaces the helper, so any row count, subtotal and rows set on the previous
        // helper are lost.
        this.bigDataHelper = new BigDataHelper(isBigData);
    }

    public boolean isBigData() {
        return this.bigDataHelper != null && this.bigDataHelper.isBigData();
    }

    public BigDataHelper getBigDataHelper() {
        return bigDataHelper;
    }

    public class BigDataHelper
    {
        boolean isBigData = false;
        /**
         * Stays -1 until setRowsCount runs; BaseChartData.getRowsCount returns it unchanged.
         */
        int rowsCount = -1;
        int subtotal = 0;//计算大数据报表合计行
        List<List<ChartCellData>> data = new ArrayList<List<ChartCellData>>();

        public BigDataHelper(boolean isBigData)
        {
            this.isBigData = isBigData;
        }

        public List<List<ChartCellData>> getData()
        {
            return data;
        }
        public boolean isBigData()
        {
            return isBigData;
        }

        public void setRowsCount(int rowsCount) {
            this.rowsCount = rowsCount;
        }

        public int getRowsCount()
        {
            return rowsCount;
        }

        public void setSubtotal(int subtotal) {
            this.subtotal = subtotal;
        }

        public int getSubtotal() {
            return this.subtotal;
        }
    }

    public void toJSONObject(JSONObject obj) {
        // Big-data results write nothing, so obj gets no datastr entry.
        if(this.isBigData())
            return;
        try {
            // ObjectOutputStream writes into Base64OutputStream, which encodes into the byte
            // buffer, so the buffer ends up holding Base64 text.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Base64OutputStream out = new Base64OutputStream(baos);
            ObjectOutputStream oos = new ObjectOutputStream(out);

            // ArrayList.subList views are not Serializable, so such a list is first copied into a
            // new ArrayList; any other list is written as it is.
            if (data != null && data.getClass().getName().equals("java.util.ArrayList$SubList"))
                oos.writeObject(new ArrayList<List<ChartCellData>>(data));
            else
                oos.writeObject(data);

            if (mergeData != null && mergeData.getClass().getName().equals("java.util.ArrayList$SubList"))
                oos.writeObject(new ArrayList<List<ChartCellData>>(mergeData));
            else
                oos.writeObject(mergeData);

            // The parameter section is a count followed by a key string and a value string for
            // each pair; -1 marks a null list, so the reader can restore null rather than an empty
            // list.
            if (paramsData == null) {
                oos.writeInt(-1);
            } else {
                oos.writeInt(paramsData.size());
                for (KeyValuePair pair : paramsData) {
                    oos.writeObject(pair.getKey());
                    oos.writeObject(pair.getValue());
                }
            }

            // Closing flushes the object stream and lets the Base64 stream write its final
            // padding; reading baos before this would give truncated text.
            oos.close();
            // Base64 output is ASCII, so decoding it as UTF-8 gives the same characters.
            String str = baos.toString("UTF-8");
            obj.put("datastr", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fromJSONObject(JSONObject obj) {
        String str = obj.optString("datastr");
        if (!StringUtil.isNullOrEmpty(str)) {
            try {
                StringInputStream sis = new StringInputStream(str);
                Base64InputStream bis = new Base64InputStream(sis);
                // Reads through a stream that resolves only java., quararix. and primitive-array
                // classes.
                ObjectInputStream ois = createDataInputStream(bis);

                // Reads must follow the write order of toJSONObject: data, mergeData, then the
                // parameter count and its pairs.
                data = (List<List<ChartCellData>>) ois.readObject();
                mergeData = (List<List<ChartCellData>>) ois.readObject();

                int size = ois.readInt();

                // A negative count restores null, matching the -1 written for a null list; a count
                // of 0 gives an empty list.
                if (size < 0)
                    paramsData = null;
                else {
                    paramsData = new ArrayList<KeyValuePair>(size);

                    for (int i = 0; i < size; i++) {
                        String key = (String) ois.readObject();
                        String value = (String) ois.readObject();

                        KeyValuePair pair = new KeyValuePair(key, value);
                        paramsData.add(pair);
                    }
                }

                ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the stream in an ObjectInputStream whose resolveClass checks each class name before
     * loading it.
     */
    private static ObjectInputStream createDataInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Counts the leading '[' characters to find the array depth; for example "[[I"
                // gives dims 2 and element "I", a one-letter primitive code that is resolved
                // directly.
                int dims = 0;
                while (dims < name.length() && name.charAt(dims) == '[')
                    dims++;
                String element = name.substring(dims);
                if (dims > 0 && element.length() == 1)
                    return super.resolveClass(desc);
                // Object arrays carry names such as "[Ljava.lang.String;", from which the L and
                // the ; are stripped so the prefix check sees "java.lang.String"; plain class
                // names have dims 0 and are checked as written.
                if (dims > 0 && element.startsWith("L") && element.endsWith(";"))
                    element = element.substring(1, element.length() - 1);
                // Called for every class descriptor in the stream. Any name outside the java. and
                // quararix. prefixes stops the read with InvalidClassException.
                if (!element.startsWith("java.") && !element.startsWith("quararix."))
                    throw new InvalidClassException(name, "Unexpected class in chart data");
                return super.resolveClass(desc);
            }
        };
    }
}
