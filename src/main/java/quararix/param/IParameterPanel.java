package quararix.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import quararix.freequery.expression.ParamValue;

/**
 * 参数面板。
 * <p>
 * 一个参数面板一般包含多个参数对象（{@link IParameter}），
 * 参数面板与参数是一对多的关系。
 * <p>
 * 参数面板对象的创建：通过调用{@link IParameterPanelService#openParameterPanel()}来得到一个
 * IParameterPanel对象；<br>
 * 参数面板对象的删除：通过调用{@link IParameterPanel#close()}将参数面板对象关闭；<br>
 */
public interface IParameterPanel
{
    /**
	 * 将参数放入参数面板。
	 * @param param
	 */
	public void addParameter(IParameter param);
	
	/**
	 * 将参数从参数面板中移除出去。
	 * @param paramName
	 */
	public void removeParameter(String paramName);
	
	/**
	 * 取得接口参数的待选值
	 * @param paramName
	 */
	Object getParameterStandByValue(String paramName);
	
	/**
	 * 关闭参数面板。
	 * <p>一般来说，一个参数面板对象，不再使用时，要及时关闭，以进行相关资源的释放。
	 */
	public void close();
	
    /**
     * 取得参数面板对象的ClientId。
     */
	public String getClientId();

    /**
     * 取得参数的用于存储的值。
     */
	public Map<String, ParamValue> getParamValues();

	/**
	 * 取得参数面板对象的序列化内容。
	 */
	public String getParamValuesAsString();
	
	/**
	 * 修改参数面板中参数的值。
	 * <p>
	 * 因为新的参数值可能会影响其他参数的待选值（如A参数设定为某一个值的时候，B参数只有2个可选值，C参
	 * 数在B参数有值的时候只有2个可选值），因此这个方法也可能把间接受这个参数影响的其他参数值也进
	 * 行更新（如上例，B参数和C参数都被修改掉了）。
	 * @param clientId - 要设定的参数客户端Id。
	 * @param value - 要设定的参数标准值。
	 * @param displayValue - 要设定的参数显示值。
	 */
	public boolean setParameterValue(String clientId, String value, String displayValue);
	
	/**
	 * 取得参数面板中一个参数的静态默认值（可能是多个）。
	 * @param paramName - 参数名称。
	 */
	ArrayList<String> getParamDefaultValue(String paramName);
	
	/**
	 * Takes the parameter name like getParamDefaultValue, but returns rows of strings, as
	 * IParamValueProvider.getOlapParamDefaultValue does.
	 */
	ArrayList<ArrayList<String>> getOlapParamDefaultValue(String paramName);
	
	/**
	 * 取得参数面板中一个参数的根节点各值
	 * @param clientId - 参数客户端Id。
	 */
	ArrayList<ArrayList<String>> getParamRootValue(String clientId);
	
	/**
	 * 取得参数面板中一个参数的静态待选值。
	 * @param paramName - 参数名称。
	 */
	ArrayList<ArrayList<String>> getParamStandbyValue(String paramName);
	
	
	/**
	 * 是否获取后发生序列化(所有的参数,默认都是false),
	 * 由于传输大数据时，序列化比较慢,而且存在java堆内存溢出的可能，所以慎用！
	 * @param enableSerializable
	 */
	void setEnableSerializable(boolean enableSerializable);
	
	/**
	 * 获取参数值提供器中符合关键字的记录数
	 * @param paramName
	 * @param conditions
	 */
	long getParamStandTotalRowsByConditions(String paramName,String conditions);
	
	/**
	 * 分页根据关键字查询符合条件的数据
	 * @param paramName
	 * @param start
	 * @param count
	 * @param conditions
	 */
	ArrayList<ArrayList<String>> getParamStandbyKeyWords(String paramName,long start,int count,String conditions);
	
	/**
	 * 取得参数面板中一个参数的子值。
	 * @param clientId - 参数客户端Id。
	 * @param value - 父值。
	 * @param displayValue - 父值显示值。
	 */
	ArrayList<ArrayList<String>> getParamChildValue(String clientId,String value,String displayValue);
	
	/**
     * 用于取与参数相关联输出参数id列表（用于父子级关系）
	 * @param clientId - 参数客户端Id。（输入参数）
     * @return List<String>（输出参数id列表）
     */
	List<String> getRelatedOutputParameterIdList(String clientId);
	
	/**
	 * Lookups on this panel use two different keys: some methods take the parameter name and
	 * others the client id. Check which one a call expects before passing it a key from this map.
	 */
	public Map<String, IParameter> getParams();
	
	/**
	 * Takes the parameter object itself rather than a name or client id, like the provider method
	 * of the same name.
	 */
	void setParamCurrentValueFromDefaultValue(IParameter param);
	
	/**
	 * 取得参数面板中树形接口参数符合条件的指定数量的值。
	 * @param clientId - 参数客户端Id。
	 * @param keyword - 关键字。
	 * @param startCode - 开始节点的code
	 */
	ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(String clientId, String keyword, String startCode);
	
	/**
	 * 按条件取得参数面板中olap参数的待选值。
	 * @param clientId - 参数客户端Id。
	 * @param condition - olap参数过滤条件的condition
	 * @param start - 起始位置
	 * @param count - 数量
	 */
	ArrayList<ArrayList<String>> searchOlapParamValue(String clientId, Object condition, int start, int count);

	/**
	 * 指定的参数是否已经有值。
	 * @param clientId - 参数客户端Id。
	 */
	boolean hasParameterValue(String clientId);

	/**
	 * 取得参数面板中的参数对象。
	 * @param clientId - 参数客户端Id。
	 */
	IParameter getParameter(String clientId);
	
	/**
	 * 取得参数面板对象中，用于显示一个参数的界面的component xml定义。
     * @param clientId - 参数客户端Id。
	 */
	String getParameterComponentDefine(String clientId);

	/**
	 * 取得参数面板对象中某参数的值。
     * @param clientId - 参数客户端Id。
	 */
	String[] getParameterValue(String clientId);
	
	/**
	 * Loads every standby value in one call. According to the provider's contract, this only has
	 * an effect for tree interface parameters, so a large tree arrives all at once.
	 */
	ArrayList<ArrayList<String>> getParamTreeStandByValue(String paramName);
	
	
	 /**
     * 查询olap参数下一级成员集合
     */
	List<List<String>> getOlapParamMemberChildren(String clientId, String cubeName, String memberUniqueName, int start, int count);
    
    
	/**
     * 获取Olap参数指定层级根节点的子节点集合
     */
	List<List<String>> getOlapParamHierarchyRootMembers(String clientId, String cubeName,String hierarchyUniqueName,int start,int count);
    
    
	/**
     * 获取Olap参数指定层级下的节点集合
     */
	List<List<String>> getOlapParamLevelMembers(String clientId, String cubeName,String levelUniqueName,int start,int count);
	
	
	//设置参数面板父id
	public void setParentPanelClientId(String parentClientId);
	
	//获取参数面板的上级面板id
	public String getParentPanelClientId();
	
	//使用XML加载参数
	public void load(String xml);
	
}
