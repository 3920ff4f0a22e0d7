/*
 * Turns each call on a service interface proxy into one connector remoteInvoke with this handler's
 * service name, the method name and the arguments, then binds the JSON result to the method's
 * generic return type through one shared Jackson mapper. The mapper hands JSONObject, JSONArray
 * and non-JDK interfaces to NodeDeserializer. For an interface it builds a proxy over the parsed
 * tree, and each getter on that proxy calls convert again on the child node. Nested interfaces,
 * lists of them and dates are therefore bound when a getter is called, not when the result
 * arrives.
 */
package quararix.sdk;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;

import smartbixlibs.com.fasterxml.jackson.core.JsonParser;
import smartbixlibs.com.fasterxml.jackson.databind.BeanDescription;
import smartbixlibs.com.fasterxml.jackson.databind.DeserializationConfig;
import smartbixlibs.com.fasterxml.jackson.databind.DeserializationContext;
import smartbixlibs.com.fasterxml.jackson.databind.DeserializationFeature;
import smartbixlibs.com.fasterxml.jackson.databind.JavaType;
import smartbixlibs.com.fasterxml.jackson.databind.JsonDeserializer;
import smartbixlibs.com.fasterxml.jackson.databind.JsonNode;
import smartbixlibs.com.fasterxml.jackson.databind.ObjectMapper;
import smartbixlibs.com.fasterxml.jackson.databind.deser.Deserializers;
import smartbixlibs.com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import smartbixlibs.com.fasterxml.jackson.databind.module.SimpleModule;
import smartbixlibs.com.fasterxml.jackson.databind.node.NullNode;

/**
 * Sends each call on a service interface to the connector and turns the JSON result into the
 * method's generic return type. A result of a project interface type (e.g. IUser) becomes a proxy
 * whose getters read the JSON object's properties (getName() reads "name"); a date is read from its
 * milliseconds or from the server's text "yyyy-MM-dd HH:mm:ss".
 */
public class RemoteInvocationHandler implements InvocationHandler
{
	/**
	 * Unknown properties are ignored, so a server object carrying more fields than the target bean
	 * declares still binds instead of failing.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
			.registerModule(new SimpleModule()
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void setupModule(SetupContext context)
				{
					context.addDeserializers(new Deserializers.Base()
					{
						@Override
						public JsonDeserializer<?> findBeanDeserializer(JavaType type, DeserializationConfig config,
								BeanDescription beanDesc)
						{
							// Answering null for any other type lets Jackson build its usual
							// deserializer for it.
							Class<?> c = type.getRawClass();
							// Names beginning with "java" keep JDK interfaces such as List and Map
							// on Jackson's own handling, so collections of proxies still bind
							// element by element.
							return c == JSONObject.class || c == JSONArray.class
									|| (c.isInterface() && !c.getName().startsWith("java")) ? new NodeDeserializer(c) : null;
						}
					});
				}
			});

	private final ClientConnector connector;

	private final String serviceName;

	public RemoteInvocationHandler(ClientConnector connector, String serviceName)
	{
		this.connector = connector;
		this.serviceName = serviceName;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		// toString, hashCode and equals run against this handler itself and are never sent to the
		// server.
		if (method.getDeclaringClass() == Object.class)
		{
			return method.invoke(this, args);
		}
		// args is null for a method without parameters; remoteInvoke then sends an empty array. An
		// error answer is raised from remoteInvoke and propagates out of the proxy call.
		Object result = connector.remoteInvoke(serviceName, method.getName(), args).getResult();
		// Putting the result into a one-element JSONArray and taking element 0 yields it as a
		// Jackson JsonNode, whatever its JSON kind: object, array, text, number or null.
		return method.getReturnType() == void.class ? null
				: convert(new JSONArray().put(result).getElements().get(0), method.getGenericReturnType());
	}

	private static Object convert(JsonNode node, Type type) throws IOException
	{
		// constructType keeps generic arguments, so List<IUser> binds each element to a proxy. A
		// missing node is replaced by NullNode, so an absent property reads as JSON null rather
		// than passing null to the reader.
		return MAPPER.readerFor(MAPPER.constructType(type)).readValue(node == null ? NullNode.getInstance() : node);
	}

	/**
	 * Jackson property name of a getter: "getName" gives "name", "getURL" gives "url".
	 */
	private static String propertyName(String methodName)
	{
		// The caller passes only names starting with "get" or "is". Trace for "getURLPath": the
		// rest is "URLPath"; U, R, L and P are uppercase and lowered, 'a' ends the loop, giving
		// "urlpath". "isEnabled" gives "enabled".
		char[] name = methodName.substring(methodName.startsWith("is") ? 2 : 3).toCharArray();
		for (int i = 0; i < name.length && Character.isUpperCase(name[i]); i++)
		{
			name[i] = Character.toLowerCase(name[i]);
		}
		return new String(name);
	}

	/**
	 * Binds a JSON value to JSONObject, JSONArray or a getter-only proxy of an interface.
	 */
	private static final class NodeDeserializer extends StdDeserializer<Object>
	{
		private static final long serialVersionUID = 1L;

		NodeDeserializer(Class<?> type)
		{
			super(type);
		}

		@Override
		public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException
		{
			// The whole value is read into a tree here; the proxy keeps that tree and converts a
			// property only when its getter is called.
			JsonNode node = p.readValueAsTree();
			// handledType is the class given to the constructor by findBeanDeserializer.
			if (handledType() == JSONObject.class)
			{
				return new JSONObject(node.toString());
			}
			if (handledType() == JSONArray.class)
			{
				return JSONArray.fromString(node.toString());
			}
			// The proxy is created in the interface's own class loader and answers every call from
			// the captured node.
			return Proxy.newProxyInstance(handledType().getClassLoader(), new Class[] { handledType() }, (proxy, m, a) -> {
				if (m.getDeclaringClass() == Object.class)
				{
					// equals is identity of the proxy and hashCode the identity hash, so two
					// proxies over equal JSON are not equal; toString gives the JSON text.
					return "toString".equals(m.getName()) ? node.toString()
							: "equals".equals(m.getName()) ? (Object) (proxy == a[0]) : System.identityHashCode(proxy);
				}
				// Only getters without parameters are served; a setter, any other method, or a
				// getter taking arguments throws UnsupportedOperationException.
				if (!m.getName().startsWith("get") && !m.getName().startsWith("is") || m.getParameterCount() > 0)
				{
					throw new UnsupportedOperationException(m.getName());
				}
				// The return type may be another interface, a list or a date, each bound again
				// through the shared mapper.
				return convert(node.get(propertyName(m.getName())), m.getGenericReturnType());
			});
		}
	}
}
