package quararix.freequery.util;

/**
 * Each constant is a setting key. Renaming one changes its name() and what valueOf accepts.
 * Reordering constants changes their ordinal() values. Spellings must stay exactly as declared,
 * since name() returns that exact text. Several entries share the same description text but are
 * still distinct keys.
 */
public enum SysParams {
	/**
	 * 查询总条数
	 */
	QUERY_RETRIEVECOUNT,
	/**
	 * 版本号
	 */
	DATABASE_VERSION,
	/**
	 * 默认返回行
	 */
	QUERY_DEFAULT_ROWS,
	/**
	 * 列表行设置
	 */
	QUERY_DEFAULT_ROW_SETTING,
	/**
	 * Csv导出分隔符
	 */
	CSV_EXPORT_DELIMITER,
	/**
	 * 图导出最大行数
	 */
	FUSION_CHART_MAXROW,
	/**
	 * 空值显示
	 */
	NULL_SHOW,
	/**
	 * 报表自动刷新间隔
	 */
	REPORT_AUTO_REFRESH,
	/**
	 * 单实体跳转，是否需要进入导航页
	 */
	SINGLE_JUMP_NEED_MENU,
	/**
	 * 查询浏览树权限
	 */
	QUERY_BROWSER_TREE_PURVIEW,
	/**
	 * 资源管理审计日志
	 */
	RESOURCES_AUDIT,
	/**
	 * 参数面板默认参数
	 */
	PARAMETER_DEFAULT,
	/**
	 * 发件邮箱
	 */
	MAIL_ADDRESS,
	/**
	 * 邮箱用户
	 */
	MAIL_USER,
	/**
	 * 发件服务器地址
	 */
	MAIL_STMP,
	/**
	 * 邮箱用户名
	 */
	MAIL_USRENAME,
	/**
	 * 邮箱密码
	 */
	MAIL_PASSWORD,
	/**
	 * 首次操作
	 */
	FIREST_ACTION,
	/**
	 * 是否启用二级导航
	 */
	SECOND_LEVEL_MENU_BAR_DISPLAY,
	/**
	 * 记忆二级导航栏状态
	 */
	SUB_PANEL_EXPAND,
	/**
	 * Dashlet标题栏和边框样式
	 */
	DASHLET_TITLE_AND_BORDER_DISPLAY,
	/**
	 * iPad中Dashlet标题显示
	 */
	IPAD_DASHLET_TITLE_DISPLAY,
	/**
	 * 应用最后一天日期
	 */
	WEEK_INTERVAL_LAST_DAY,
	/**
	 * 索引服务器地址
	 */
	INDEX_SERVER_URL,
	/**
	 * 搜索页3：每页显示多少条记录
	 */
	INDEX_SEARCH_ROWS_PER_PAGE,
	/**
	 * 密码复杂度
	 */
	USER_PASSWORD_COMPLEXITY,
	/**
	 * 用户名复杂度
	 */
	USER_NAME_COMPLEXITY,
	/**
	 * 分析自动刷新
	 */
	OLAP_AUTO_REFRESH,
	/**
	 * 分析参数面板默认参数
	 */
	OLAPPARAMETER_DEFAULT,
	/**
	 * 自动压缩已执行分析的列
	 */
	OLAP_COMPRESS_COLUMN,
	/**
	 * 自动压缩已执行分析的行
	 */
	OLAP_COMPRESS_ROW,
	/**
	 * 分析行压缩 非空
	 */
	OLAP_COMPRESS_ROW_NONEMPTY,
	/**
	 * 分析行分页
	 */
	OLAP_PAGING,
	/**
	 * 分析行分页条数
	 */
	OLAP_PAGING_ROWS,
	/**
	 * 分析列分页
	 */
	OLAP_COLUMN_PAGING,
	/**
	 * 分析列分页条数
	 */
	OLAP_PAGING_COLUMNS,
	/**
	 * 分析显示维度
	 */
	OLAP_SHOW_PARENT,
	/**
	 * 分析Grid Button
	 */
	OLAP_SHOW_GRID_BUTTON,
	/**
	 * 分析行层级化使用
	 */
	OLAP_AXIS0_USED_HIERARCHIZE,
	/**
	 * 分析层级化列使用
	 */
	OLAP_AXIS1_USED_HIERARCHIZE,
	/**
	 * 分析行去重使用
	 */
	OLAP_AXIS0_USED_DISTINCT,
	/**
	 * 分析列去重使用
	 */
	OLAP_AXIS1_USED_DISTINCT,
	/**
	 * 分析数值居中显示
	 */
	OLAP_ALIGN_CENTER,
	/**
	 * 行列转换后执行查询
	 */
	OLAP_VIEW_AUTO_REFRESH,
	/**
	 * 拖动维度层级后执行查询
	 */
	OLAP_DISCOVER_AUTO_REFRESH,
	/**
	 * 分析中数字对齐方式
	 */
	OLAP_WARNING_ALIGN,
	/**
	 * 冻结行头
	 */
	OLAP_FROZEN_ROW_HEADER,
	/**
	 * 冻结列头
	 */
	OLAP_FROZEN_COLUMN_HEADER,
	/**
	 * 钻取时自动展开下一层维度成员
	 */
	OLAP_DISPLAY_CHILDREN_ON_DICE,
	/**
	 * NULL成员标题的显示形式
	 */
	OLAP_NULL_MEMBER_CAPTION_DISPLAY,
	/**
	 * 值为NULL时的显示形式
	 */
	OLAP_NULL_VALUE_DISPLAY,
	/**
	 * 数据导航 - 0值显示
	 */
	ZERO_SHOW,
	/**
	 * 参数面板
	 */
	PARAM_PANE_SHOW_TYPE,
	
