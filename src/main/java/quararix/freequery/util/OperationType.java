/*
 * Lists the operation kinds recorded in the operation log and turns each into display text through
 * the configured language file. A constant either carries its own language key or, when declared
 * without one, gets its text from its name. In that case an action suffix such as CREATE or DELETE
 * picks an action key, and the part before the last underscore names the parent constant whose
 * text follows it. getMsg does this lookup, recursing into the parent, and getDetail puts the
 * constant name in front of the result. Nothing is cached, so each call asks StringUtil for the
 * current language values.
 */
package quararix.freequery.util;

import quararix.util.StringUtil;

/**
 * 操作日志的类型
 */
public enum OperationType {
	/**
	 * A constant given a key shows that key's language value directly; SIMPLE_REPORT resolves the
	 * Flexibleanalysis text and is also the parent that the unkeyed SIMPLE_REPORT_* constants
	 * below take their text from.
	 */
	SIMPLE_REPORT("Flexibleanalysis"),
	/**
	 * Unkeyed: getMsg reads the CREATE suffix as the New action and the prefix SIMPLE_REPORT as
	 * the parent, giving the New value, the language space, then the Flexibleanalysis value.
	 */
	SIMPLE_REPORT_CREATE,
	SIMPLE_REPORT_DELETE,
	SIMPLE_REPORT_UPDATE,
	SIMPLE_REPORT_SEARCH,
	SIMPLE_REPORT_PRINT,
	EXPORT_SIMPLE_REPORT("Exportflexibleanalysis"),
	URL("WebLink"),
	URL_CREATE,
	URL_UPDATE,
	URL_DELETE,
	URL_OPEN,
	BUSINESS_VIEW("Visualquery"),
	BUSINESS_VIEW_CREATE,
	BUSINESS_VIEW_UPDATE,
	BUSINESS_VIEW_DELETE,
	BUSINESS_VIEW_SEARCH,
	BUSINESS_VIEW_EXPLAIN("Displayestimatedexecutionplan"),
	EXECUTE_SQL("ExecuteSQLOrMDX"),
	TEXT_BUSINESS_VIEW("SQLQuery"),
	TEXT_BUSINESS_VIEW_CREATE,
	TEXT_BUSINESS_VIEW_UPDATE,
	TEXT_BUSINESS_VIEW_DELETE,
	TEXT_BUSINESS_VIEW_SEARCH,
	RAWSQL_BUSINESS_VIEW("RawSQL"),
	RAWSQL_BUSINESS_VIEW_CREATE,
	RAWSQL_BUSINESS_VIEW_UPDATE,
	RAWSQL_BUSINESS_VIEW_DELETE,
	RAWSQL_BUSINESS_VIEW_SEARCH,
	PROC_BUSINESS_VIEW("StoredProcedureQuery"),
	PROC_BUSINESS_VIEW_CREATE,
	PROC_BUSINESS_VIEW_UPDATE,
	PROC_BUSINESS_VIEW_DELETE,
	PROC_BUSINESS_VIEW_SEARCH,
	JAVA_BUSINESS_VIEW("JavaQuery"),
	JAVA_BUSINESS_VIEW_CREATE,
	JAVA_BUSINESS_VIEW_UPDATE,
	JAVA_BUSINESS_VIEW_DELETE,
	JAVA_BUSINESS_VIEW_SEARCH,
	SECURITY_MANAGER_USER_ROLE("UpdateUserRole"),
	DATASOURCES_DATASOURCE("Datasource"),
	DATASOURCES_DATASOURCE_CREATE,
	DATASOURCES_DATASOURCE_UPDATE,
	DATASOURCES_DATASOURCE_DELETE,
	DATASOURCES_SCHEMA_UPDATE("ModifySCHEMA"),
	DATASOURCES_SCHEMA_DELETE("DeleteSCHEMA"),
	DATASOURCES_SCHEMA_SYNCHRONIZATION("SynchronizationSchema"),
	DATAOURCES_MANAGER("Databasemanagement"),
	DATASOURCES_TABLE_UPDATE("Modifytablefieldproperties"),
	DATASOURCES_TABLE_SYNCHRONIZATION("Synchronizationtable"),
	DATASOURCES_TABLE_COPY("Copyatable"),
	DATASOURCES_TABLE_DELETE("Deleteatable"),
	DATASOURCES_LINK_VIEW("Relationgraph"),
	DATASOURCES_LINK_VIEW_CREATE,
	DATASOURCES_LINK_VIEW_UPDATE,
	DATASOURCES_LINK_VIEW_DELETE,
	DATASOURCES_LINK_VIEW_OPEN,
	DATASOURCES_CALC_FIELD("CalcField"),
	DATASOURCES_CALC_FIELD_CREATE,
	DATASOURCES_CALC_FIELD_UPDATE,
	DATASOURCES_CALC_FIELD_DELETE,
	DATASOURCES_FILTER("Filter"),
	DATASOURCES_FILTER_CREATE,
	DATASOURCES_FILTER_UPDATE,
	DATASOURCES_FILTER_DELETE,
	BUSINESS_THEME("Businesstheme"),
	BUSINESS_THEME_CREATE,
	BUSINESS_THEME_UPDATE,
	BUSINESS_THEME_DELETE,
	/**
	 * A constant with its own key is never split by suffix, so although this name ends in OPEN it
	 * shows only the Openbusinesstheme value, not Browse2 followed by the BUSINESS_THEME text.
	 */
	BUSINESS_THEME_OPEN("Openbusinesstheme"),
	BUSINESS_OBJECT_CREATE("Newbusinessobject"),
	PARAMS_PARAM("Parameters"),
	PARAMS_PARAM_CREATE,
	PARAMS_PARAM_UPDATE,
	PARAMS_PARAM_DELETE,
	FILE_RESOURCE_CREATE("CreateLocalFile"),
	FILE_RESOURCE_UPDATE("EditLocalFile"),
	FILE_RESOURCE_DELETE("DeleteLocalFile"),
	FILE_RESOURCE_DOWNLOAD("DownloadLocalFile"),
	FILE_RESOURCE_OPEN("OpenLocalFile"),
	ADVANCED_SECURITY_USER_PROPERTY("Userproperties"),
	ADVANCED_SECURITY_USER_PROPERTY_CREATE,
	ADVANCED_SECURITY_USER_PROPERTY_UPDATE,
	ADVANCED_SECURITY_USER_PROPERTY_DELETE,
	ADVANCED_SECURITY_ROW_PERMISSION_UPDATE("Setrowpermissions"),
	ADVANCED_SECURITY_ROW_PERMISSION_DELETE("Detelerowpermissions"),
	ADVANCED_SECURITY_MACRO("Reportmacros"),
	ADVANCED_SECURITY_MACRO_CREATE,
	ADVANCED_SECURITY_MACRO_UPDATE,
	ADVANCED_SECURITY_MACRO_DELETE,
	ADVANCED_SECURITY_JUMPRULE("Skiprule"),
	ADVANCED_SECURITY_JUMPRULE_CREATE,
	ADVANCED_SECURITY_JUMPRULE_UPDATE,
	ADVANCED_SECURITY_JUMPRULE_DELETE,
	ADVANCED_SECURITY_TRANSFORMRULE("Conversionrules"),
	ADVANCED_SECURITY_TRANSFORMRULE_CREATE,
	ADVANCED_SECURITY_TRANSFORMRULE_UPDATE,
	ADVANCED_SECURITY_TRANSFORMRULE_DELETE,
	ADVANCED_SECURITY_DATAFORMATS("DataFormat"),
	ADVANCED_SECURITY_DATAFORMATS_CREATE,
	ADVANCED_SECURITY_DATAFORMATS_UPDATE,
	ADVANCED_SECURITY_DATAFORMATS_DELETE,
	ADVANCED_SECURITY_ORDERRULE("Orderrules"),
	ADVANCED_SECURITY_ORDERRULE_CREATE,
	ADVANCED_SECURITY_ORDERRULE_UPDATE,
	ADVANCED_SECURITY_ORDERRULE_DELETE,
	FUNCTION_PERMISSION("Modifyoperationrights"),
	RESAUDIT_PASSED("Auditby"),
	RESAUDIT_NOPASS("Auditnotthrough"),
	RESAUDIT_DELETE("Deleteauditinformation"),
	RESAUDIT_SUBMIT("Submitauditinformation"),
	SYSTEM_CONFIG("Modifysystemsettings"),
	STARTUP("Serverstartup"),
	STOP("Serverstop"),
	ADVANCED_SECURITY_MASKINGRULE("MASKINGRULE"),
	ADVANCED_SECURITY_MASKINGRULE_CREATE,
	ADVANCED_SECURITY_MASKINGRULE_UPDATE,
	ADVANCED_SECURITY_MASKINGRULE_DELETE,
	JAVA_DATASOURCES_DATASOURCE("Javadatasource"),
	JAVA_DATASOURCES_DATASOURCE_CREATE,
	JAVA_DATASOURCES_DATASOURCE_DELETE,
	JAVA_DATASOURCES_DATASOURCE_UPDATE,
	JAVA_QUERYOBJECT("JavaQueryobject"),
	JAVA_QUERYOBJECT_CREATE,
	JAVA_QUERYOBJECT_DELETE,
	JAVA_QUERYOBJECT_UPDATE,
	SMARTBIX_DATASET("Smartbixdataset"),
	SMARTBIX_DATASET_CREATE,
	SMARTBIX_DATASET_DELETE,
	SMARTBIX_DATASET_OPEN,
	SMARTBIX_DATASET_UPDATE,
	AUGMENTED_DATASET("Augmenteddataset"),
	AUGMENTED_DATASET_CREATE,
	AUGMENTED_DATASET_DELETE,
	AUGMENTED_DATASET_OPEN,
	AUGMENTED_DATASET_UPDATE,
	SMARTBIX_PAGE("Smartbixdashboard"),
	SMARTBIX_PAGE_CREATE,
	SMARTBIX_PAGE_DELETE,
	SMARTBIX_PAGE_OPEN,
	SMARTBIX_PAGE_UPDATE,
	SMARTBIX_PAGE_EXPORT,
	EXCEL_IMPORT_EMPLATE("ExcelImportTemplate"),
	EXCEL_IMPORT_EMPLATE_CREATE,
	EXCEL_IMPORT_EMPLATE_DELETE,
	EXCEL_IMPORT_EMPLATE_UPDATE,
	EXCEL_IMPORT_EMPLATE_IMPORT("Implementimport"),
	EXCEL_IMPORT_EMPLATE_DOWNLOAD("Downloadmakeuptemplate"),
	PC_THEME("Pctheme"),
	PC_THEME_CREATE,
	PC_THEME_DELETE,
	PC_THEME_UPDATE,
	PAD_THEME("Padtheme"),
	PAD_THEME_CREATE,
	PAD_THEME_DELETE,
	PAD_THEME_UPDATE,
	PHONE_THEME("Phonetheme"),
	PHONE_THEME_CREATE,
	PHONE_THEME_DELETE,
	PHONE_THEME_UPDATE,
	CHART_THEME("Charttheme"),
	CHART_THEME_CREATE,
	CHART_THEME_DELETE,
	CHART_THEME_UPDATE,
	MAP_INTERVAL_COLOR("MapIntervalColors2"),
	MAP_INTERVAL_COLOR_CREATE,
	MAP_INTERVAL_COLOR_DELETE,
	MAP_INTERVAL_COLOR_UPDATE,
	MAP_AREA("Maparea"),
	MAP_AREA_CREATE,
	MAP_AREA_DELETE,
	MAP_AREA_UPDATE,
	FUNCTION_LIST("Functionlist"),
	MDX_TEMPLATE("MdxTemplate2"),
	MDX_TEMPLATE_DELETE,
	RANGE("Range"),
	RANGE_CREATE,
	RANGE_DELETE,
	RANGE_UPDATE,
	TASK("Task"),
	TASK_CREATE,
	TASK_DELETE,
	TASK_UPDATE,
	TASK_OPEN,
	TASK_RUN("TaskRun"),
	PLAN("Plan"),
	PLAN_CREATE,
	PLAN_DELETE,
	PLAN_UPDATE,
	PLAN_EXECUTE("PlanExecute"),
	DRAW_GEO_MAP_AREA("DrawGeoMapArea"),
	SVG_MAP_EDITOR("SVGMapEditor"),
	MANAGEMENT_TOOL("Managementtool"),
	SYSTEM_OPTIONS("Systemoptions"),
	EMPTY_THE_CACHE("Emptythecache"),
	REBUILD_THE_INDEX("Rebuildtheindex"),
	DISCONNECT_A_SESSION("Disconnectasession"),
	SESSION_HISTORY_DELETE("Deletesessionhistory"),
	MULTICAST_TEST("MulticastTest"),
	RECORD_DATA("RecordData"),
	RESTORE_DATA("RestoreData"),
	LOAD_DATA_PACKAGE("Loaddatapackage"),
	DATA_PUMP("BusinessView.template.s21"),
	DATA_INTERRUPT_EXTRACT("ExtractInterrupt"),
	MOBILE_DEVICE_HISTORY_DELETE("DeleteMobileDeviceHistory"),
	TRACKING_CONNECTION_POOL_INFOMATION("TrackingConnectionPoolInformation"),
	TRACKING_OBJECT_POOL_INFOMATION("TrackingObjectPoolInformation"),
	MANAGEMENT_AND_MAINTENANCE_CUBE("ManagementAndMaintenanceCube"),
	MONDRIANSQL_LOG("Mondriansql"),
	MONDRIANSQL_LOG_OPEN,
	GENERATED_PARAMETER("GeneratedParameter"),
	COMBINED_QUERY("Combinedquery"),
	COMBINED_QUERY_PRINT,
	EXPORT_COMBINED_QUERY("ExportCombinedquery"),
	OLAP_REPORT("OlapAnalysis"),
	OLAP_REPORT_DELETE,
	OLAP_REPORT_PRINT,
	OLAP_DATASOURCE("Amultidimensionaldatasource"),
	OLAP_DATASOURCE_DELETE,
	OLAP_NAMED_SET("Globalnamedset"),
	OLAP_NAMED_SET_DELETE,
	OLAP_CUSTOM_MEMBER("GlobalCustomMember"),
	OLAP_CUSTOM_MEMBER_DELETE,
	OLAP_DATASET("MultiDimensionQuery"),
	OLAP_DATASET_DELETE,
	SPREADSHEET_REPORT_PRINT("PrintSpreadsheetReport"),
	SPREAD_SHEET_REPORT_DELETE("Deletespreadsheetreport"),
	SPREAD_SHEET_REPORT_OFFINE("Offinespreadsheetreport"),
	SPREAD_SHEET_TEMPLATE_DELETE("Deletespreadsheettemplate"),
	DELETEDASHBOARD("Deleteinstrumentanalysis"),
	DELETEMAP("Deletemapanalysis"),
	DELETEPAGE("Deletepages"),
	OFFLINEPAGE("OfflinePage"),
	EXPORTPAGE("Pageexport"),
	BROWSEPAGE("Browsepage"),
	OLAP_WARNING_STYLE_DELETE("Deletealertformat"),
	DELETEMACROCODELIB("Deletemacrolibrary"),
	DELETERESCOURCEPACK("Deleteresourcepack"),
	DELETEPAGETHEME("DeletePageThemes"),
	DELETERESOURCENODE("Deleteresourcenode"),
	Table_OF_CONTENTS("Tableofcontents"),
	/**
	 * valueOf matches names exactly, so this constant finds its parent only because
	 * Table_OF_CONTENTS keeps the same mixed case.
	 */
	Table_OF_CONTENTS_DELETE,
	DELETELOG("Deletelog"),
	WORD_REPORT("WordReport"),
	WORD_REPORT_CREATE,
	WORD_REPORT_DELETE,
	WORD_REPORT_OPEN,
	WORD_REPORT_UPDATE,
	WORD_REPORT_EXPORT,
	WORD_REPORT_PRINT,
	PPT_REPORT("PPTReport"),
	PPT_REPORT_CREATE,
	PPT_REPORT_DELETE,
	PPT_REPORT_OPEN,
	PPT_REPORT_UPDATE,
	PPT_REPORT_EXPORT, 
	PPT_REPORT_PRINT,
	SYSCHECK_EXECUTE("ExecuteSysCheck"),
	DeleteDataAuditingLogType("DeleteDataAuditing"),
	WORKFLOW_DELETE("WorkflowDelete"),
	EXCEEDS_AUTHORIZED_ACCESS("ExceedsAuthorizedAccess"),
	DELETEPAGELAYOUT("DeletePageLayout"),
	EXECUTE_UPGRADE_TASK("Executeupgradetask"),
	ADD_TO_MYFAVORITE("AddtoFavorites"),
	MODULE_VISIT("ModuleVisit"),
	QUICK_QUERY_VIEW_OPEN("QuickQueryViewOpen"),
	INSIGHT("Insight"),
	INSIGHT_PRINT,
	EXPORT_INSIGHT("ExportInsight"),
	DELETE_INSIGHT("DeleteInsight"),
	DELETE_COMBINED_QUERY("DeleteCombinedquery"),
	ADVANCED_SECURITY_USER_PROPERTY_BROWSE("BrowseUserProperty"),
	PARAMS_PARAM_BROWSE("BrowseParamerter"),
	RANGE_BROWSE("BrowseRange"),

