package quararix;

import java.util.Locale;

/**
 * Server-wide settings shared by all modules. The locale is the one the JVM starts with
 * (user.language / user.country).
 */
public final class CommonConfiguration {
	private static final CommonConfiguration INSTANCE = new CommonConfiguration();

	private final Locale locale = Locale.getDefault();

	private CommonConfiguration() {
	}

	public static CommonConfiguration getInstance() {
		return INSTANCE;
	}

	public Locale getLocale() {
		return locale;
	}
}
