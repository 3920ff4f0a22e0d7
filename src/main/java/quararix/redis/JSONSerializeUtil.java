/*
 * Converts objects to and from JSON by reflection. toJSONObject collects the annotated fields
 * through fields() and passes each value to toJSON, which calls toJSONObject again for any value
 * that is not a JSON-native type, enum, date, collection, array or map. fromJSONObject creates or
 * fills an instance and passes each field's generic type to fromJSON, which rebuilds containers
 * and calls fromJSONObject again for nested objects, choosing their class from the stored
 * className. Both directions call the IJSONSerialize hook after the annotated fields.
 */
package quararix.redis;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import quararix.QuararixException;
import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.util.CommonErrorCode;

/**
 * Writes the {@link JSONSerializeField} fields of an object (its superclasses' too) to JSON under
 * their names, and reads them back. The JSON also holds "className", as Class.toString() gives it,
 * so that nested objects are rebuilt with their own class. Null values are left out; dates are
 * written as milliseconds, enums by name, collections and arrays as JSON arrays, maps as JSON
 * objects, and other objects as nested JSON objects.
 */
public final class JSONSerializeUtil {
	private static final String CLASS_NAME = "className";
	/**
	 * Class.toString() puts "class " before the name of an ordinary class. fromJSON strips it
	 * before Class.forName; a value without it, such as "interface X", keeps the declared type.
	 */
	private static final String CLASS_PREFIX = "class ";

	private JSONSerializeUtil() {
	}

