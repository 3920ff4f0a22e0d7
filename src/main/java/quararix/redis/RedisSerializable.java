package quararix.redis;

/**
 * An object that a Redis session keeps as text: its class name, a newline, then toRedisString().
 * It is restored into a new instance made with the no-argument constructor.
 */
public interface RedisSerializable {
	String toRedisString();

	void fromRedisString(String value);
}
