package quararix.util;

import java.util.UUID;

public final class UUIDGenerator {

	private UUIDGenerator() {
	}

	/**
	 * A new unique id: "I" followed by 32 lowercase hex digits.
	 */
	public static String generate() {
		return "I" + UUID.randomUUID().toString().replace("-", "");
	}
}
