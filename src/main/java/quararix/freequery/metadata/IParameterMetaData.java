package quararix.freequery.metadata;

import java.util.List;

import quararix.param.IParameter;

/**
 * 获取某个资源下的参数信息
 * 
 *
 */
public interface IParameterMetaData {

	/**
	 * 不管是否用户可访问，都必须可以获取到资源下的参数列表
	 * @param resourceId
	 * @return
	 */
	public List<IParameter> getParams(String resourceId);
	
}
