package quararix.redis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

import quararix.QuararixException;
import quararix.framework.IFrameworkConfiguration;
import quararix.redis.IDirectSave.IDirectSaveEnhancer;
import quararix.util.CommonErrorCode;
import quararix.util.StringUtil;

import smartbilibs.redis.clients.jedis.Jedis;
import smartbilibs.redis.clients.jedis.JedisPool;
import smartbilibs.redis.clients.jedis.JedisPoolConfig;
import smartbilibs.redis.clients.jedis.Protocol;
import smartbilibs.redis.clients.jedis.exceptions.JedisException;

import smartbixlibs.org.apache.logging.log4j.LogManager;

/**
 * Access to the Redis server that keeps the sessions. The settings redis.host, redis.port,
 * redis.password and redis.keyPrefix are read once through FrameworkConfiguration; without a host,
 * or while the server does not answer, it is inactive and sessions stay in the web container.
 */
public final class RedisUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String DEFAULT_KEY_PREFIX = "quararix";

	private static RedisUtil instance;
	private static String sessionCookieName;

	private final String keyPrefix;
	private final JedisPool pool;

	private RedisUtil() {
		String host = null;
		String port = null;
		String password = null;
		String prefix = null;
		try {
			Class<?> clz = Class.forName("quararix.framework.FrameworkConfiguration");
			IFrameworkConfiguration config = (IFrameworkConfiguration) clz.getDeclaredMethod("getInstance").invoke(null);
			host = config.getConfig("redis.host");
			port = config.getConfig("redis.port");
			password = config.getConfig("redis.password");
			prefix = config.getConfig("redis.keyPrefix");
		} catch (Exception e) {
			LogManager.getLogger(RedisUtil.class).warn("Redis settings not read: " + e);
		}
		keyPrefix = StringUtil.isNullOrEmpty(prefix) ? DEFAULT_KEY_PREFIX : prefix.trim();
		if (StringUtil.isNullOrEmpty(host)) {
			pool = null;
		} else {
			pool = new JedisPool(new JedisPoolConfig(), host.trim(),
					StringUtil.isNullOrEmpty(port) ? Protocol.DEFAULT_PORT : Integer.parseInt(port.trim()),
					Protocol.DEFAULT_TIMEOUT, StringUtil.isNullOrEmpty(password) ? null : password);
		}
	}

	public static synchronized RedisUtil getInstance() {
		if (instance == null) {
			instance = new RedisUtil();
		}
		return instance;
	}

	public static void setSessionCookieName(String name) {
		sessionCookieName = name;
	}

	/**
	 * True when a server is named in the settings and answers.
	 */
	public boolean isActive() {
		if (pool == null) {
			return false;
		}
		try (Jedis jedis = pool.getResource()) {
			return "PONG".equals(jedis.ping());
		} catch (JedisException e) {
			return false;
		}
	}

	public String getKeyPrefix() {
		return keyPrefix;
	}

	public void del(String key) {
		try (Jedis jedis = pool.getResource()) {
			jedis.del(key);
		}
	}

	public void hdel(String key, String[] fields) {
		try (Jedis jedis = pool.getResource()) {
			jedis.hdel(key, fields);
		}
	}

	/**
	 * All fields of the hash; the map finds byte[] keys by content.
	 */
	public Map<byte[], byte[]> hget(String key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.hgetAll(key.getBytes(UTF8));
		}
	}

	/**
	 * Writes the fields into the hash and lets the hash expire after the given seconds (never when
	 * not positive).
	 */
	public void hset(String key, Map<byte[], byte[]> map, int seconds) {
		byte[] k = key.getBytes(UTF8);
		try (Jedis jedis = pool.getResource()) {
			jedis.hset(k, map);
			if (seconds > 0) {
				jedis.expire(k, seconds);
			}
		}
	}

	/**
	 * Writes one session value into the session hash at once, in the form the session reads: class
	 * name, newline and text for a RedisSerializable, Java serialization otherwise.
	 */
	public void directSave(String sessionKey, String name, IDirectSaveEnhancer value) {
		byte[] bytes;
		if (value instanceof RedisSerializable) {
			bytes = (value.getClass().getName() + '\n' + ((RedisSerializable) value).toRedisString()).getBytes(UTF8);
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
				oos.writeObject(value);
			} catch (IOException e) {
				throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
			}
			bytes = baos.toByteArray();
		}
		try (Jedis jedis = pool.getResource()) {
			jedis.hset(sessionKey.getBytes(UTF8), name.getBytes(UTF8), bytes);
		}
	}

	/**
	 * A new direct-save value. The class must implement {@link IDirectSaveEnhancer}, so that it
	 * saves itself when it changes, and have a no-argument constructor.
	 */
	public <T extends IDirectSave> T createDirectSave(Class<T> clz) {
		if (!IDirectSaveEnhancer.class.isAssignableFrom(clz)) {
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR).setDetail(clz.getName() + " must implement IDirectSaveEnhancer");
		}
		try {
			return clz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
	}

	public byte[] toBytes(long value) {
		return Long.toString(value).getBytes(UTF8);
	}

	public long toLong(byte[] bytes) {
		return bytes == null ? 0 : Long.parseLong(new String(bytes, UTF8));
	}

	public int toInt(byte[] bytes) {
		return bytes == null ? 0 : Integer.parseInt(new String(bytes, UTF8));
	}
}