	public static JSONObject toJSONObject(Object obj) {
		JSONObject json = new JSONObject();
		json.put(CLASS_NAME, obj.getClass().toString());
		try {
			for (Field f : fields(obj.getClass())) {
				// f.get returns primitives boxed, so an int field reaches toJSON as an Integer and
				// is written unchanged.
				json.put(f.getName(), toJSON(f.get(obj)));
			}
		} catch (IllegalAccessException e) {
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
		// The hook runs after the annotated fields are written, so it can add keys or overwrite
		// them.
		if (obj instanceof IJSONSerialize) {
			((IJSONSerialize) obj).toJSONObject(json);
		}
		return json;
	}

	/**
	 * Fills obj, or a new instance of clz when obj is null, from json and returns it. Only the
	 * fields of clz and its superclasses are read; a field whose key is missing keeps its value.
	 */
	public static Object fromJSONObject(JSONObject json, Object obj, Class<?> clz) {
		try {
			if (obj == null) {
				// newInstance needs a no-argument constructor, which may be private.
				obj = newInstance(clz);
			}
			for (Field f : fields(clz)) {
				if (json.has(f.getName())) {
					// The generic type tells fromJSON the element types, for example Foo for a
					// List<Foo> field. clz supplies the class loader for any className found
					// below.
					Object v = fromJSON(json.get(f.getName()), f.getGenericType(), clz);
					// Field.set with null on a primitive field throws, so a null value leaves the
					// field at its current value.
					if (v != null || !f.getType().isPrimitive()) {
						f.set(obj, v);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
		if (obj instanceof IJSONSerialize) {
			((IJSONSerialize) obj).fromJSONObject(json);
		}
		return obj;
	}

	private static List<Field> fields(Class<?> clz) {
		List<Field> list = new ArrayList<Field>();
		// Walks from clz up the superclasses, so subclass fields come first. The loop stops at
		// Object, or at null for types that have no superclass.
		for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(JSONSerializeField.class)) {
					// setAccessible lets private annotated fields be read and written.
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Object toJSON(Object v) {
		if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean
				|| v instanceof JSONObject || v instanceof JSONArray) {
			return v;
		}
		if (v instanceof Enum) {
			return ((Enum<?>) v).name();
		}
		if (v instanceof Character) {
			return v.toString();
		}
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		if (v instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object e : (Collection<?>) v) {
				array.put(toJSON(e));
			}
			return array;
		}
		if (v.getClass().isArray()) {
			JSONArray array = new JSONArray();
			// Array.get boxes primitive elements, so an int[] {1, 2} becomes the JSON array [1,
			// 2].
			for (int i = 0; i < Array.getLength(v); i++) {
				array.put(toJSON(Array.get(v, i)));
			}
			return array;
		}
		if (v instanceof Map) {
			JSONObject obj = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				// Keys are stringified, so a map key of 5 is written as "5" and is read back as
				// the String "5".
				obj.put(String.valueOf(e.getKey()), toJSON(e.getValue()));
			}
			return obj;
		}
		return toJSONObject(v);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object fromJSON(Object v, Type type, Class<?> owner) throws ReflectiveOperationException {
		Class<?> c = raw(type);
		if (v == null) {
			return null;
		}
		// A field declared as JSONObject skips this branch and gets the raw object at the end.
		if (v instanceof JSONObject && c != JSONObject.class) {
			JSONObject obj = (JSONObject) v;
			if (Map.class.isAssignableFrom(c)) {
				// An interface or abstract map type gets a LinkedHashMap, which keeps keys in the
				// order obj.keys() returns them.
				Map<String, Object> map = isAbstract(c) ? new LinkedHashMap<String, Object>() : (Map) newInstance(c);
				for (Iterator<String> it = obj.keys(); it.hasNext();) {
					String key = it.next();
					// Index 1 is V in Map<K, V>. For a raw Map the value type is Object, so nested
					// objects that lack className stay JSONObjects.
					map.put(key, fromJSON(obj.get(key), typeArgument(type, 1), owner));
				}
				return map;
			}
			String name = obj.optString(CLASS_NAME);
			if (name.startsWith(CLASS_PREFIX)) {
				// The stored class replaces the declared type, so a subclass is restored as
				// itself. It is loaded with the owner's class loader.
				c = Class.forName(name.substring(CLASS_PREFIX.length()), true, owner.getClassLoader());
			}
			// An Object-typed value without a usable className stays a JSONObject.
			return c == Object.class ? obj : fromJSONObject(obj, null, c);
		}
		if (v instanceof JSONArray && c != JSONArray.class && c != Object.class) {
			JSONArray array = (JSONArray) v;
			if (c.isArray()) {
				Object result = Array.newInstance(c.getComponentType(), array.length());
				for (int i = 0; i < array.length(); i++) {
					Array.set(result, i, fromJSON(array.get(i), c.getComponentType(), owner));
				}
				return result;
			}
			// A concrete collection class is instantiated. An abstract Set gets a LinkedHashSet,
			// and any other abstract type, such as List or Collection, gets an ArrayList.
			Collection<Object> result = !isAbstract(c) ? (Collection) newInstance(c)
					: Set.class.isAssignableFrom(c) ? new LinkedHashSet<Object>() : new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				result.add(fromJSON(array.get(i), typeArgument(type, 0), owner));
			}
			return result;
		}
		if (c.isEnum()) {
			// Matches the name written by toJSON. Enum.valueOf throws IllegalArgumentException for
			// an unknown name.
			return Enum.valueOf((Class) c, v.toString());
		}
		if (c == Date.class) {
			return new Date(((Number) v).longValue());
		}
		if (c == String.class) {
			return v.toString();
		}
		if (c == char.class || c == Character.class) {
			// Only the first character is kept. charAt(0) throws on an empty string.
			return v.toString().charAt(0);
		}
		if (c == boolean.class || c == Boolean.class) {
			// Text is parsed with Boolean.valueOf, so "TRUE" gives true and any other text gives
			// false.
			return v instanceof Boolean ? v : Boolean.valueOf(v.toString());
		}
		if (c == double.class || c == Double.class) {
			return Double.valueOf(v.toString());
		}
		if (c == float.class || c == Float.class) {
			return Float.valueOf(v.toString());
		}
		// The remaining primitives and Number subclasses are parsed through BigDecimal from text.
		// "12.7" read into an int gives 12, and 300 read into a byte gives 44 (300 - 256).
		if (c.isPrimitive() || (Number.class.isAssignableFrom(c) && c != Number.class)) {
			BigDecimal d = new BigDecimal(v.toString());
			if (c == int.class || c == Integer.class) {
				return d.intValue();
			}
			if (c == long.class || c == Long.class) {
				return d.longValue();
			}
			if (c == short.class || c == Short.class) {
				return d.shortValue();
			}
			if (c == byte.class || c == Byte.class) {
				return d.byteValue();
			}
			// BigInteger drops any fraction. Any other Number class, such as BigDecimal, receives
			// the BigDecimal itself.
			return c == BigInteger.class ? d.toBigInteger() : d;
		}
		return v;
	}

	private static Class<?> raw(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return raw(((ParameterizedType) type).getRawType());
		}
		if (type instanceof WildcardType) {
			// Uses the first upper bound, so an element of List<? extends Foo> is read as Foo.
			// Type variables and generic arrays fall to Object.
			return raw(((WildcardType) type).getUpperBounds()[0]);
		}
		return Object.class;
	}

	private static Type typeArgument(Type type, int index) {
		// Raw types have no arguments, so their elements are read as Object.
		return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
	}

	private static boolean isAbstract(Class<?> c) {
		return c.isInterface() || Modifier.isAbstract(c.getModifiers());
	}

	private static Object newInstance(Class<?> c) throws ReflectiveOperationException {
		Constructor<?> constructor = c.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}
}
