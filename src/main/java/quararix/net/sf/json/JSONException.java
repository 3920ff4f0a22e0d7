package quararix.net.sf.json;

/**
 * Unchecked error of the JSON classes: bad JSON text, a missing key or a value of another type.
 */
public class JSONException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JSONException(String msg) {
		super(msg);
	}

	public JSONException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
