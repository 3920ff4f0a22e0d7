package quararix.freequery.report;

import quararix.freequery.util.ComponentType;
import quararix.freequery.util.DropDownTreeExtendType;
import quararix.freequery.util.ParamExprType;
import quararix.net.sf.json.JSONObject;
import quararix.oltp.IDataSource;
import quararix.param.IParameter;
import quararix.util.ValueType;

/**
 * A report parameter. Its value, default and standby (successor) expressions are each typed by
 * ParamExprType.
 */
public interface IReportParameterBO extends IParameter {
    
    /**
     * The IParameter this report parameter refers to.
     */
    public IParameter getReferencedParameter();
    
    public void setAlias(String alias);
    /**
     * 设置参数编号，过程中会检查id唯一性
     * @param id
     */
    public void setId(String id);
    /**
     * 设置参数编号，不检查，应用的场景是：已经把id组合在parameterlist里面了
     * @param id
     */
    public void setIdNoCheck(String id);

    /**
     * Sets both the parameter ID and its field ID in one call. Unlike setId, it carries no
     * uniqueness check in its contract.
     */
    public void setFixedId(String paramId, String fieldId);
    
    /**
     * 设置参数的值
     * @param value
     */
    public void setValue(String value);
    
    /**
     * 重要，用于界面上的selectorItems的结果集
     */
    public void setDisplayValue(String val);

    /**
     * 
     * @return 参数的选择器类型，目前支持下拉，编辑
     */
    public ComponentType getComponentType();

    /**
     * getDataSourceId and getDataSourceName give the ID and name of this source.
     */
    public IDataSource getDataSource();
    /**
     * 
     * @return 参数的默认值的类型
     */
    public ParamExprType getDefaultType();
    /**
     * 
     * @return 参数的默认值
     */
    @Override
    public String getDefaultValue();
    /**
     * 
     * @return 后继参数的默认值类型
     */
    public ParamExprType getStandByType();
    /**
     * 
     * @return 后继参数的默认值
     */
    public String getStandByValue();
    /**
     * 
     * @return 参数的type
     */
    public ValueType getType();

    /**
     * Redeclared only to document it. Java does not force implementors to override hashCode.
     */
    @Override
    public int hashCode();
    /**
     * 
     * @return 是否要显示
     */
    public boolean isDisplay();
    /**
     * 
     * @param componentDefine 控件的选择器定义信息
     */
    public void setComponentDefine(String componentDefine);
    /**
     * 参数的选择器类型，目前支持下拉，编辑
     */
    public void setComponentType(ComponentType componentType);
    /**
     * 
     * @param defaultType 参数默认值的类型
     */
    public void setDefaultType(ParamExprType defaultType);
    /**
     * 
     * @param defaultValue 参数默认值
     */
    public void setDefaultValue(String defaultValue);
    /**
     * 
     * @param desc 参数中文名称
     */
    public void setDesc(String desc);
    /**
     * 
     * @param host 是否要显示
     */
    public void setDisplay(boolean host) ;

    /**
     * Flags the parameter as manually set.
     */
    public void setManual(boolean manual);

    /**
     * 
     * @param name 参数名称
     */
    public void setName(String name);
    /**
     * 
     * @param standByType 后继参数的默认值类型
     */
    public void setStandByType(ParamExprType standByType);
    /**
     * 
     * @param standByValue 后继参数的默认值
     */
    public void setStandByValue(String standByValue);
    /**
     * 
     * @param type 参数type
     */
    public void setType(ValueType type);
    
    /**
     * 
     * @return 层次类型参数，恒为常量
     */
    public ParamExprType getRootType();

    /**
     * 
     * @param rootType 层次类型参数，恒为常量
     */
    public void setRootType(ParamExprType rootType);

    /**
     * 
     * @return 层次类型参数，被选中节点在数据库中的值
     */

    public String getCheckedInStandby();
    
    /**
     * 
     * @param str 层次类型参数，被选中节点在数据库中的值
     */
    public void setCheckedInStandby(String str);

    /**
     * 
     * @return 层次类型参数，根节点显示在ui界面上的值
     */
    public String getRootValue();

    /**
     * 
     * @param str 层次类型参数，根节点显示在ui界面上的值
     */
    public void setRootValue(String str);
    
    /**
     * Tree extension type and multi-select apply to drop-down tree selectors.
     */
    public DropDownTreeExtendType getTreeExtType();
    public void setTreeExtType(DropDownTreeExtendType dpType);
    public void setMultSelect(boolean isMultSelect);
    
    /**
     * 层次类型参数，其根节点是否可以选中
     * @return
     */
    public boolean isCheckDescendents();
    
    /**
     * 层次类型参数，是否异步加载
     * @return
     */
    public boolean isLazyLoadChild();
    
    /**
	 * 克隆变量
	 * @return 
	 */
	public IReportParameterBO clone();
	
    /**
     * 参数的层次类型的描述 表达式
     */
    public String getCdValue();
    
    /**
     * 参数的层次类型的描述 表达式的注释
     * @param str
     */
    public void setCdValue(String str);
    
    /**
     * 参数的层次类型的描述 表达式
     */
    public String getCValue();
    
    /**
     * 参数的层次类型的描述 表达式的注释
     */
    public void setCValue(String str);
    
    /**
     * 参数控件显示值
     */
    public String getNameText();
    
    /**
     * 参数控件显示值
     * @param str
     */
    public void setNameText(String str);
    
    /**
     * 是否用表达式计算显示值(针对层次参数)
     * 1 用表达式计算
     * 0 使用真名称
     * @return
     */
    public boolean isUseDefaultValue();
    
    /**
     * 是否用表达式计算显示值(针对层次参数)
     * 1 用表达式计算
     * 0 使用真名称
     * @param b
     */
    public void setUseDefaultValue(boolean b);
    
    /**
     * 高级查询中参数设置的可缓存性
     * @return
     */
    public boolean isCacheable();
    
	/**
	 * 添加参数的扩展属性，可缺省
	 * 
	 * @param value
	 */
	public void setExtension(String value);
	
	/**
	 * 获取参数可缓存性的字符串值
	 * 
	 * @return
	 */
	public String getCacheableStr();
	
	/**
	 * 设置参数可缓存性的字符串值
	 * 
	 * @param value
	 */
	public void setCacheableStr(String value);
	
	/**
	 * 获取dataSourceId
	 * @return
	 */
	public String getDataSourceId();
	
	/**
	 * toJSONObject fills the given object in place rather than returning a new one. fromJSONObject
	 * reads the same form back.
	 */
	public void toJSONObject(JSONObject jObj );
	
	public void fromJSONObject(JSONObject jObj );
	
	public String getDataSourceName();
}
