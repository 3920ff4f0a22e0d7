package quararix.net.sf.json;

import java.util.ArrayList;
import java.util.List;

import smartbixlibs.com.fasterxml.jackson.annotation.JsonValue;
import smartbixlibs.com.fasterxml.jackson.databind.JsonNode;
import smartbixlibs.com.fasterxml.jackson.databind.node.ArrayNode;

/**
 * JSON array over a Jackson ArrayNode; elements read back as in JSONObject.
 */
public class JSONArray {
	private final ArrayNode elements;

	public JSONArray() {
		this(JSONObject.MAPPER.createArrayNode());
	}

	JSONArray(ArrayNode elements) {
		this.elements = elements;
	}

	public static JSONArray fromString(String text) {
		return new JSONArray(JSONObject.parse(text, ArrayNode.class));
	}

	/** The elements as a list of String, Number, Boolean, JSONObject, JSONArray or null. */
	@SuppressWarnings("rawtypes")
	public static List toList(JSONArray array) {
		List<Object> list = new ArrayList<Object>();
		for (JsonNode n : array.elements)
			list.add(JSONObject.wrap(n));
		return list;
	}

	/** The underlying node, shared with this array. */
	@JsonValue
	public ArrayNode getElements() {
		return elements;
	}

	public int length() {
		return elements.size();
	}

	public JSONArray put(Object value) {
		elements.add(JSONObject.toNode(value));
		return this;
	}

	public Object get(int index) {
		return JSONObject.wrap(need(index));
	}

	public String getString(int index) {
		return JSONObject.text(need(index));
	}

	public JSONObject getJSONObject(int index) {
		return JSONObject.typed(need(index), JSONObject.class, index);
	}

	public JSONArray getJSONArray(int index) {
		return JSONObject.typed(need(index), JSONArray.class, index);
	}

	/** The text of the element, or "" when it is missing or null. */
	public String optString(int index) {
		JsonNode n = elements.get(index);
		return n == null || n.isNull() ? "" : JSONObject.text(n);
	}

	public JSONArray optJSONArray(int index) {
		Object o = JSONObject.wrap(elements.get(index));
		return o instanceof JSONArray ? (JSONArray) o : null;
	}

	@Override
	public String toString() {
		return elements.toString();
	}

	private JsonNode need(int index) {
		JsonNode n = elements.get(index);
		if (n == null)
			throw new JSONException("JSONArray[" + index + "] not found.");
		return n;
	}
}
