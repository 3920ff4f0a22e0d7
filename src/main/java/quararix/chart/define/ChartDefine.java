/*
 * Holds one chart's definition as JSON text plus identifiers and size, and derives the rest from
 * that text on demand. The text is parsed once into a cached JSON object, and width, height, the
 * data-define section and the field list are read from it; the field list is cached too.
 * setChartDefine clears both caches, while setJustChartDefine clears only the parsed object, so an
 * existing field list survives. Fields come from the data-define field list, and entries of the
 * top-level other array are merged into each matching field's series options.
 */
package quararix.chart.define;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONException;
import quararix.net.sf.json.JSONObject;
import quararix.redis.JSONSerializeField;
import quararix.redis.JSONSerializeObject;
import quararix.util.JSONFields;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;

/**
 * 图形定义
 */
@JSONFields(fields={"id", "resId", "chartDefine", "externalDefine", "chartType"})
@JSONSerializeObject
public class ChartDefine {
	
	/**
	 * 图形的id
	 */
	@JSONSerializeField
	private String id;

	/**
	 * 资源对象id
	 */
	@JSONSerializeField
	private String resId;

	/**
	 * 图形定义
	 */
	@JSONSerializeField
	private String chartDefine;
	
	/**
	 * 外部定义
	 */
	@JSONSerializeField
	private String externalDefine;

	/**
	 * 图形类型
	 */
	@JSONSerializeField
	private String chartType;

	/**
	 * 宽度
	 */
	@JSONSerializeField
	private int width = -1;

	/**
	 * 高度
	 */
	@JSONSerializeField
	private int height = -1;

	// Parsed form of chartDefine, filled lazily by loadChartDefineObject; it is null until first
	// needed or after the text changes.
	@JSONSerializeField
	private JSONObject chartDefineObject;
	
	// Cached result of getChartFields; null means it is rebuilt on the next call.
	@JSONSerializeField
	private List<ChartField> chartFields;
	
	/**
	 * 图形加载时是否来自于API的调用
	 */
	@JSONSerializeField
	private boolean fromServlet = false;

	
	public ChartDefine() {
		
	}
	
