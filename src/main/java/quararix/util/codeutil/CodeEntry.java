package quararix.util.codeutil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Wire coding of remote calls. A text is percent-encoded as UTF-8 (URLEncoder: a space becomes
 * '+') and each ASCII character is then replaced through ENCODE ('%' becomes '/'); a character
 * whose entry is 0 stays as it is. Decoding runs back through DECODE. A request is its encoded
 * parts (service, method, parameters) joined by single spaces; a response is one encoded text.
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
	private static final byte[] DECODE = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		32, 57, 0, 0, 0, 0, 0, 49, 120, 48, 50, 0, 0, 40, 87, 37,
		116, 112, 78, 67, 107, 66, 97, 53, 95, 41, 0, 0, 0, 0, 0, 0,
		0, 118, 85, 111, 90, 117, 54, 80, 104, 55, 88, 113, 39, 115, 105, 108,
		56, 106, 70, 114, 65, 98, 86, 71, 103, 73, 109, 0, 0, 0, 0, 79,
		0, 83, 81, 126, 100, 82, 102, 51, 77, 84, 99, 101, 45, 52, 33, 122,
		46, 75, 72, 110, 74, 42, 68, 119, 89, 69, 121, 0, 0, 0, 76, 0
	};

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
