/*
 * Exposes a module's public methods to remote callers by name. The constructor indexes the public
 * methods of the module's class. execute turns a JSON argument array into typed Java values using
 * each parameter's generic type. executeInternal then invokes the method on the module and
 * converts anything it throws into a QuararixException carrying a matching error code. Callers
 * that already hold Java arguments can call executeInternal directly.
 */
package quararix.framework.rmi;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import quararix.QuararixException;
import quararix.framework.IModule;
import quararix.json.QuararixObjectMapper;
import quararix.net.sf.json.JSONArray;
import quararix.util.CommonErrorCode;
import quararix.util.StringUtil;

import smartbixlibs.com.fasterxml.jackson.databind.JavaType;
import smartbixlibs.com.fasterxml.jackson.databind.JsonNode;
import smartbixlibs.com.fasterxml.jackson.databind.node.ArrayNode;

public class ClientService {
	private Map<String, Method> methodList = new HashMap<String,Method>();
	private IModule module;
	
	public ClientService(IModule module) {
		this.module = module;
		registerMethods();
	}
	
	private void registerMethods() {
		Class clz = module.getClass();
		// For runtime classes whose names start with this prefix, methods are read from the named
		// base class instead; if loading it fails, the runtime class is kept.
		if (clz.getName().startsWith("quararix.usermanager.UserManagerModule")) {
			try {
				clz = Class.forName("quararix.usermanager.UserManagerModule");
			} catch (ClassNotFoundException e) {
			}
		}
		Method[] methods = clz.getMethods();
		Method method = null;
		for (int i = 0;i<methods.length;i++) {
			method = methods[i];
			if ((method.getModifiers() & Modifier.PUBLIC) != 0) {
				// Keyed by simple name only, so overloads collapse to one entry. The entry kept is
				// the last in getMethods order, which the JDK leaves unspecified.
				methodList.put(method.getName(), methods[i]);
			}
		}
	}

	public IModule getModule() {
		return module;
	}
	
	public Object execute(String methodName,JSONArray jsonParams) {
		Object[] params = null;
		try{
			// A null or empty name, or an unknown one, gives METHOD_NAME_ERROR with the name
			// HTML-escaped in the detail.
			Method method = StringUtil.isNullOrEmpty(methodName)? null : methodList.get(methodName);
		if (method == null) {
			throw new QuararixException(CommonErrorCode.METHOD_NAME_ERROR).setDetail(StringUtil.replaceHTML(methodName));
		} else {
			Type[] typeParams = method.getGenericParameterTypes();
			ArrayNode nodeParams = jsonParams == null ? null : jsonParams.getElements();
			// A null array counts as zero arguments. A no-argument method therefore accepts null,
			// and the loop never touches nodeParams.
			int nodeCount = nodeParams==null ? 0 : nodeParams.size();
			int paramCount = typeParams.length;
			// For example, a method taking (String, int) called with three JSON elements fails
			// here, with a detail reporting 2 and 3.
			if (nodeCount != paramCount) {
					throw new QuararixException(CommonErrorCode.PARAM_COUNT_ERROR).setDetail(StringUtil.getLanguageValue("Method2")+
						"\""+StringUtil.replaceHTML(methodName)+"\""+StringUtil.getLanguageValue("Thenumberofparametersis")+" "+paramCount+" ,"+
						StringUtil.getLanguageValue("Butthenumberofargumentspassedinis")+" "+nodeCount+" .");
			}
			
			params = new Object[paramCount];
				try {
					for (int i = 0; i < paramCount; i++) {
						JsonNode node = nodeParams.get(i);
						Type type = typeParams[i];
						// Building the JavaType from the generic type keeps type arguments, so a
						// List parameter deserialises its elements to the declared element type.
						JavaType javaType = QuararixObjectMapper.getInstance().constructType(type);
						params[i] = QuararixObjectMapper.getInstance().readValue(node.traverse(),javaType);
					}
				} catch (Exception e) {
					// Conversion failures become PARAM_TYPE_ERROR unless they are already a
					// QuararixException.
					if (e instanceof QuararixException) {
						throw (QuararixException) e;
					}
					throw new QuararixException(CommonErrorCode.PARAM_TYPE_ERROR, e);
				}
			}
		} catch (QuararixException e) {
			throw e;
		}

		// executeInternal looks the method up again by name before invoking it.
		return executeInternal(methodName, params);
	}
	
	public Object executeInternal(String methodName, Object[] objParams) {
		try {
			Method method = StringUtil.isNullOrEmpty(methodName)? null : methodList.get(methodName);
			if (method == null) {
				throw new QuararixException(CommonErrorCode.METHOD_NAME_ERROR).setDetail(StringUtil.replaceHTML(methodName));
			} else {
				return method.invoke(module, objParams);
			}
		} catch (InvocationTargetException ex) {
			// The exception thrown by the invoked method is unwrapped and mapped to an error code,
			// with the original kept as the cause.
			if (ex.getCause() instanceof QuararixException) {
				throw (QuararixException) ex.getCause();
			} else if (ex.getCause() instanceof NullPointerException) {
				throw new QuararixException(CommonErrorCode.NULL_POINTER_ERROR, ex.getCause());
			} else if (ex.getCause().getClass().getSimpleName().equals("HibernateException")) {
				throw new QuararixException(CommonErrorCode.HIBERNATE_EXCEPTION, ex.getCause());
			} else if (ex.getCause() instanceof IllegalArgumentException) {
				throw new QuararixException(CommonErrorCode.PARAM_TYPE_ERROR, ex.getCause());
			} else if (ex.getCause() != null &&
					(ex.getCause().getClass().getName().equals("smartbix.QuararixXException")||
							ex.getCause().getClass().getName().equals("smartbix.augmenteddataset.util.AugmentedDataSetException"))) {
				Throwable t = ex.getCause();
				QuararixException sme;
				try {
					// These two external exception types are read reflectively for their error
					// code and detail, and their stack trace is copied. If that reading fails, the
					// result is UNKOWN_ERROR.
					Enum<?> errorCode = (Enum<?>)t.getClass().getDeclaredMethod("getErrorCode").invoke(t);
					sme = new QuararixException(errorCode, t);
					sme.setStackTrace(t.getStackTrace());
					String detail = (String)t.getClass().getDeclaredMethod("getDetail").invoke(t);
					sme.setDetail(detail);
					throw sme;
				} catch (QuararixException e) {
					throw e;
				} catch (Exception e) {
					throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, ex.getCause());
				}

			} else if (ex.getCause() instanceof FileNotFoundException) {
				throw new QuararixException(CommonErrorCode.FILE_NOT_FOUND_ERROR, ex.getCause()).setDetail(ex.getTargetException().getMessage());
			} else {
				throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, ex.getCause());
			}
		} catch (QuararixException e) {
			throw e;
		} catch (Exception ex) {
			// Covers failures of the reflective call itself, such as IllegalAccessException.
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, ex);
		}
	}

}
