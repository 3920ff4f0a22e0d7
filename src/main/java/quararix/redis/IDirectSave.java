package quararix.redis;

/**
 * A session value that is written to Redis at once when it changes, not when the request ends.
 * Get one from {@link RedisUtil#createDirectSave(Class)}.
 */
public interface IDirectSave {
	/**
	 * The form of a direct-save value that the session accepts: the session tells it where it is
	 * kept, and after each change it writes itself there through
	 * {@link RedisUtil#directSave(String, String, IDirectSaveEnhancer)}.
	 */
	interface IDirectSaveEnhancer extends IDirectSave {
		void setRedisSessionKey(String sessionKey, String name);
	}
}
