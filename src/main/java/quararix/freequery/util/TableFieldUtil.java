package quararix.freequery.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import quararix.QuararixException;
import quararix.freequery.FreeQueryErrorCode;
import quararix.util.StringUtil;

public final class TableFieldUtil {

	private TableFieldUtil() {
	}
	
	/**
	 * Holds the field types that isAugmentedField accepts. A new augmented field type must be
	 * added here, or its ids will not resolve to a dataset in getBusinessViewIdByFieldId. The set
	 * is wrapped as unmodifiable, so later add calls throw.
	 */
	private static final Set<FieldType> AUGMENTED_TYPE = Collections.unmodifiableSet(new HashSet<FieldType>(){{
		add(FieldType.AUGMENTED_DATASET_CALC_MEASURE);
		add(FieldType.AUGMENTED_DATASET_CALC_MEMBER);
		add(FieldType.AUGMENTED_DATASET_FIELD);
		add(FieldType.AUGMENTED_DATASET_FIELDTREENODE);
		add(FieldType.AUGMENTED_DATASET_LEVEL);
		add(FieldType.AUGMENTED_DATASET_MEASURE);
		add(FieldType.AUGMENTED_DATASET_NAMEDSET);
		add(FieldType.AUGMENTED_DATASET_PARAMETER);
	}});

	/**
	 * The type is the text before the first dot, so "T.a.b" gives "T". An id with no dot throws
	 * QuararixException with the id as detail. A null id throws NullPointerException.
	 */
	public static FieldType parseFieldTypeFromID(String id) {
		int index = id.indexOf('.');
		if (index < 0) {
			throw new QuararixException(FreeQueryErrorCode.FIELD_UNKNOWN_TYPE)
					.setDetail(id);
		}
		String type = id.substring(0, index);
		return FieldType.ofType(type);
	}

