package quararix.sdk;

import java.io.File;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Contract shared by connectors. open must succeed before service calls, and the caller must close
 * every InvokeResult returned by remoteInvoke. switchUser works only for a superuser, and noop
 * should be called periodically on long-idle pages to keep the session alive. test returns false
 * when the connection is not open or has timed out.
 */
public interface IClientConnector
{
	/**
	 * 获得本次连接HTTP Session对象,每个对象对应一个用户.
	 * 
	 * @return HTTP Session对象
	 */
	public HttpSession getSession();

	/**
	 * 获得Client Connector指定的Locale信息。Quararix Service调用均会遵循该locale信息来运行，以避免存储数据时的中文乱码问题。
	 * 
	 * @return Locale本地化对应信息
	 */
	public Locale getLocale();

	/**
	 * 设置Client Connector的Locale信息。Quararix Service调用均会遵循该locale信息来运行，以避免存储数据时的中文乱码问题。
	 * 
	 * @param locale
	 *            本地化对应信息
	 */
	public void setLocale(Locale locale);

	/**
	 * 以指定的用户登录Smartbi.
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @return true表示成功, false表示失败.
	 */
	public boolean open(String userName, String password);

	/**
	 * 尝试连接一个远程服务器，并获得一个Http状态。
	 * 
	 * @param urlPath
	 *            嵌入网页的url
	 * @param isEmbedSession
	 *            true代表嵌入了Session(带,号的emSSID)，false代表嵌入的是(带.号的ssID）.
	 * @return true表示成功，其他表示失败
	 */
	public boolean testConnection(String urlPath, boolean isEmbedSession);

	/**
	 * 从数据库中获得用户登录信息以进行登录。
	 * 
	 * <p>
	 * 登录信息是指从smartbi_loginInfo表中查询符合connectorID之间，从中获得用户名及登录信息登录。
	 * </p>
	 * 
	 * @return true表示成功，其他表示失败
	 */
	public boolean openFromDB(String userName, String password);

	/**
	 * 更改随后的调用的用户.
	 * <p>
	 * 此调用仅在超级用户登录时可用. 如果非超级用户调用，则会抛出security.only_superuser错误
	 * </p>
	 * <p>
	 * 此方法可用于掩饰超级用户，模拟成普通用户. 可用来方便调试普通用户权限等问题.
	 * </p>
	 * 
	 * @param switchUserName
	 *            要掩饰的用户名.
	 * @return true 如果成功.
	 */
	public boolean switchUser(String switchUserName);

	/**
	 * 用户退出系统
	 */
	public void close();

	/**
	 * 远程调用某个服务方法.
	 * <p>
	 * 注意，客户端应用程序应该调用close()方法以释放从该方法返回的InvokeResult结果集对象。
	 * </p>
	 * 
	 * @param engineName
	 *            服务(EJB,Bean,WebService）的名称, 如"CatalogService".
	 * @param methodName
	 *            方法名称, 如"getChildElements".
	 * @param paras
	 *            调用方法的参数数组.
	 * @return 返回结果集.
	 */
	public InvokeResult remoteInvoke(String engineName, String methodName, Object[] paras);

	/**
	 * 远程调用某个服务方法，常用来调用smartbi_upload.okr导入方法上传报表。
	 * <p>
	 * 其中params参数key含义如下：
	 * <p>
	 * key="subject" 待导入类型<br/>
	 * key="parentPath" 待导入节点
	 * <p>
	 * 返回值导入成功，则成功语句<br/>
	 * error 格式化为<br/>
	 * "error\nexceptionName\nerrorMsg"<br/>
	 * exceptionName 和errorMsg和catch到的异常类名和错误信息一致
	 * 
	 * @param engineName
	 *            服务(EJB,Bean,WebService）的名称
	 * @param methodName
	 *            方法名称
	 * @param paras
	 *            params参数key含义如下：
	 *            <p>
	 *            key="subject" 待导入类型<br/>
	 *            key="parentPath" 待导入节点
	 *            <p>
	 * @return 导入成功，则成功语句
	 * <br/>
	 *         error 格式化为
	 *         <p>
	 *         "error\nexceptionName\nerrorMsg"<br/>
	 *         exceptionName 和errorMsg和catch到的异常类名和错误信息一致
	 */
	public InvokeResult remoteMultipartInvoke(String engineName, String methodName, Object[] paras);

	/**
	 * 调用Smartbi Http 服务以下载资源。
	 * <p>
	 * 下载的资源可以是RPT报表，文件，图片等资源。窗体，页面等资源不可下载。
	 * </p>
	 * 
	 * @param urlFormat
	 *            URL格式
	 * @param contentType
	 *            MIME类型
	 * @param output
	 *            输出流
	 * @return true表示成功，false表示失败
	 */
	public boolean download(String urlFormat, String contentType, OutputStream output);

	/**
	 * 调用Smartbi Http 服务以下载资源。
	 * <p>
	 * 下载的资源可以是RPT报表，文件，图片等资源。窗体，页面等资源不可下载。
	 * </p>
	 * 
	 * @param urlFormat
	 *            URL格式
	 * @param contentType
	 *            MIME类型
	 * @param output
	 *            输出流
	 * @param encode
	 *            编码
	 * @return true表示成功，false表示失败
	 */
	public boolean download(String urlFormat, String contentType, OutputStream output, boolean encode);

	/**
	 * 客户端不执行任何操作代表心跳包.
	 * <p>
	 * 可用来保持session一直活着。对于长期不进行人为操作的页面，应该周期性地调用此方法以保持Session对象一直活着。
	 * </p>
	 */
	public void noop();

	/**
	 * 测试Client Connector是否已连接成功并能否进行正常请求.
	 * <p>
	 * 此方法会找最快速的向服务器请求来测试连接连通性。在连接未开启或连接超时会返回false.
	 * </p>
	 * 
	 * @return true表示成功，false表示失败。
	 */
	public boolean test();

	/**
	 * 返回Client Connector的Cookie信息.
	 * 
	 * @return Cookie
	 */
	public String getCookie();

	/**
	 * 配置ClientConnector的Cookie。
	 * 
	 * @param value
	 *            Cookie
	 */
	public void setCookie(String value);

	/**
	 * 获得所有请求参数。
	 * 
	 * @return Map集合
	 */
	public Map<String, String> getRequestParams();

	/**
	 * 配置请求参数。
	 * 
	 * @param requestParams
	 *            Map集合
	 */
	public void setRequestParams(Map<String, String> requestParams);

	/**
	 * 上传文件到指定地址，返回信息仅返回json的服务方法可用。
	 * 
	 * @param strPostUrl
	 *            URL地址
	 * @param textParams
	 *            非文件参数，Key-Value格式的Map集合
	 * @param fileParams
	 *            文件参数，需要上传的文件File对象
	 */
	public String upload(String strPostUrl, Map<String, String> textParams, Map<String, File> fileParams);
}
