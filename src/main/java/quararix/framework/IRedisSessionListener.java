/*
 * Hooks RedisSession runs before a save and after each Redis write.
 */
package quararix.framework;

public interface IRedisSessionListener {
	void beforeSave(RedisSession session);
	void afterSave(RedisSession session);
}