	OFFLINE_EXPORT("OfflineExport"),
	OFFLINE_EXPORT_DELETE("DELETE_OFFLINE_EXPORT_RECORD"),
	OFFLINE_EXPORT_DOWNLOAD("DOWNLOAD_OFFLINE_EXPORT_FILE"),
	OFFLINE_EXPORT_CANCEL("CANCEL_OFFLINE_EXPORT"),

	METRICS_MODEL("MetricsModel"),
	METRICS_MODEL_CREATE,
	METRICS_MODEL_DELETE,
	METRICS_MODEL_UPDATE,

	METRICS_DIMENSION("MetricsDimension"),
	METRICS_DIMENSION_OPEN,
	METRICS_DIMENSION_CREATE,
	METRICS_DIMENSION_DELETE,
	METRICS_DIMENSION_UPDATE,

	METRICS_MODEL_BINDJOBSTREAM("BindingJobStream"),
	METRICS_MODEL_UNBINDJOBSTREAM("UnbindJobStream"),

	METRICS_FACTTABLE("MetricsFacttable"),
	METRICS_FACTTABLE_OPEN,
	METRICS_FACTTABLE_CREATE,
	METRICS_FACTTABLE_UPDATE,
	METRICS_FACTTABLE_DELETE,
	METRICS_BINDETL("BindingEtl"),
	METRICS_UNBINDETL("UnbindingEtl"),