	// The id is generated on first read when empty and then kept, so later reads return the same
	// value.
	public String getId() {
		if(StringUtil.isNullOrEmpty(id)) {
			this.id = UUIDGenerator.generate();
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getChartDefine() {
		return chartDefine;
	}

	public void setChartDefine(String chartDefine) {
		this.chartDefineObject = null;
		this.chartFields = null;
		this.chartDefine = chartDefine;
	}
	
	//只是设置chartdefine,不清空chartFields
	public void setJustChartDefine(String chartDefine){
		this.chartDefineObject = null;
		this.chartDefine = chartDefine;
	}
	
	public String getExternalDefine() {
		return externalDefine;
	}

	public void setExternalDefine(String externalDefine) {
		this.externalDefine = externalDefine;
	}

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	public int getWidth() {
		// Zero or negative means unset, and only a positive chart.width from the definition is
		// cached. Without a definition the width stays unset.
		if(width <= 0) {
			loadChartDefineObject();
			JSONObject chart = chartDefineObject == null ? null : chartDefineObject.optJSONObject(KeyConst.CHART);
			if(chart != null){
				int cw = chart.optInt("width");
				if(cw > 0) {
					width = cw;
				}
			}
		}
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		// Same rule as getWidth, reading chart.height instead.
		if(height <= 0) {
			loadChartDefineObject();
			JSONObject chart = chartDefineObject == null ? null : chartDefineObject.optJSONObject(KeyConst.CHART);
			if(chart != null){
				int ch = chart.optInt("height");
				if(ch > 0) {
					height = ch;
				}
			}
		}
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	// Returns the data-define section re-serialized as text, or null when there is no definition
	// or no such section.
	public String getChartDatasDefine() {
		loadChartDefineObject();
		JSONObject chartDatas = chartDefineObject == null ? null : chartDefineObject.optJSONObject(KeyConst.CHART_DATA_DEFINE);
		if(chartDatas != null){
			return chartDatas.toString();
		}
		return null;
	}

	public List<ChartField> getChartFields() {
		if(chartFields == null){
			loadChartDefineObject();
			
			List<ChartField> cfields = new ArrayList<ChartField>();
			JSONObject chartDatas = chartDefineObject == null ? null : chartDefineObject.optJSONObject(KeyConst.CHART_DATA_DEFINE);
			// A missing section or field list returns null without caching anything, so each later
			// call checks again.
			if(chartDatas == null){
				return null;
			}
			JSONArray fieldsA = chartDatas.optJSONArray(KeyConst.CHART_DATA_DEFINE_FIELDLIST);
			if(fieldsA == null){
				return null;
			}
			// Each other entry carries subject, key and value, and it applies to the field whose
			// id equals its subject.
			JSONArray others = chartDefineObject.optJSONArray(KeyConst.OTHER);
			int size = fieldsA.length();
			for(int i=0; i<size; i++){
				JSONObject fieldO = fieldsA.getJSONObject(i);
				ChartField field = buildChartField(fieldO);
				if(others != null){
					Map<String, Object> seriesOptions = field.getSeriesOptions();
					// A field without its own series options gets a new map, so other entries
					// still have a place to go.
					if(seriesOptions == null) {
						seriesOptions = new HashMap<String, Object>();
					}
					for(int j=0; j<others.length(); j++){
						JSONObject otherO = others.getJSONObject(j);
						String id = otherO.getString("subject");
						if(id.equals(fieldO.getString("id"))) {
							String value = otherO.getString("value");
							// If the value parses as a JSON array it is stored as the array; if
							// parsing throws JSONException the raw string is stored. Later entries
							// with the same key overwrite earlier ones.
							try {
								JSONArray jsonValue = JSONArray.fromString(value);
								seriesOptions.put(otherO.getString("key"), jsonValue);
							} catch (JSONException e) {
								seriesOptions.put(otherO.getString("key"), value);
							}
						}
					}
					field.setSeriesOptions(seriesOptions);
				}
				cfields.add(field);
			}
			this.chartFields = cfields;
			cfields = null;
		}
		return this.chartFields;
	}
	
	// Copies only keys present in the object; axisType is mapped through AxisTypeEnum, and series
	// options are copied into a LinkedHashMap in the order the key iterator yields them. A null
	// object gives null.
	private ChartField buildChartField(JSONObject obj) {
		if(obj != null) {
			ChartField rtn = new ChartField();
			if(obj.has("id"))
				rtn.setId(obj.getString("id"));
			if(obj.has("alias"))
				rtn.setAlias(obj.getString("alias"));
			if(obj.has("chartType"))
				rtn.setChartType(obj.getString("chartType"));
			if(obj.has("axisType"))
				rtn.setAxisType(AxisTypeEnum.getAxisTypeByValue(obj.getString("axisType")));
			JSONObject seriesOptions = obj.optJSONObject("seriesOptions");
			if(seriesOptions != null) {
				@SuppressWarnings("unchecked")
				Iterator<String> keys = seriesOptions.keys();
				Map<String, Object> smap = new LinkedHashMap<String, Object>();
				while(keys.hasNext()) {
					String key = keys.next();
					smap.put(key, seriesOptions.opt(key));
				}
				rtn.setSeriesOptions(smap);
			}
			return rtn;
		}
		return null;
	}
	
	public void setChartFields(List<ChartField> chartFields) {
		this.chartFields = chartFields;
	}

	public JSONObject getChartDefineJSONObject() {
		loadChartDefineObject();
		return chartDefineObject;
	}
	
	//复制
	public void copyTo(ChartDefine destChartDefine) {
		// setChartDefine is used so the target's cached parse and fields are cleared. The id is
		// copied raw, so a source that never read its id passes null and the target generates its
		// own. Width, height and fromServlet are not copied.
		destChartDefine.setChartDefine(this.chartDefine);
		destChartDefine.setChartType(this.chartType);
		destChartDefine.setId(this.id);
		destChartDefine.setResId(this.resId);
		destChartDefine.setExternalDefine(this.externalDefine);
	}

	private void loadChartDefineObject(){
		// Parses only when nothing is cached and the text is non-empty; with null or empty text
		// the object stays null and callers fall back to their unset results.
		if(this.chartDefineObject == null && 
				this.chartDefine != null && !"".equals(chartDefine)) {
			this.chartDefineObject = new JSONObject(this.chartDefine);
		}
	}

	public boolean isFromServlet() {
		return fromServlet;
	}

	public void setFromServlet(boolean fromServlet) {
		this.fromServlet = fromServlet;
	}
	
	
	
}
