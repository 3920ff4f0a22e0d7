/*
 * Holds the string constants shared by the export module: action and request parameter names,
 * system configuration keys, output formats, default page size, default server addresses and a
 * browser error message. The private constructor blocks instantiation, so callers read the static
 * fields directly.
 */
package quararix.module.export.util;

public final class Constants {
	
	private Constants() {
		
	}

	//QuararixConstants
	public static final String ENCODING_UTF8 = "UTF-8";
	public static final String MODULE_KEY_USER = "usermanager";
	public static final String MODULE_KEY_CONFIG = "SystemConfigService";	
	
	// ExportConstants
	public static final String ACTION_DOWNLOAD = "download";
	/**
	 * Action values mix camel case with upper case and underscores, so each must be used exactly
	 * as written.
	 */
	public static final String ACTION_GET_EXPORT_STATUS = "getExportStatus";
	public static final String ACTION_EXPORT_OFFLINE_ERROR_LOG = "EXPORT_OFFLINE_ERROR_LOG";	
	public static final String ACTION_OFFLINE_DOWNLOAD = "OFFLINE_DOWNLOAD";
	public static final String PARAM_ACTION = "action";
	public static final String PARAM_EXPORT_TYPE = "exportType";
	public static final String PARAM_URL = "url";
	public static final String PARAM_FORMAT = "format";
	public static final String PARAM_FILE_NAME = "fileName";
	public static final String PARAM_VALUE_TYPE = "valueType";
	public static final String PARAM_USER_AGENT = "userAgent";
	public static final String PARAM_PAGE_ID = "pageId";
	public static final String PARAM_PAGE_STATE = "pageState";
	public static final String PARAM_PORTLET_ID = "portletId";
	public static final String PARAM_QUERY_OPTIONS = "queryOptions";
	public static final String PARAM_MAX_PORTLET_ID = "maxPortletId";
	public static final String PARAM_WIDTH = "width";
	public static final String PARAM_HEIGHT = "height";
	/**
	 * The language parameter name is a single letter, unlike the other parameter names.
	 */
	public static final String PARAM_LANGUAGE = "l";
	public static final String PARAM_WAITFOR_TIME = "waitforTime";
	public static final String PARAM_DETECT_FAILED_SELECTOR = "detectFailedSelector";
	public static final String PARAM_DETECT_LOADED_SELECTOR = "detectLoadedSelector";
	public static final String PARAM_SELECTOR = "selector";
	
	/**
	 * 系统配置key
	 */
	public static final String CONFIG_KEY_QUARARIX_URL = "QUARARIX_SERVER_URL";
	/**
	 * Configuration key names are upper case with underscores and must match the stored keys
	 * exactly.
	 */
	public static final String CONFIG_KEY_NODEJS_URL = "NODEJS_SERVER_URL";
	public static final String CONFIG_KEY_EXPORT_MAX_CONCURRENT_NUM = "EXPORT_MAX_CONCURRENT_NUM";	
	/**
	 * 报表空值显示配置key
	 */
	public static final String SYSTEM_CONFIG_KEY_NULL_SHOW = "NULL_SHOW";	
	/**格式*/
	public static final String FORMAT_PNG = "png";
	public static final String FORMAT_PDF = "pdf";
	/**页面尺寸——类型*/
	public static final String PAGE_SIZE_TYPE_AUTO = "auto";
	public static final String PAGE_SIZE_TYPE_CUSTOM = "custom";
	/**
	 * The default page size, 1024 by 768, is kept as strings, so a caller needing pixel numbers
	 * must parse them.
	 */
	public static final String PAGE_SIZE_DEFAULT_WIDTH = "1024";
	public static final String PAGE_SIZE_DEFAULT_HEIGHT = "768";
	
	public static final String SYSTEM_CONFIG_KEY_EXPORT_DELAY = "EXPORT_DELAY";

	// ExportConfiguration
	public static final String SERVER_DEFAULT_URL_NODEJS = "http://localhost:3003/";
	/**
	 * Both default server URLs end with a slash, so a relative path can be appended without adding
	 * one.
	 */
	public static final String SERVER_DEFAULT_URL_QUARARIX = "http://localhost:18080/quararix/";
	
	/**
	 * Exact message text, so any comparison against it depends on this wording and the trailing
	 * exclamation mark.
	 */
	public static final String ERROR_MSG_DISCONNECTED = "Navigation failed because browser has disconnected!";

	// 离线监控报告ID
	public static final String OFFLINE_MONITOR_REPORT_ID = "I8a8a9f180175d40dd40d23d40175d44a6d0e0fd8";
	

}
