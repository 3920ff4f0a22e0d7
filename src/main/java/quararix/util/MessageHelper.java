package quararix.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import quararix.CommonConfiguration;

/**
 * Looks up messages in the properties bundle named after a class (e.g.
 * quararix/util/CommonErrorCode.properties), in the locale of the current thread. A missing key
 * gives the key itself.
 */
public final class MessageHelper {
	private static final ThreadLocal<Locale> CURRENT_LOCALE = new ThreadLocal<Locale>();

	private final String baseName;

	private MessageHelper(String baseName) {
		this.baseName = baseName;
	}

	public static MessageHelper getInstance(Class<?> clz) {
		return new MessageHelper(clz.getName());
	}

	public String getMessage(String key) {
		return getMessage(key, getCurrentLocale());
	}

	public String getMessage(String key, Locale locale) {
		try {
			return ResourceBundle.getBundle(baseName, locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * The locale set for this thread, else the configured one.
	 */
	public static Locale getCurrentLocale() {
		Locale locale = CURRENT_LOCALE.get();
		return locale == null ? CommonConfiguration.getInstance().getLocale() : locale;
	}

	public static void setCurrentLocale(Locale locale) {
		CURRENT_LOCALE.set(locale);
	}
}
