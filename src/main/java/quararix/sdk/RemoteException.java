/*
 * Unchecked exception that carries a server-side error message and, when given, the raw JSON
 * result it came from.
 */
package quararix.sdk;

import quararix.net.sf.json.JSONObject;

/**
 * 以RPC或Rest方式调用Smartbi Service时，当服务本身抛出异常时，客户端对应得到该异常。
 * 
 */
public class RemoteException extends RuntimeException
{

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the message-only constructor is used.
	 */
	private JSONObject originalResult;//原始调用错误结果

	public RemoteException(String msg)
	{
		super(msg);
	}

	public RemoteException(String msg, JSONObject originalResult)
	{
		super(msg);
		this.originalResult = originalResult;
	}

	public JSONObject getOriginalResult()
	{
		return originalResult;
	}

}
