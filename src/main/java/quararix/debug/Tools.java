package quararix.debug;

public final class Tools {

	private Tools() {
	}

	/**
	 * The current thread's context class loader, else the one that loaded this class.
	 */
	public static ClassLoader getContextClassLoader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader == null ? Tools.class.getClassLoader() : loader;
	}
}
