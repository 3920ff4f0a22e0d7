/*
 * Provides a mutable JSON object over a Jackson tree, with typed getters that throw JSONException
 * and opt getters that fall back to defaults. Wrappers share their nodes instead of copying them,
 * so a JSONObject or JSONArray read out of this one edits the same tree. The static helpers parse,
 * wrap, toNode, text, number and typed are shared with JSONArray, so both convert nodes the same
 * way.
 */
package quararix.net.sf.json;

import java.math.BigDecimal;
import java.util.Iterator;

import smartbixlibs.com.fasterxml.jackson.annotation.JsonValue;
import smartbixlibs.com.fasterxml.jackson.core.JsonProcessingException;
import smartbixlibs.com.fasterxml.jackson.databind.DeserializationFeature;
import smartbixlibs.com.fasterxml.jackson.databind.JsonNode;
import smartbixlibs.com.fasterxml.jackson.databind.ObjectMapper;
import smartbixlibs.com.fasterxml.jackson.databind.node.ArrayNode;
import smartbixlibs.com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * JSON object over a Jackson ObjectNode. Values read back as JSONObject, JSONArray, String, Number
 * or Boolean; a JSON null reads as null. Putting null removes the key.
 */
public class JSONObject {
	/**
	 * toBean skips keys the bean lacks, and readTree rejects trailing content such as "{} {}"
	 * instead of dropping it.
	 */
	static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(DeserializationFeature.FAIL_ON_TRAILING_TOKENS, true);

	private final ObjectNode node;

	public JSONObject() {
		this(MAPPER.createObjectNode());
	}

	/**
	 * Throws JSONException for malformed text, or for valid JSON that is not an object, for
	 * example "[1]".
	 */
	public JSONObject(String text) {
		this(parse(text, ObjectNode.class));
	}

	JSONObject(ObjectNode node) {
		this.node = node;
	}

	/**
	 * Jackson writes the wrapper as the node itself, so a JSONObject inside a bean serializes as
	 * plain JSON.
	 */
	@JsonValue
	ObjectNode node() {
		return node;
	}

	public static JSONObject fromString(String text) {
		return new JSONObject(text);
	}

	/**
	 * Fills a new bean by property name; list properties get elements of their declared type.
	 * Keys without a property are skipped.
	 */
	public static <T> T toBean(JSONObject json, Class<T> beanClass) {
		if (json == null)
			return null;
		try {
			// A conversion failure, for example "abc" for an int property, becomes a JSONException
			// carrying the mapper's message.
			return MAPPER.treeToValue(json.node, beanClass);
		} catch (JsonProcessingException | IllegalArgumentException e) {
			throw new JSONException(e.getMessage(), e);
		}
	}

	/** The value, or null when the key is missing. */
	public Object get(String key) {
		// A JSON null also wraps to null, so get cannot tell a missing key from a null value; has
		// can.
		return wrap(node.get(key));
	}

	public Object opt(String key) {
		return get(key);
	}

	public boolean has(String key) {
		return node.has(key);
	}

	public Iterator<String> keys() {
		return node.fieldNames();
	}

	public int length() {
		return node.size();
	}

	public JSONObject put(String key, Object value) {
		// Null removes the key instead of storing JSON null, so has(key) is false afterwards.
		if (value == null)
			node.remove(key);
		else
			node.set(key, toNode(value));
		return this;
	}

	public Object remove(String key) {
		// Returns the removed value wrapped, or null when the key was absent.
		return wrap(node.remove(key));
	}

	public String getString(String key) {
		return text(need(key));
	}

	public int getInt(String key) {
		// Numeric strings count too: "42" gives 42 through BigDecimal, and a fraction is
		// truncated, so 3.9 gives 3.
		return number(need(key), key).intValue();
	}

	public long getLong(String key) {
		return number(need(key), key).longValue();
	}

	public double getDouble(String key) {
		return number(need(key), key).doubleValue();
	}

