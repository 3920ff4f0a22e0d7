package quararix.json;

import smartbixlibs.com.fasterxml.jackson.databind.DeserializationFeature;
import smartbixlibs.com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The shared mapper that binds remote-call arguments; properties the target type lacks are
 * ignored.
 */
public final class QuararixObjectMapper {
	private static final ObjectMapper INSTANCE = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private QuararixObjectMapper() {
	}

	public static ObjectMapper getInstance() {
		return INSTANCE;
	}
}
