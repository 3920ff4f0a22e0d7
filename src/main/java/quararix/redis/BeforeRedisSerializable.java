package quararix.redis;

/**
 * Told before the Redis session writes its values.
 */
public interface BeforeRedisSerializable {
	void beforeToRedisString();
}
