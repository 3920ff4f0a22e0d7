package quararix.json;

import java.util.Arrays;
import java.util.HashSet;

import quararix.util.JSONFields;

import smartbixlibs.com.fasterxml.jackson.annotation.JsonIncludeProperties;
import smartbixlibs.com.fasterxml.jackson.databind.DeserializationFeature;
import smartbixlibs.com.fasterxml.jackson.databind.ObjectMapper;
import smartbixlibs.com.fasterxml.jackson.databind.cfg.MapperConfig;
import smartbixlibs.com.fasterxml.jackson.databind.introspect.Annotated;
import smartbixlibs.com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

/**
 * The shared mapper that binds remote-call arguments and writes results; properties the target
 * type lacks are ignored, and a type marked with {@link JSONFields} is written with those fields
 * only.
 */
public final class QuararixObjectMapper {
	private static final ObjectMapper INSTANCE = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
				private static final long serialVersionUID = 1L;

				@Override
				public JsonIncludeProperties.Value findPropertyInclusionByName(MapperConfig<?> config, Annotated a) {
					JSONFields fields = _findAnnotation(a, JSONFields.class);
					return fields == null ? super.findPropertyInclusionByName(config, a)
							: new JsonIncludeProperties.Value(new HashSet<String>(Arrays.asList(fields.fields()))) {
								private static final long serialVersionUID = 1L;
							};
				}
			});

	private QuararixObjectMapper() {
	}

	public static ObjectMapper getInstance() {
		return INSTANCE;
	}
}