	METRICS_METRIC("MetricsMetric"),
	METRICS_METRIC_OPEN,
	METRICS_METRIC_CREATE,
	METRICS_METRIC_UPDATE,
	METRICS_METRIC_DELETE,
	METRICS_METRIC_CREATECLASS("MetricsMetricClass"),
	METRICS_METRIC_CREATECLASS_CREATE,
	METRICS_METRIC_CREATECLASS_DELETE,
	METRICS_METRIC_CREATECLASS_UPDATE,
	METRICS_METRIC_IMPORT("ImportMetrics"),
	METRICS_METRIC_EXPORT("ExportMetrics"),
	METRICS_METRIC_DOWNLOAD("DownLoadMetricsTemplate"),
	/**
	 * No key and no recognised suffix, so getMsg returns null here and getDetail shows only the
	 * name.
	 */
	METRICS_METRIC_ACCREDIT,

	METRICS_DATA_MODEL_GENERATE("DataModelGenerate"),
	METRICS_DATA_MODEL_SYNC("DataModelSync"),
	METRICS_DATA_MODEL_PERMISSION_SYNC("DataModelPermissionSync"),
	METRICS_MODEL_VIEW("MetricsModelView"),
	METRICS_MODEL_VIEW_EDIT("MetricsModelViewEdit"),
	/**
	 * Any unkeyed constant added above whose name ends in an action suffix needs its prefix, up to
	 * the last underscore, to be a constant too, or getMsg throws IllegalArgumentException from
	 * valueOf.
	 */
	;

