/*
 * Packs a resource's id, name, alias, type and path into a JSON object under fixed keys that
 * contain spaces, as the detail of an operation log entry.
 */
package quararix.util.operationlog;

import quararix.net.sf.json.JSONObject;

public final class OperationLogUtil {

	private OperationLogUtil() {
	}

	/**
	 * The detail of an operation log entry about a resource.
	 */
	public static JSONObject createOperationLogDetailJSON(String id, String name, String alias, String type, String path) {
		JSONObject detail = new JSONObject();
		detail.put("resource id", id);
		detail.put("resource name", name);
		detail.put("resource alias", alias);
		detail.put("resource type", type);
		detail.put("resource path", path);
		return detail;
	}
}
