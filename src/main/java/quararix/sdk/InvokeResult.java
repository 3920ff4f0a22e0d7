package quararix.sdk;

import quararix.net.sf.json.JSONObject;

/**
 * The answer of a remote call.
 */
public class InvokeResult
{
	private final JSONObject answer;

	InvokeResult(JSONObject answer)
	{
		this.answer = answer;
	}

	/**
	 * The service's return value: JSONObject, JSONArray, String, Number, Boolean, or null.
	 */
	public Object getResult()
	{
		return answer.get("result");
	}

	public boolean isSucceed()
	{
		return answer.optBoolean("succeed");
	}
}
