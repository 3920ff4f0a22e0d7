package quararix.util;

import java.io.InputStream;

public final class StreamUtil {

	private StreamUtil() {
	}

	/**
	 * The resource from the class loader's root, or null when absent.
	 */
	public static InputStream getResourceAsStream(ClassLoader loader, String name) {
		return loader.getResourceAsStream(name);
	}

	/**
	 * The resource relative to the class's package (absolute with a leading "/"), or null.
	 */
	public static InputStream getResourceAsStream(Class<?> clz, String name) {
		return clz.getResourceAsStream(name);
	}
}
