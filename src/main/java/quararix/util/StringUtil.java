package quararix.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quararix.CommonConfiguration;

/**
 * String helpers and the language texts (quararix/util/StringUtil.properties): a key whose text
 * is missing reads as the key itself.
 */
public final class StringUtil {
	private static final MessageHelper LANGUAGE = MessageHelper.getInstance(StringUtil.class);
	private static final Pattern LANGUAGE_KEY = Pattern.compile("\\$\\{([^}]+)\\}");

	private StringUtil() {
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotNullAndEmpty(String str) {
		return !isNullOrEmpty(str);
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Null-safe comparison (null first) in the collation order of Chinese, which also sorts Latin
	 * text alphabetically.
	 */
	public static int compareTo(String a, String b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		return Collator.getInstance(Locale.CHINA).compare(a, b);
	}

	/**
	 * Splits at each occurrence of the literal separator, keeping empty parts, so that
	 * join(split(s, a), b) replaces every a by b.
	 */
	public static List<String> split(String str, String separator) {
		List<String> result = new ArrayList<String>();
		int start = 0;
		for (int i = str.indexOf(separator); i >= 0; i = str.indexOf(separator, start)) {
			result.add(str.substring(start, i));
			start = i + separator.length();
		}
		result.add(str.substring(start));
		return result;
	}

	public static String join(List<String> parts, String separator) {
		return String.join(separator, parts);
	}

	/**
	 * Escapes the characters that HTML gives meaning to.
	 */
	public static String replaceHTML(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/**
	 * Hex digits of the UTF-8 bytes.
	 */
	public static String strToHexStr(String str) {
		StringBuilder buff = new StringBuilder();
		for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
			buff.append(String.format("%02x", b));
		}
		return buff.toString();
	}

	public static String getStackTraceInfo(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Reads the whole stream and closes it.
	 */
	public static String readFromStream(InputStream in, String charset) throws IOException {
		try (InputStream is = in) {
			return new String(is.readAllBytes(), charset);
		}
	}

	/**
	 * Language text in the current thread's locale.
	 */
	public static String getLanguageValue(String key) {
		return LANGUAGE.getMessage(key);
	}

	public static String getLanguageValue(String key, Locale locale) {
		return LANGUAGE.getMessage(key, locale);
	}

	/**
	 * Language text in the configured (server) locale, as used by operation logs.
	 */
	public static String getConfigLanguageValue(String key) {
		return getLanguageValue(key, CommonConfiguration.getInstance().getLocale());
	}

	/**
	 * The word separator of the configured language: none for Chinese, a space otherwise.
	 */
	public static String getConfigLanguageSpace() {
		return "zh".equals(CommonConfiguration.getInstance().getLocale().getLanguage()) ? "" : " ";
	}

	/**
	 * Replaces each ${key} by its language text in the given locale.
	 */
	public static String replaceLanguage(String str, Locale locale) {
		Matcher m = LANGUAGE_KEY.matcher(str);
		StringBuffer buff = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(buff, Matcher.quoteReplacement(getLanguageValue(m.group(1), locale)));
		}
		m.appendTail(buff);
		return buff.toString();
	}
}
