/*
 * Parameter error codes whose display text is looked up per constant name through a shared message
 * helper.
 */
package quararix.param;

import quararix.util.MessageHelper;

public enum ParamErrorCode {
	PARAM_TYPE_ERROR,//参数类型错误,无法生成对应参数值
	USER_PARAMS_EXCEED_LIMIT,//用户参数数量达到系统设定上限值
	PARAMS_Log_Back_In,//用户没有参数值了，请重新登入尝试。
	PARAM_PANEL_CLIENT_ID_ERROR,//参数面板封闭异常，参数面板不存在,
	GET_PARAM_DEFAULT_VALUE_ERROR,//获取参数默认值时出错
	TREE_PARAM_CHILDREN_TO_MOUCH_ERROR;//过滤树参数子节点抛出的异常
	 
    private static final MessageHelper HELPER = MessageHelper.getInstance(ParamErrorCode.class);
    
	@Override
	public String toString()
	{
		// Returns the message keyed by the constant's name rather than the name itself.
		return HELPER.getMessage(this.name());
	}
}
