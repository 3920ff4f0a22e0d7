/*
 * Turns a JSON string into an instance of the target type by calling that type's public static
 * valueOf(String) reflectively. Jackson builds a typeless instance through the public constructor,
 * then calls createContextual to get a copy bound to the raw class being read. Only the bound copy
 * can deserialize.
 */
package quararix.json;

import java.io.IOException;

import smartbixlibs.com.fasterxml.jackson.core.JsonParser;
import smartbixlibs.com.fasterxml.jackson.databind.BeanProperty;
import smartbixlibs.com.fasterxml.jackson.databind.DeserializationContext;
import smartbixlibs.com.fasterxml.jackson.databind.JsonDeserializer;
import smartbixlibs.com.fasterxml.jackson.databind.deser.ContextualDeserializer;

/**
 * Reads an {@link quararix.util.EnumClass} instance from its name through the type's static
 * valueOf(String).
 */
public class EnumClassDeserializer extends JsonDeserializer<Object> implements ContextualDeserializer {
	private final Class<?> type;

	public EnumClassDeserializer() {
		this(null);
	}

	private EnumClassDeserializer(Class<?> type) {
		this.type = type;
	}

	@Override
	public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
		// Each contextual type gets its own instance, which lets the type field stay final while
		// one registered deserializer serves several classes.
		return new EnumClassDeserializer(ctxt.getContextualType().getRawClass());
	}

	@Override
	public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		String name = p.getValueAsString();
		try {
			// A JSON null gives no name and reads as null. Any other scalar's text, for example
			// "DAILY", becomes Type.valueOf("DAILY"); the null receiver works because the method
			// is static.
			return name == null ? null : type.getMethod("valueOf", String.class).invoke(null, name);
		} catch (ReflectiveOperationException e) {
			// A missing valueOf(String), or one that throws (wrapped as
			// InvocationTargetException), goes to Jackson's weird-string handling: a problem
			// handler may supply a value, otherwise an exception is raised.
			return ctxt.handleWeirdStringValue(type, name, "no valueOf(String)");
		}
	}
}
