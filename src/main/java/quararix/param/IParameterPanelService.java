package quararix.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;
import quararix.repository.IDAOModule;
import quararix.state.IStateModule;

/**
 * <p>参数面板管理模块。
 * <p>
 * ATTENTION：使用下面的方法必须检查参数面板是否存在！否则可能会造成空指针！
 * 
 */
@WebService
@RemoteInterface
public interface IParameterPanelService extends IModule
{
	/**
	 * Binds a parameter type to the provider class that supplies its values. getProviderClassMap
	 * exposes these bindings, and the binding is by class, not by instance. Almost every method
	 * below takes a panel clientId, and, as the interface note says, they assume that panel
	 * exists. Confirm it through getParameterPanel first, or a missing panel can end in a
	 * NullPointerException. The parameter id argument is named id, name or paramName depending on
	 * the method, but the docs describe it as the parameter id in each case. getParamChildValue
	 * returns rows of strings, while getParamAllChildrenValue returns the same kind of data as an
	 * XML string. setParamValue reports failure by returning false rather than by throwing. The
	 * OLAP search and member methods take int start and count, while the panel's keyword paging
	 * takes a long start.
	 */
	public void registerProvider(ParamType paramType, Class<? extends IParamValueProvider> clazz);
	/**
     * 打开参数面板。
     * 
	 * @return 返回一个打开后的参数面板服务对象，客户端可以通过它对参数面板进行操作。
	 */
	public IParameterPanel openParameterPanel();
	
	 /**
	 * 根据父节点的标准值与显示值取得参数的子值。
     * 
	 * @param clientId - 参数面板客户端id（可满足业务方参数传递）。
	 * @param id - 参数id。
	 * @param value - 父节点标准值。
	 * @param parentDisplayValue - 父节点显示值。
	 * @return - ArrayList<ArrayList<String>>,参数待选值
	 */
	public ArrayList<ArrayList<String>> getParamChildValue(String clientId,String id,String value,String parentDisplayValue);
    
	/**
	 * 取得参数的所有子值。
	 * @param clientId - 参数面板客户端id（可满足业务方参数传递）。
	 * @param id - 参数id。
	 * @param value - 父节点标准值。
	 * @param parentDisplayValue - 父节点显示值。
	 * @return - 树参数所有子值xml
	 */
	public String getParamAllChildrenValue(String clientId, String id,String value,String parentDisplayValue); 
	
	 /**
	 * 用于取得某参数的根值（用于初始显示）。
	 *
     * @param clientId - 参数面板客户端id（可满足业务方参数传递）。
     * @param name - 参数id。
	 * @return - ArrayList<ArrayList<String>>,参数待选值 - 参数由列值构成的二维表
	 */
	public ArrayList<ArrayList<String>> getParamRootValue(String clientId,String name);
	
	/**
	 * 根据不同类型参数返回默认值（单个）。
	 * @param clientId - 参数面板客户端id（可满足业务方参数传递）。
	 * @param paramName - 参数id
	 * @return - ArrayList<String>,参数默认值
	 */	
	public ArrayList<String> getParamDefaultValue(String clientId,String paramName);
		
	/**
	 *  用于动态参数取其所有待选值。
	 * @param clientId - 参数面板客户端id（可满足业务方参数传递）。
     * @param name - 参数id
	 * @return - ArrayList<ArrayList<String>>,参数待选值 - 参数由列值构成的二维表
	 */
	public ArrayList<ArrayList<String>> getParamStandbyValue(String clientId,String name);
	
	/**
	 * 设定参数的值。
	 * @param clientId - 参数面板客户端id（可满足业务方参数传递）。
	 * @param name - 参数id。
     * @param value - 参数标准值。 
     * @param displayValue - 参数显示值。
     * 
     * @return - 返回true表示参数值更新成功，返回false表示参数值更新失败
	 */
	public boolean setParamValue(String clientId,String name,String value,String displayValue);
	
	/**
	 * 根据id获取参数面板对象。
	 * @param clientId - 参数面板客户端id（可满足业务方参数传递）。
     * @return 返回参数面板对象。
	 */
	public IParameterPanel getParameterPanel(String clientId);
	
	/**
	 * 获取olap参数面板的待选数据
	 * @param clientId - 参数客户端id
	 * @param paramId - 参数id
	 * @param condition - 参数访问条件
	 * @param start - 起始位置
	 * @param count - 数量
	 * @return - ArrayList<ArrayList<String>>, 参数待选值 - 参数由列值构成的二维表
	 */
	public ArrayList<ArrayList<String>> searchOlapParamValue(String clientId, String paramId, Object condition, int start, int count);
	
	/**
     * 取得参数的值。
	 * @param clientId - 参数客户端id（可满足业务方参数传递）。
     * @param paramName - 参数名称。
     * @return - 返回参数的值。
     */
    public String[] getParameterValue(String clientId,String paramName);
	
	/**
     * 用于取得与参数相关联输出参数id列表（用于父子级关系）
     * @param clientId - 参数面板客户端id（可满足业务方参数传递）。
     * @param id - 参数id。
     * @return List<String>(输出参数id列表)
     */	
	public List<String> getRelatedOutputParameterIdList(String clientId, String id);
	
	 /**
	 * 跨平台时使用
	 *
     * @param clientId - 参数面板客户端id（可满足业务方参数传递）。
     * @param paramName - 参数id。
	 * @return - ArrayList<ArrayList<String>> 参数待选值 - 参数由列值构成的二维表
	 */
	public ArrayList<ArrayList<String>> getParamChildValueWS(String clientId,String paramName,String parentCode,String parentName);
	
	 /**
     * 查询Olap参数下一级成员集合
     * @param clientId - 参数客户端id（可满足业务方参数传递）。
     * @param name - 参数id
     * @param cubeName - 参数所在cube
     * @param memberUniqueName - Olap参数父节点uniqueName
     * @param start -查询起始值
     * @param count - 显示节点个数
     * @return List<List<String>> 查询到的下一级成员集合
     */
    public List<List<String>> getOlapParamMemberChildren(String clientId, String name,String cubeName, String memberUniqueName, int start, int count);
    
	/**
     * 获取Olap参数指定层级根节点的子节点集合
     */
    public List<List<String>> getOlapParamHierarchyRootMembers(String clientId, String name,String cubeName,String hierarchyUniqueName,int start,int count);
    
	/**
     * 获取Olap参数指定层级下的节点集合
     */
    public List<List<String>> getOlapParamLevelMembers(String clientId, String name,String cubeName,
    		String levelUniqueName,int start,int count);
    
    /**
	 * 根据panelId获取排序好的递归输出参数list
	 *
	 * @param clientId 参数面板客户端id（可满足业务方参数传递）。
	 */
	public List<IParameter> getSortOutputParameterList(String clientId);
	
	/**
	 * @return 返回参数和参数值提供器的map
	 */
	Map<ParamType, Class<? extends IParamValueProvider>> getProviderClassMap();

	/**
	 * 获取daoModule
	 */
	IDAOModule getDaoModule();
	
	/**
	 * 获取stateModule
	 */
    IStateModule getStateModule();
    
    /**
     * 获取参数信息
     * @param paramName - 参数名称
     * @return 相应的参数信息
     */
    String getUserParamInfo(String paramName);
    
	/**
	 * 格式化日期型参数值
	 * @param value 源参数值，格式为源格式
	 * @param sourceFormat 源日期格式
	 * @param targetFormat 目标日期格式
	 */
	String formatDateValue(String value, String sourceFormat,String targetFormat);
}