	/**
	 * 采用刻度数据
	 */
	USE_SCALE_DATA,
	/**
	 * 报表最大行数
	 */
	REPORT_MAX_ROW_COUNT,
	
	/**
	 * 报表最大单元格总数
	 */
	REPORT_MAX_CELL_COUNT,
	
	/**
	 * 智能分析
	 */
	RESOURCES_DETECT,
	
	/**
	 * BusinessViewBoPool最大活动对象数
	 */
	BUSINESSVIEWBOPOOL_MAXACTIVE,
	/**
	 * DBSQLResultStorePool最大活动对象数
	 */
	DBSQLRESULTSTOREPOOL_MAXACTIVE,
	/**
	 * 内存库池支持最大内存库数量
	 */
	MEMDB_POOL_MAXTOTAL,
	/**
	 * 缓存定时报表最大活动对象数
	 */
	EXECUTEDREPORTPOOL_MAXACTIVE,
	
	/**
	 * 定时报表池最大字节数
	 */
	EXECUTEDREPORTPOOL_MAXTOTAL,

	/**
	 * 定时报表池最大字节数
	 */
	FIXEDREPORTPOOL_MAXACTIVE,
	
	/**
	 * 定时报表池最大字节数
	 */
	FIXEDREPORTPOOL_MAXTOTAL,
	
	/**
	 * ExecutedReportPool磁盘缓存路径
	 */
	EXECUTEDREPORTPOOL_DISKSTOREPATH,
	
	/**
	 * 业务主题全局表间关联
	 */
	BUSINESSTHEME_GLOBALTABLELINKS,
	
	/**
	 * 业务主题字段名类型
	 */
	BUSINESSTHEME_FIELDNAMETYPE,
	/**
	 * 门户：我喜欢的样式
	 */
	MY_FAVORITE_LAYOUT,
	
	/**
	 * 门户渲染样式
	 */
	PORTAL_RENDERING_STYLE,
	
	/**
	 * 系统定时清除缓存
	 */
	SYSTEM_AUTOCACHE,
	/**
	 * 系统定时清除缓存空间1
	 */
	SYSTEM_PAGE,
	
	/**
	 * 初始视图
	 */
	PORTAL_INTIALVIEW_SETTINGS,
	
	/**
	 * MyFavorites组件：是否显示 我的样式、我的主题
	 */
	PORTAL_MYFOLDER_DISPLAY,
	
	/**
	 * 仪表盘打开方式,可选参数为 openFullPage openNewPage compatibilityMode
	 */
	DASHBOARD_SHOW_THE_WAY,
	/**
	 * 菜单树打开方式，可选参数为 openFullPage openNewPage compatibilityMode
	 */
	DASHBOARD_TREE_SHOW_THE_WAY,
	/**
	 * 是否开始兼容模式
	 */
	PORTAL_COMPATIBLITY_MODE,
	
	/**
	 * 仪表盘默认显示第几页
	 */
	DASHBOARD_DEFAULT_DISPLAY_SUB_PAGE,
	
	/**
	 * 是否开启查询条件下拉框单选时执行查询
	 */
	SELECT_FIELD_REFRESH,
	
	/**
	 * 上一次登陆界面提示系统检测信息的时间，精度到天即可
	 */
	LAST_SYSTEM_CHECK_PROMPT_DATE,

	/**
	 * 用户设置
	 */
	USER_SETTINGS_CONFIG,
	
	/**
	 * 系统工具
	 */
	USER_SYSTEMTOOLS_CONFIG,
	
	/**
	 * 左侧栏目排序
	 */
	USER_LEFTSIDEBAR_SORTING_CONFIG,
	
	/**
	 * 起始模块
	 */
	START_MODULE,
	
	/**
	 * 说明：起始模块
	 */
	STARTPAGE_SETTING,
	
	/**
	 * 内存内存库支持最多行数
	 */
	MEMDB_MAXROW;

}