	/**
	 * Language-file key for this constant; it is null for constants declared without one, which
	 * makes getMsg fall back to the suffix rule.
	 */
	private final String msgKey;

	/**
	 * Used by the bare constants; it leaves the key null so that the text is derived from the
	 * name.
	 */
	OperationType() {
		this.msgKey = null;
	}

	OperationType(String msgKey) {
		this.msgKey = msgKey;
	}

	/**
	 * 获取该操作类型的语言文件说明
	 *
	 * @return 说明文字，没有时为null
	 */
	public String getMsg() {
		// The declared identifier drives the lookup, so renaming a constant changes which suffix
		// and which parent it resolves to.
		String name = this.name();
		String key = null;
		if (this.msgKey == null) {
			// Suffixes are tested against the end of the whole name in this order, not against an
			// underscore segment, so METRICS_METRIC_CREATECLASS_CREATE counts as CREATE and its
			// parent is METRICS_METRIC_CREATECLASS.
			if (name.endsWith("CREATE")) {
				key = "New";
			} else if (name.endsWith("UPDATE") || name.endsWith("MODIFY")) {
				// UPDATE and MODIFY share the same Modify key.
				key = "Modify";
			} else if (name.endsWith("OPEN") || name.endsWith("SEARCH")) {
				// OPEN和SEARCH均记为浏览
				key = "Browse2";
			} else if (name.endsWith("DELETE")) {
				key = "Delete";
			} else if (name.endsWith("EXPORT")) {
				key = "Export";
			} else if (name.endsWith("PRINT")) {
				key = "Print";
			}
		}
		// The key can be non-null only when the constant had no key of its own, because the suffix
		// checks are skipped otherwise.
		if (key != null) {
			// Drops the last underscore and the suffix, so URL_OPEN becomes URL; a name with no
			// underscore would give index -1 and substring would throw.
			String content = name.substring(0, name.lastIndexOf("_"));
			// valueOf throws IllegalArgumentException instead of returning null when the prefix
			// names no constant, so the parent must exist.
			OperationType opType = valueOf(content);
			// Recursing into the parent lets an unkeyed parent resolve its own text the same way,
			// and the configured language space separates the action word from that text.
			if (opType != null)
				return StringUtil.getConfigLanguageValue(key)
						+ StringUtil.getConfigLanguageSpace() + opType.getMsg();
		}
		// Reached by keyed constants and by unkeyed ones with no recognised suffix; the latter get
		// null.
		return this.msgKey == null ? null : StringUtil
				.getConfigLanguageValue(this.msgKey);
	}

	/**
	 * 获取该日志类型的详细描述,包括日志的名称和说明
	 *
	 * @return 名称，有说明时再加上":"和说明
	 */
	public String getDetail() {
		// Example: SIMPLE_REPORT gives SIMPLE_REPORT, a colon and the Flexibleanalysis value,
		// while METRICS_METRIC_ACCREDIT has no text and gives just its name.
		String msg = this.getMsg();
		return this.name() + (msg == null ? "" : ":" + msg);
	}
}
