package quararix.olap.query;

import quararix.param.IParameterPanel;
import quararix.redis.RedisSerializable;

/**
 * The query object that the parameters of an open analysis report hold (OutputOlapParameter): the
 * query id, the client id of the report opened as a simple report, through which their values
 * reach its data source. It has no session entry of its own; a parameter panel kept in a Redis
 * session carries it (ParameterPanel.toRedisString), its text the query id.
 */
public class OlapQueryBO implements IOlapQueryBO, RedisSerializable {
	private String queryId;

	public OlapQueryBO() {
	}

	public OlapQueryBO(String queryId) {
		this.queryId = queryId;
	}

	public String getQueryId() {
		return queryId;
	}

	/**
	 * @return null: no session entry of its own
	 */
	public String getClientId() {
		return null;
	}

	/**
	 * Keeps nothing: the panel is the report's.
	 */
	public void setParameterPanel(IParameterPanel panel) {
	}

	public String toRedisString() {
		return queryId;
	}

	public void fromRedisString(String value) {
		this.queryId = value;
	}
}
