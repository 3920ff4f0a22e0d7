package quararix.util;

/**
 * Types of the catalog tree's nodes (t_restree.c_restype) and of the queries behind them.
 */
public enum CatalogElementType {
	DEFAULT_TREENODE,
	DATASOURCES,
	DATASOURCE,
	BUSINESS_THEMES,
	BUSINESSVIEW,
	SIMPLE_REPORT,
	COMBINED_QUERY,
	INSIGHT,
	OLAP_REPORT,
	SPREADSHEET_REPORT,
	OFFICE_REPORT,
	DASHBOARD,
	SCHEDULETASK,
	TASKS,
	TASK,
	SCHEDULES,
	SCHEDULE
}