	/**
	 * 根据业务字段的ID获取所属的业务视图的ID
	 * 
	 * @param id
	 * @return 业务视图的ID
	 */
	public static String getBusinessViewIdByFieldId(String id) {
		// Split runs before the type check. The view-field branch needs at least two segments, or
		// parts[1] throws.
		String[] parts = id.split("\\.");
		FieldType fieldType = parseFieldTypeFromID(id);
		// View and SmartBIX fields are checked first, then augmented, then self-query. All three
		// return the second segment; any other type returns null.
		if (fieldType == FieldType.BUSINESSVIEW_CALC_FIELD
				|| fieldType == FieldType.BUSINESSVIEW_OUTPUT_FIELD
				|| fieldType == FieldType.SMARTBIX_DATASET_FIELD) {// SmartBIX视图字段的设计结构和业务视图字段相同
			return parts[1];
		} else if(isAugmentedField(id)) {
			return getAugmentedIdByFieldId(id);
		} else if(isSelfQueryField(id)){
			return getSelfQueryIdByFieldId(id);
		} else{
			// 其它类型, 如:表字段、存储过程字段，返回null
			return null;
		}
	}
	
	
	/**
	 * 判断字段是否为百分比数据集的字段 
	 * @param id
	 * @return
	 */
	public static boolean isAugmentedField(String id){
		// Any failure, such as a null id, no dot or an unresolvable type, yields false instead of
		// propagating.
		try {
			FieldType fieldType = parseFieldTypeFromID(id);
			return AUGMENTED_TYPE.contains(fieldType);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 判断字段是否为自由查询的字段
	 * @param id
	 * @return
	 */
	public static boolean isSelfQueryField(String id){
		try {
			FieldType fieldType = parseFieldTypeFromID(id);
			return fieldType.equals(FieldType.SELF_QUERY_FIELD);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 根据业务属性的ID获取所属业务模型名称
	 * 
	 * @param id
	 * @return 业务模型名称
	 */
	public static String getThemeNameByBizAttrId(String id) {
		// Needs at least three dot-separated segments, or indexing throws.
		String[] parts = id.split("\\.");
		return parts[2]; // 获取主题名称
	}

	/**
	 * 根据业务参数的ID获取业务参数类型
	 * 
	 * @param id
	 * @return 业务参数类型
	 */
	public static ParameterType getParamTypeByParamId(String id) {
		String[] parts = id.split("\\.");
		// Only the first segment is compared. Any other prefix, including an id with no dot,
		// counts as COMMON.
		if (parts[0].equals("OutputParameter"))
			return ParameterType.OUTPUT;
		else if (parts[0].equals("BusinessViewCustomParameter"))
			return ParameterType.CUSTOM;
		else
			return ParameterType.COMMON;
	}

	/**
	 * 根据业务参数的ID获取所属的业务视图的ID
	 * 
	 * @param id
	 * @return 业务视图的ID
	 */
	public static String getBusinessViewIdByParamId(String id) {
		String[] parts = id.split("\\.");
		// COMMON parameters have no owning view, so they yield null.
		if (getParamTypeByParamId(id).equals(ParameterType.CUSTOM)
				|| getParamTypeByParamId(id).equals(
						ParameterType.OUTPUT))
			return parts[1];
		return null;
	}

	/**
	 * 根据查询ID或者缓存名获取所属的业务视图的ID
	 * 
	 * @param id
	 * @return 业务视图的ID
	 */
	public static String getBusinessViewIdByQueryId(String id) {
		String[] parts = id.split("\\.");
		return parts[1];
	}

	/**
	 * 根据字段ID获取所属的表ID
	 * 
	 * @param id
	 * @return 表的ID
	 */
	public static String getTableIdByFieldId(String id) {
		// Keeps only the length of a five-character prefix and drops the last segment. For
		// example, "FIELDabc.col" becomes "FIELDabc", then "TABabc". An id with no dot makes
		// substring throw.
		int endIndex = id.lastIndexOf('.');
		id = id.substring(0, endIndex);
		return "TAB" + id.substring("FIELD".length());
	}

	/**
	 * 根据字段ID获取所属的存储过程ID
	 * 
	 * @param id
	 * @return 存储过程ID
	 */
	public static String getProcedureIdByFieldId(String id) {
		// The prefix is nine characters long. For example, "PROCFIELDxyz.col" becomes "PROCxyz".
		int endIndex = id.lastIndexOf('.');
		id = id.substring(0, endIndex);
		return "PROC" + id.substring("PROCFIELD".length());
	}
	
	/**
	 * 根据字段ID获取所属的分析表达式数据集ID（即假数据集ID）
	 * @param id
	 * @return
	 */
	public static String getAugmentedIdByFieldId(String id){
		String[] parts = id.split("\\.");
		return parts[1];
	}
	
	
	/**
	 *  根据使用的数据集ID，去查询分组缓存，如果替换才返回真实的id
	 * @param viewId
	 * @param augmentedDatasetRegionMap
	 * @return
	 */
	public static String getAugmentedRealDatasetid(String viewId,Map<String, Map<String, String>> augmentedDatasetRegionMap ) {
		// The first region whose inner map has a non-null value for viewId wins. Which region that
		// is depends on the outer map's iteration order. A null map, a null viewId or no match
		// returns viewId unchanged.
		String datasetid=viewId;
		if(augmentedDatasetRegionMap==null || viewId==null){
			return datasetid;
		}
		for (Map.Entry<String, Map<String, String>> regionMap : augmentedDatasetRegionMap.entrySet()) {
			Map<String, String> region=regionMap.getValue();
			String oldDatasetid=region.get(viewId);
			if(oldDatasetid!=null){
				datasetid=oldDatasetid;
				break;
			}
		}
		return datasetid;
	}
	
	/**
	 * 根据使用的字段ID，去查询分组缓存，如果替换才返回真实的id
	 * @param fieldid
	 * @param augmentedDatasetRegionMap
	 * @return
	 */
	public static String getAugmentedRealFieldId(String fieldid,Map<String, Map<String, String>> augmentedDatasetRegionMap) {
		if(isAugmentedField(fieldid)){
			// 先找到百分比的数据集id
			String virtualId=getAugmentedIdByFieldId(fieldid);
			// 去替换系统中的数据集id
			String readdatasetId=getAugmentedRealDatasetid(virtualId,augmentedDatasetRegionMap);
			// commons-lang treats each character of "\\." as a separator, so both backslash and
			// dot split. Empty tokens are dropped, so "a..b" rejoins as "a.b". Only the second
			// token is replaced, so P.ds1.f with ds1 mapped to ds9 becomes P.ds9.f.
			String[] ids= StringUtils.split(fieldid, "\\.");
			ids[1]=readdatasetId;
			// 再替换掉字段的id
			return StringUtils.join(ids, ".");
		}else{
			return fieldid;
		}
	}
	
	
	
	/**
	 * 如果表达式字段绑定了新的表达式数据集（即假数据集），替换原假数据集ID为新假数据集ID，并返回新字段ID；如果没有绑定新的表达式数据集，字段ID不变， 并返回字段ID；
	 * 如果newDatasetId != null 且 newDatasetId.startsWith("AUGMENTEDDS") 且 newDatasetId != 被替换的假数据集ID，传入fieldId是表达式字段；
	 * @param fieldId
	 * 				表达式字段ID
	 * @param newDatasetId
	 * 				新假数据集ID, 非必传参数
	 * @return 替换后的表达式数据集字段ID
	 */
	public static String replaceNewAugmentedDatasetId(String fieldId, String newDatasetId) {
		// An empty new id, or one equal to the current second segment, returns fieldId before the
		// augmented check runs.
		if(StringUtil.isNullOrEmpty(newDatasetId) 
				|| newDatasetId.equals(getBusinessViewIdByFieldId(fieldId))){//兼容修改了表达式字段 or 修改了表达式的默认数据集ID(=数据集中的第一个数据集)
			return fieldId;
		}else{
			if (!isAugmentedField(fieldId)) {
				return fieldId;
			}
			// Same split rule as in getAugmentedRealFieldId: backslash and dot both separate, and
			// empty tokens vanish.
			String[] ids= StringUtils.split(fieldId, "\\.");
			ids[1]=newDatasetId;
			return StringUtils.join(ids, ".");
		}
	}
	
	/**
	 * 自由参数独有的ID规则
	 * @param paramId 报表期望的ID
	 * @param dsId dataset ID，为空则表示对应的参数是共用格式获取xid, 格式为"AUGMENTED_DATASET_PARAMETER.无dataset.X"
	 * @return
	 */
	public static String getAugmentedParamVId(String paramId, String dsId){
		// A null dsId or paramId is concatenated as the text "null".
		return "AUGMENTED_DATASET_PARAMETER."+dsId+"."+paramId;
	}
	/**
	 * 自由参数独有的ID规则
	 * @param paramId 公式服务用的ID
	 * @return
	 */
	public static String getAugmentedParamXId(String paramId){
		if(paramId == null){
			return null;
		}
		// Returns the third segment and ignores any beyond it. For example,
		// "AUGMENTED_DATASET_PARAMETER.ds.X" gives "X", which undoes getAugmentedParamVId when
		// paramId has no dots.
		String[] ids = paramId.split("\\.");
		if(ids.length < 3){
			return null;
		}
		return ids[2];
	}
	
	/**
	 * 根据字段ID获取所属的自有数据集ID
	 * @param id
	 * @return
	 */
	public static String getSelfQueryIdByFieldId(String id){
		// Needs at least two segments, or indexing throws.
		String[] parts = id.split("\\.");
		return parts[1];
	}

}
