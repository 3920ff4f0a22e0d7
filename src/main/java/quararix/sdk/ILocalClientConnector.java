package quararix.sdk;

import quararix.fake.FakeHttpRequest;

/**
 * Adds operations that work only in local service API mode, such as logging in as the current
 * user.
 */
public interface ILocalClientConnector extends IClientConnector
{
	/**
	 * 以当前用户登录系统.
	 * <p>
	 * 此调用仅在本地服务API模式下可用.
	 * </p>
	 * <p>
	 * 以当前用户在本地登录系统。
	 * </p>
	 * 
	 * @return true 如果成功.
	 */
	public boolean openWithCurrentUser();

	/**
	 * 添加请求参数。
	 * 
	 * @param request
	 *            HttpServlet请求
	 */
	public void addRequestParams(FakeHttpRequest request);
}
