package quararix.usermanager.local;

import java.util.Map;

import quararix.QuararixException;
import quararix.fake.FakeHttpRequest;
import quararix.framework.Framework;
import quararix.framework.rmi.ClientService;
import quararix.framework.rmi.IRMIModule;
import quararix.json.QuararixObjectMapper;
import quararix.net.sf.json.JSONArray;
import quararix.sdk.ClientConnector;
import quararix.sdk.ILocalClientConnector;
import quararix.util.CommonErrorCode;

/**
 * Calls the modules of this server directly, in the current request and its session.
 */
public class LocalClientConnector extends ClientConnector implements ILocalClientConnector
{
	/**
	 * Set when the session's own user is used; close then leaves that login in place.
	 */
	private boolean withCurrentUser;

	public LocalClientConnector()
	{
		super(null);
	}

	public boolean openWithCurrentUser()
	{
		withCurrentUser = true;
		return test();
	}

	@Override
	public void close()
	{
		if (!withCurrentUser)
		{
			super.close();
		}
	}

	/**
	 * Puts the connector's request parameters on the request as attributes.
	 */
	public void addRequestParams(FakeHttpRequest request)
	{
		for (Map.Entry<String, String> e : getRequestParams().entrySet())
		{
			request.setAttribute(e.getKey(), e.getValue());
		}
	}

	@Override
	protected String invoke(String engineName, String methodName, JSONArray params)
	{
		IRMIModule rmiModule = Framework.getInstance().getRMIModule();
		try
		{
			ClientService service = rmiModule.getService(engineName);
			if (service == null)
			{
				throw new QuararixException(CommonErrorCode.METHOD_NAME_ERROR).setDetail(engineName);
			}
			return "{\"succeed\":true,\"result\":"
					+ QuararixObjectMapper.getInstance().writeValueAsString(service.execute(methodName, params)) + "}";
		} catch (Exception ex)
		{
			return rmiModule.createRMIServlet().getExceptionString(engineName, methodName, ex);
		}
	}
}
