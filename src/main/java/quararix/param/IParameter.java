package quararix.param;

import quararix.freequery.expression.ParamValue;
import quararix.repository.IObjectPoolNotifier;
import quararix.repository.IResource;

/**
 * <p>参数对象接口。
 * <p>
 * <p>一个参数面板对象一般由多个参数对象组成，
 * <li>1 一般用名称（getName()方法）标识某个参数；
 * <li>2 参数面板对象（{@link IParameterPanel}）中， 
 *  每个参数对象有唯一的Id，参数的Id由getId()方法取得；
 * <p>
 * 
 */
public interface IParameter extends IResource,IObjectPoolNotifier
{
    /**
     * 取得参数的id。
     */
    @Override
    public String getId();
    
	/**
	 * 取得参数的系统名。
	 */
	@Override
	public String getName();

	/**
	 * 取得参数的别名。
	 */
	@Override
	public String getAlias();
	
	/**
	 * 设置参数的值。
	 * @param value - 标准值
	 * @param displayValue - 显示值
	 */
	public void setValue(String value, String displayValue);
	
    /**
     * 取得参数的用于存储的值。
     */
    public ParamValue getParamValue();
	
    /**
     * 取得参数的类型。
     */
	public ParamType getParamType();

	/**
	 * 取得参数的标准值。
	 * @return - 如果参数的值没有设定，返回null。
	 */
	public String getValue();

	/**
	 * 取得参数的显示值。
	 * @return - 如果参数的值没有设定，返回null。
	 */
	public String getDisplayValue();

	/**
	 * 是否参数的值已经设定。
	 */
	public boolean hasValue();

	/**
	 * 取得参数使用的控件定义xml字符串（如日期选择器，静态列表，动态列表等）。
	 */
	public String getComponentDefine();
	
	/**
	 * 该参数控件是否支持多选,若参数类型为计算，则要到其关联的参数上判断
	 */
	public boolean isMultSelect();
	
	/**
	 * No format for this text is fixed by the interface, so code that parses it depends on the
	 * implementation.
	 */
	public String getExtension();
	
    public boolean isManual();
    
    /**
     * 获取参数的默认值
     * @return  - 返回参数的默认值
     */
    String getDefaultValue();
	
}
