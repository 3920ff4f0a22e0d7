package quararix.util;

/**
 * Reaches implementations by class name, so that callers need not depend on them.
 */
public final class ReflectUtil {

	private ReflectUtil() {
	}

	/**
	 * The singleton that the named class's static getInstance() gives; it must implement the
	 * given type.
	 */
	public static <T> T getInstance(String className, Class<T> type) {
		try {
			return type.cast(Class.forName(className).getMethod("getInstance").invoke(null));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(className, e);
		}
	}
}
