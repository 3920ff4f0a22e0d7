/*
 * Chooses which ClientConnector subclass to build for a server url. A null url loads a class by
 * name through the context class loader and calls its no-argument constructor; a non-null url goes
 * to the String constructor of the class named under the key ClientConnector in
 * clientconnector.properties. Any failure along the way is logged, and the plain ClientConnector
 * is built instead, so the result is never null.
 */
package quararix.sdk;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

import quararix.debug.Tools;
import quararix.util.StreamUtil;

public final class ClientConnectorFactory
{

	private ClientConnectorFactory()
	{
	}

	/**
	 * 获得参数url对应的ClientConnector对象。
	 * <p>
	 * 对应的ClientConnector对象由系统配置文件clientconnector.properties确定。
	 * </p>
	 * <p>
	 * 如果配置文件不存在，会创建ClientConnector。
	 * </p>
	 * <p>
	 * 如果配置其中存在配置名为“ClientConnector”的Key，则会创建配置类的实例。
	 * </p>
	 * 
	 * @param url
	 *            url地址
	 * @return ClientConnector对象
	 */
	@SuppressWarnings("rawtypes")
	public static ClientConnector getClientConnector(String url)
	{
		ClientConnector clientConnector = null;
		try
		{
			if (url == null)
			{
				Class c = Tools.getContextClassLoader().loadClass("quararix.usermanager.local.LocalClientConnector");
				Constructor constructor = c.getConstructor();
				clientConnector = (ClientConnector) constructor.newInstance();
			}
			else
			{
				InputStream pis = StreamUtil.getResourceAsStream(Tools.getContextClassLoader(),
						"clientconnector.properties");
				if (pis != null)
				{
					ResourceBundle bundle;
					// The properties stream is closed as soon as the bundle is read, before the
					// class is looked up.
					try (pis)
					{
						bundle = new PropertyResourceBundle(pis);
					}
					// A file without this key makes getString throw MissingResourceException,
					// which the catch below logs before the fallback applies.
					String connectorClassName = bundle.getString("ClientConnector");
					Class c = Tools.getContextClassLoader().loadClass(connectorClassName);
					Constructor constructor = c.getConstructor(String.class);
					clientConnector = (ClientConnector) constructor.newInstance(url);
				}
			}

		} catch (Exception e)
		{
			Logger.getLogger(ClientConnectorFactory.class).error(e.getMessage(), e);
		}

		// Reached when the properties file is absent or any lookup or reflective step failed; with
		// a null url this builds ClientConnector(null).
		if (clientConnector == null)
		{
			clientConnector = new ClientConnector(url);
		}

		return clientConnector;
	}
}
