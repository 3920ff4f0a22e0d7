package quararix.catalogtree;

import java.util.ArrayList;
import java.util.List;

public enum OverviewResourceType
{
	DATASOURCES,
	DATASOURCE,
	METRICDATASOURCE, // 指标供给元数据
	SCRIPTDATASOURCE, // 脚本源， 脚本服务器的元数据
	QUARARIX_CACHE, // Smartbi数据缓存
	UNIONDATASOURCE,
	QUARARIX_UNIONDB,
	SCHEMA,
	BASETABLE_REF,
	BASETABLE,
	BASEVIEW_REF,
	BASEVIEW,
	FIELD,
	BASEPROCEDURE,
	PROC_RESULTSET,
	PROC_FIELD,
	BUSINESSVIEWS,
	BUSINESSVIEW,
	TEMPTABLEWORKSPACE,
	TEMPTABLE,
	JAVA_QUERY_DEFINE,
	JAVA_QUERY_DEFINE_FIELDS,
	JAVA_QUERY_DEFINE_FIELD,
	BUSINESS_THEMES,
	BUSINESS_THEME,
	BUSINESS_OBJECT,
	BUSINESS_ATTRIBUTE,
	DEFAULT_TREENODE,
	JAVA_BUSINESS_VIEW,
	PROC_BUSINESS_VIEW,
	PROC_SUBQUERY,
	TEXT_BUSINESS_VIEW,
	RAWSQL_BUSINESS_VIEW,
	BUSINESS_VIEW,
	BUSINESS_VIEW_FIELD,
	OLAP_DATASET,
	OLAP_DATASET_REF_RES,
	OLAP_WARNING_STYLE,
	CUBE,
	DIMENSIONS,
	DIMENSION,
	HIERARCHIES,
	HIERARCHY,
	LEVEL,
	MEMBER,
	MEMBERS,
	MEASURE,
	MDXFUNCION,
	MEASURES,
	CUBECUSTOMMEMBERS,
	CUSTOMMEMBER,
	CUBENAMEDSETS,
	NAMEDSET,
	SMARTBIX_DATASET,
	SMARTBIX_DATASET_FIELD,
	AUGMENTED_DATASET, // 增强型服务模型
	AUGMENTED_DATASET_FIELD, // 增强型服务模型中的属性
	AUGMENTED_DATASET_MEASURE, // 增强型服务模型的度量
	AUGMENTED_DATASET_CALC_MEASURE, // 增强型服务模型的计算成员
	AUGMENTED_DATASET_NAMEDSET, // 增强型服务模型的命名集
	AUGMENTED_DATASET_LEVEL, // 增强型服务模型的层级
	AUGMENTED_DATASET_FOLDER, // 增强型服务模型的文件夹
	INSIGHT,
	COMBINED_QUERY; // 组合查询
	
	/**
	 * Built on first call and then reused.
	 */
	private static List<String> valuesList = null;
	/**
	 * Holds the constant names in declaration order, so a new constant is appended at the end. The
	 * same mutable list goes to every caller, and a change made by one caller is seen by all.
	 */
	public static synchronized List<String> getAllValues() {
		if( valuesList == null) {
			valuesList = new ArrayList<String>();
			for(OverviewResourceType type : OverviewResourceType.values())
				valuesList.add(type.name());
		}
		return valuesList;
	}
	
}
