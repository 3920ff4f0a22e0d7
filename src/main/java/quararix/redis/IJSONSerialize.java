package quararix.redis;

import quararix.net.sf.json.JSONObject;

/**
 * Writes and reads the part of an object that its {@link JSONSerializeField} fields do not carry.
 * {@link JSONSerializeUtil} calls these after the annotated fields.
 */
public interface IJSONSerialize {
	void toJSONObject(JSONObject obj);

	void fromJSONObject(JSONObject obj);
}
