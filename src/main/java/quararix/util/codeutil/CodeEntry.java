package quararix.util.codeutil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Wire coding of remote calls. A text is percent-encoded as UTF-8 (URLEncoder: a space becomes
 * '+') and each ASCII character is then replaced through ENCODE ('%' becomes '/'); a character
 * whose entry is 0 stays as it is. Decoding runs back through DECODE, its inverse. A request is
 * its encoded parts (service, method, parameters) joined by single spaces; a response is one
 * encoded text.
 */
public final class CodeEntry {
	private static final byte[] ENCODE = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 110, 0, 0, 0, 47, 0, 76, 45, 57, 117, 43, 0, 108, 112, 0,
		41, 39, 42, 103, 109, 55, 70, 73, 80, 33, 0, 0, 0, 0, 0, 0,
		0, 84, 53, 51, 118, 121, 82, 87, 114, 89, 116, 113, 126, 104, 50, 95,
		71, 98, 101, 97, 105, 66, 86, 46, 74, 120, 68, 0, 0, 0, 0, 56,
		0, 54, 85, 106, 100, 107, 102, 88, 72, 78, 81, 52, 79, 90, 115, 67,
		49, 75, 83, 77, 48, 69, 65, 119, 40, 122, 111, 0, 0, 0, 99, 0
	};
	private static final byte[] DECODE = new byte[ENCODE.length];

	static {
		for (int c = 0; c < ENCODE.length; c++) {
			if (ENCODE[c] != 0) {
				DECODE[ENCODE[c]] = (byte) c;
			}
		}
	}

	private CodeEntry() {
	}

	/**
	 * Encodes one text; with scramble false it is only percent-encoded.
	 */
	public static char[] encode(String text, boolean scramble) {
		String escaped = URLEncoder.encode(text, StandardCharsets.UTF_8);
		return (scramble ? substitute(escaped, ENCODE) : escaped).toCharArray();
	}

	/**
	 * Decodes a request into its parts (String[]) or a response into its text (String): a text with
	 * spaces is a request.
	 */
	public static Object decode(String text, boolean scramble) {
		String[] parts = (scramble ? substitute(text, DECODE) : text).split(" ", -1);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
		}
		return parts.length == 1 ? parts[0] : parts;
	}

	private static String substitute(String text, byte[] table) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c < table.length && table[c] != 0) {
				chars[i] = (char) table[c];
			}
		}
		return new String(chars);
	}
}
