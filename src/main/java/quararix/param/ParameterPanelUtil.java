package quararix.param;

import quararix.util.ReflectUtil;

/**
 * 用于获取参数面板服务。
 * <p>
 * 
 */
public final class ParameterPanelUtil {
    
    /**
     * It's private to avoid being instantiated. 
     */
    private ParameterPanelUtil()
    {        
    }
    
    /**
     * @return  - 返回参数面板服务
     */
	public static IParameterPanelService getParameterPanelService()
	{
	    // The implementation is loaded by class name through reflection, so renaming or moving
	    // ParameterPanelService only fails at runtime.
	    return ReflectUtil.getInstance("quararix.param.ParameterPanelService", IParameterPanelService.class);
	}
}