	public boolean getBoolean(String key) {
		// asText of a boolean node is "true" or "false", so booleans and those words in any case
		// are accepted. Anything else, including 1, throws.
		String s = need(key).asText();
		if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s))
			return Boolean.parseBoolean(s);
		throw new JSONException("JSONObject[\"" + key + "\"] is not a Boolean.");
	}

	public JSONObject getJSONObject(String key) {
		return typed(need(key), JSONObject.class, key);
	}

	public JSONArray getJSONArray(String key) {
		return typed(need(key), JSONArray.class, key);
	}

	/** The text of the value, or "" when the key is missing or null. */
	public String optString(String key) {
		return optString(key, "");
	}

	public String optString(String key, String defaultValue) {
		JsonNode n = node.get(key);
		// A present value gives its text, and objects and arrays give their JSON form.
		return n == null || n.isNull() ? defaultValue : text(n);
	}

	public int optInt(String key) {
		JsonNode n = node.get(key);
		// asInt is lenient: "12" gives 12, while non-numeric text or an object gives 0 with no
		// exception.
		return n == null ? 0 : n.asInt();
	}

	public boolean optBoolean(String key) {
		JsonNode n = node.get(key);
		// asBoolean is true for boolean true, for the text "true" and for a nonzero number.
		return n != null && n.asBoolean();
	}

	public JSONObject optJSONObject(String key) {
		// Another type, or a missing or null value, yields null.
		Object o = get(key);
		return o instanceof JSONObject ? (JSONObject) o : null;
	}

	public JSONArray optJSONArray(String key) {
		Object o = get(key);
		return o instanceof JSONArray ? (JSONArray) o : null;
	}

	@Override
	public String toString() {
		return node.toString();
	}

	private JsonNode need(String key) {
		JsonNode n = node.get(key);
		if (n == null)
			throw new JSONException("JSONObject[\"" + key + "\"] not found.");
		return n;
	}

	static <T extends JsonNode> T parse(String text, Class<T> type) {
		JsonNode n;
		// Null text makes readTree throw IllegalArgumentException, which is reported as
		// JSONException like malformed text.
		try {
			n = MAPPER.readTree(text);
		} catch (JsonProcessingException | IllegalArgumentException e) {
			throw new JSONException(e.getMessage(), e);
		}
		// The type decides which root is accepted, for example "Not a JSON array: {}" when an
		// array is wanted.
		if (!type.isInstance(n))
			throw new JSONException("Not a JSON " + (type == ObjectNode.class ? "object" : "array") + ": " + text);
		return type.cast(n);
	}

	static Object wrap(JsonNode n) {
		// Absent, JSON null and missing nodes all read as null.
		if (n == null || n.isNull() || n.isMissingNode())
			return null;
		if (n.isObject())
			return new JSONObject((ObjectNode) n);
		if (n.isArray())
			return new JSONArray((ArrayNode) n);
		// Numbers keep their parsed Number type and booleans are boxed. Any other scalar, such as
		// a string, reads as its text.
		return n.isNumber() ? n.numberValue() : n.isBoolean() ? (Object) n.booleanValue() : n.asText();
	}

	static JsonNode toNode(Object value) {
		// Wrappers give their own node, so putting one JSONObject in two places shares a single
		// node. Other values, including maps, beans and strings, go through the mapper.
		if (value instanceof JSONObject)
			return ((JSONObject) value).node;
		if (value instanceof JSONArray)
			return ((JSONArray) value).getElements();
		return MAPPER.valueToTree(value);
	}

	static String text(JsonNode n) {
		// A JSON null gives null, and scalars give plain text, so 5 gives "5". Objects and arrays
		// give compact JSON.
		return n.isNull() ? null : n.isValueNode() ? n.asText() : n.toString();
	}

	static Number number(JsonNode n, Object where) {
		if (n.isNumber())
			return n.numberValue();
		try {
			// Text such as " 7.5 " parses after trimming. A boolean's "true" fails and throws.
			return new BigDecimal(n.asText().trim());
		} catch (NumberFormatException e) {
			throw new JSONException("JSON[" + where + "] is not a number.");
		}
	}

	static <T> T typed(JsonNode n, Class<T> type, Object where) {
		Object o = wrap(n);
		// A JSON null passes as null, so getJSONObject on a key set to null returns null instead
		// of throwing.
		if (o == null || type.isInstance(o))
			return type.cast(o);
		throw new JSONException("JSON[" + where + "] is not a " + type.getSimpleName() + ".");
	}
}
