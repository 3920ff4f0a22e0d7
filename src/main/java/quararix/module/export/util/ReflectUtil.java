/*
 * Uses reflection once, when the class loads, to look up the five-String MsgData constructor and
 * MessageModule.sendMsgDataToUser(MsgData, String). The constructor is looked up before the
 * method. If a lookup fails, only a stack trace is printed, and the fields not yet set stay null.
 */
package quararix.module.export.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtil {
	private static Class messageModuleClass;
	private static Class msgDataClass;
	private static Method sendMsgMethod;
	private static Constructor msgDataConstructor;
	
	static {
		try {
			messageModuleClass = Class.forName("quararix.message.MessageModule");
			msgDataClass = Class.forName("quararix.message.MsgData");
			initMsgDataConstructor();
			initSendMsgMethod();
		} catch (ClassNotFoundException | NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
	}
	
	private ReflectUtil() {
		
	}
	
	/**
	 * Returns null if class or method lookup failed during static initialization.
	 */
	public static Method getSendMsgMethod() {
		return sendMsgMethod;
	}
	
	private static void initSendMsgMethod() throws NoSuchMethodException, SecurityException {
		sendMsgMethod = messageModuleClass.getMethod("sendMsgDataToUser", msgDataClass, String.class);
	}
	
	private static void initMsgDataConstructor() throws NoSuchMethodException, SecurityException {
		msgDataConstructor = msgDataClass.getConstructor(String.class, String.class, String.class, String.class, String.class);;
	}
	
	public static Object createMsgDataInstance(String title, String content, String url, String category, String extended) {
		Object msgDataInstance = null;
		try {
			// Arguments go in constructor order: title, content, url, category, extended. A caught
			// reflective failure prints a stack trace and null is returned.
			msgDataInstance = msgDataConstructor.newInstance(title, content, url, category, extended);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return msgDataInstance;
	}

}
