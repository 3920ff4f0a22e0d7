package quararix.param;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies values for one parameter type. Implementations are registered by class against a
 * ParamType through IParameterPanelService.registerProvider. init receives the owning panel, and
 * close is the place to release what init acquired. The lookup methods answer with two-level
 * string lists, the same shape the panel passes back to its callers.
 */
public interface IParamValueProvider {

    /**
     * 初始化参数值提供器。
     * 
     * @param panel 参数面板。
     * 
     */
    void init(IParameterPanel panel);
    
    /**
     * 关闭参数值提供器。
     * 可以在这里释放不需要的资源。
     */
    void close();
    
    /**
     * 取得参数的静态默认值（单个）
     * @param param
     */
    ArrayList<String> getParamDefaultValue(IParameter param);
    
    /**
     * 获取olap 参数的 默认值
     * @param param olap参数
     * @return ArrayList<ArrayList<String>>，二维数组字符串
     */
    ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter param);
    
    /**
     * 取得参数根节点各值
     * 可参考{@link IParameterPanel}.
     *
     * @param param
     */
    ArrayList<ArrayList<String>> getParamRootValue(IParameter param);
    
    /**
     * 取得参数的待选值（tree和olap类型的父节点接口参数可忽略）
     * @param param
     */
    ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param);
    
    /**
     * 根据关键字查询符合的值
     * @param param
     * @param start,count
     */
    ArrayList<ArrayList<String>> getParamStandbyKeyWords(IParameter param,long start,int count,String conditions);
    
    /**
     * 获取参数值提供器中符合关键字的记录数
     * @param param
     * @param conditions
     */
    long getParamStandTotalRowsByConditions(IParameter param,String conditions);
    
    /**
     * 使用给定的父值取得某参数所有子值
     * @param param
     * @param value
     * @return ArrayList<ArrayList<String>>
     */
    ArrayList<ArrayList<String>> getParamChildValue(IParameter param,String value,String parentDisplayValue);
    
    /**
     * 用于取与参数相关联输出参数id列表（用于父子级关系）
     * @param param(DP、Page参数或其他类型参数)
     * @return List<String>（输出参数id列表）
     */
    List<String> getRelatedOutputParameterIdList(IParameter param);
    
    /**
     * 由默认值赋当前值
     * @param param
     */
    void setParamCurrentValueFromDefaultValue(IParameter param);
    
    /**
     * Keyword search in a tree parameter. parentValue is the node the search starts from, matching
     * startCode in IParameterPanel.searchTreeParamValueByKeyword.
     */
    ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(IParameter param,String keyword,String parentValue);
    
    /**
     * 检索olap参数值，条件为IVisitCondition
     * @param param 参数
     * @param condition olap参数检索条件
     * @param start 当前页
     * @param count 每页记录数
     * @return ArrayList<ArrayList<String>>,二维字符串数组
     */
    ArrayList<ArrayList<String>> searchOlapParamValue(IParameter param, Object condition, int start, int count);
    
    /**
     * 把所有待选值一次性加载到树态接口参数面板中.
     * 只有参数类型为树态接口参数时,此方法才有效.
     * 可参考{@link IParameterPanel}.
     * 
     * @param param
     */
    public ArrayList<ArrayList<String>> getParamTreeStandByValue(IParameter param);
    
    
    //获取Olap参数指定成员的下一级成员集合
    List<List<String>> getOlapParamMemberChildren(IParameter param, String cubeName,String memberUniqueName,int start,int count);
	//获取Olap参数指定层级根节点的子节点集合
    List<List<String>> getOlapParamHierarchyRootMembers(IParameter param,String cubeName,String hierarchyUniqueName,int start,int count);
	//获取Olap参数指定层级下的节点集合
    List<List<String>> getOlapParamLevelMembers(IParameter param,String cubeName,String levelUniqueName,int start,int count);
}
