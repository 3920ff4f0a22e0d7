package quararix.alert;

import java.util.List;

/**
 * Alert service keyed by AlertType: getAlerter, setNeadAlert and isNeadAlert each act on one type.
 * The generic V of checkAndAlert is not tied to the alerter's V, so callers must pass a value of
 * the Comparable type the alerter for that type expects.
 */
public interface IAlertService {
    /**
     * 初始化某cell的预警信息
     * @param filePath 该cell所在文件路径
     * @param sheetName
     * @param cellPosition
     */
    void initDBResultCellAlertInfo(String filePath, String sheetName, String cellPosition);
    /**
     * 初始化某cell的预警信息
     * @param filePath 该cell所在文件路径
     * @param sheetName
     * @param cellPosition
     * @param checkDependencies 检查依赖是否一致
     */
    void initDBResultCellAlertInfo(String filePath, String sheetName, String cellPosition,
                                   boolean checkDependencies);
    /**
     * 初始化某cell的预警信息
     * 
     * @param path
     *            该cell所在excel路径
     * @param dependencies
     *            依赖的Cell引用路径
     * @param sheetName
     */
    void initReportCellAlertInfo(String path, List<String> dependencies, String sheetName);
	/**
	 * @return alerter
	 */
	IAlerter<?, ?> getAlerter(AlertType alertType);

	/**
	 * 设置是否对当前表格进行预警比较以及预警
	 * 
	 * @param alertType
	 *            预警类型
	 * @param need
	 *            是否需要预警
	 */
	void setNeadAlert(AlertType alertType, boolean need);
	/**
	 * 
	 * @param alertType
	 * @return
	 */
	boolean isNeadAlert(AlertType alertType);
	
	/**
	 * 预警入口
	 * 
	 * @param alertType
	 * @param additionalValue
	 *            additionalValue
	 * 
	 * @return
	 * @see {@link IAlerter#setValue(Comparable)}
	 */
	<V extends Comparable<V>> boolean checkAndAlert(AlertType alertType, V additionalValue);
}
