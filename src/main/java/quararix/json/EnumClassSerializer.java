/*
 * Writes a value as the JSON string returned by its public no-argument getName(), looked up on the
 * runtime class; EnumClassDeserializer reads it back.
 */
package quararix.json;

import java.io.IOException;

import smartbixlibs.com.fasterxml.jackson.core.JsonGenerator;
import smartbixlibs.com.fasterxml.jackson.databind.JsonMappingException;
import smartbixlibs.com.fasterxml.jackson.databind.JsonSerializer;
import smartbixlibs.com.fasterxml.jackson.databind.SerializerProvider;

/**
 * Writes an {@link quararix.util.EnumClass} instance as its name (getName()).
 */
public class EnumClassSerializer extends JsonSerializer<Object> {
	@Override
	public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		try {
			// getName must return a String. A missing getName, or one that throws, surfaces as a
			// JsonMappingException naming the class.
			gen.writeString((String) value.getClass().getMethod("getName").invoke(value));
		} catch (ReflectiveOperationException e) {
			throw JsonMappingException.from(gen, "No getName() in " + value.getClass().getName(), e);
		}
	}
}
