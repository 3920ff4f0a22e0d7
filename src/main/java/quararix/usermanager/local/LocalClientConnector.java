/*
 * Runs engine methods through the framework's RMI module in this process and returns their result
 * as a string. invoke reports a failure as a returned string instead of throwing.
 * openWithCurrentUser and addRequestParams always throw UnsupportedOperationException.
 */
package quararix.usermanager.local;

import quararix.fake.FakeHttpRequest;
import quararix.framework.Framework;
import quararix.framework.rmi.IRMIModule;
import quararix.framework.rmi.RMIServlet;
import quararix.net.sf.json.JSONArray;
import quararix.sdk.ClientConnector;
import quararix.sdk.ILocalClientConnector;

/**
 * Calls the modules of this server directly, in the current request and its session.
 */
public class LocalClientConnector extends ClientConnector implements ILocalClientConnector
{
	public LocalClientConnector()
	{
		super(null);
	}

	public boolean openWithCurrentUser()
	{
		throw new UnsupportedOperationException("openWithCurrentUser");
	}

	public void addRequestParams(FakeHttpRequest request)
	{
		throw new UnsupportedOperationException("addRequestParams");
	}

	@Override
	protected String invoke(String engineName, String methodName, JSONArray params)
	{
		IRMIModule rmiModule = Framework.getInstance().getRMIModule();
		try
		{
			return RMIServlet.getResultString(rmiModule, engineName, methodName, params);
		} catch (Exception ex)
		{
			// Any exception is caught here, so callers always get a string: an error text built by
			// a new servlet from the same module.
			return rmiModule.createRMIServlet().getExceptionString(engineName, methodName, ex);
		}
	}
}
