/*
 * Implements HttpSession on top of a Redis hash. load copies the hash's raw fields into
 * originValues, and getAttribute decodes them lazily and caches decoded objects in map. save
 * writes back only fields whose bytes differ from originValues, hdel's fields marked DELETED and
 * refreshes the expiry. Values that are neither Serializable nor RedisSerializable are kept in the
 * wrapped container session instead, and IDirectSave values are written to Redis immediately.
 * After invalidate, the negative lastAccess makes save return at once.
 */
package quararix.framework;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import org.apache.log4j.Logger;

import quararix.QuararixException;
import quararix.redis.BeforeRedisSerializable;
import quararix.redis.IDirectSave;
import quararix.redis.IDirectSave.IDirectSaveEnhancer;
import quararix.redis.RedisSerializable;
import quararix.redis.RedisUtil;
import quararix.util.AESCryption;
import quararix.util.CommonErrorCode;

import smartbilibs.redis.clients.jedis.util.JedisByteHashMap;

import smartbixlibs.org.apache.logging.log4j.LogManager;

public class RedisSession implements HttpSession {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final byte[] CREATE_BYTES = "RedisSession.create".getBytes(UTF8);
	private static final byte[] LAST_ACCESS_BYTES = "RedisSession.lastAccess".getBytes(UTF8);
	private static final String MAX_INACTIVE_STRING = "RedisSession.maxInactive";
	private static final byte[] MAX_INACTIVE_BYTES = MAX_INACTIVE_STRING.getBytes(UTF8);

	/**
	 * Stored in map in place of a removed attribute, so reads stop falling back to originValues
	 * and save knows to hdel the field.
	 */
	private static final Object DELETED = new Object();
	// 无其他改动时，最后访问时间变化达到此值才写回
	private static final long ACTIVE_DIFF = 1000 * 5;

	/**
	 * Copy-on-write lets listeners be registered or removed while beforeSave or afterSave
	 * iterates.
	 */
	private static final List<IRedisSessionListener> LISTENERS = new CopyOnWriteArrayList<IRedisSessionListener>();

	/**
	 * May carry a "cookieName/" prefix, which invalidate adds and getId strips.
	 */
	protected String id;
	private long create = System.currentTimeMillis();
	private long lastAccess = create;
	private int maxInactive = RedisSessionFilter.getMaxInactiveInterval();
	private boolean isNew = true;
	private Map<String, Object> map = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
	private HttpSession webSession;
	/**
	 * Raw field bytes from the Redis hash, keyed by field name; set by load and null for a new
	 * session.
	 */
	private Map<String, byte[]> originValues;

	static private Object daoModule;
	/**
	 * Reflective handles cached by the first loadClass call.
	 */
	static private Method loadClass;

	public RedisSession(HttpSession webSession, String id) {
		this.webSession = webSession;
		setId(id);
	}

	/**
	 * Records the id in the container session under this class's name and adopts that session's
	 * timeout.
	 */
	protected void setId(String id) {
		this.id = id;
		if (webSession != null) {
			webSession.setAttribute(this.getClass().getName(), id);
			maxInactive = webSession.getMaxInactiveInterval();
		}
	}

	@SuppressWarnings("unchecked")
	public Object getAttribute(String name) {
		// Lookup order is local map, then DELETED check, then decoded originValues, then the
		// container session.
		Object v = map.get(name);
		if (v == DELETED) {
			return null;
		}

		if (v == null && originValues != null) {
			byte[] b = originValues.get(name);
			if (b != null) {
				if (b.length == 0) {
					Logger.getLogger(getClass()).fatal("Length zero");
					return null;
				}
				v = readObject(name, b);
			}
		}

		if (v == null && webSession != null) {
			return webSession.getAttribute(name);
		}

		return v;
	}

	/**
	 * 将二进制序列化内容读为新对象
	 */
	public Object readObject(String name, byte[] b) {
		Object v = null;
		// 类名 + 换行 + RedisSerializable 文本（首字节非负）；java序列化（首字节为负）
		if (b[0] >= 0) {
			// If no newline is found, v stays null.
			for (int i = 0; i < b.length; i++) {
				if (b[i] == '\n') {
					try {
						String clzName = new String(b, 0, i, RedisSession.UTF8);
						String json = new String(b, i + 1, b.length - i - 1, RedisSession.UTF8);
						RedisSerializable s = (RedisSerializable) loadClass(clzName).newInstance();
						// The instance is cached in map before fromRedisString fills it.
						map.put(name, s);
						s.fromRedisString(json);
						v = s;
					} catch (Exception ex) {
						throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, ex);
					}
					break;
				}
			}
		} else {
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b)) {
				// Resolves classes through loadClass so application classes come from the
				// DAOModule loader.
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					return loadClass(name);
				}
			}) {
				v = in.readObject();
				// Values whose class name starts with "java" (for example String) are not cached,
				// so each read decodes them again from originValues.
				if (!v.getClass().getName().startsWith("java")) {
					map.put(name, v);
				}
				// save encrypts a "password" String before serializing it, so it is decrypted here
				// on every read.
				if (name.equalsIgnoreCase("password")) {
					v = AESCryption.decrypt((String) v);
				}
			} catch (Exception ex) {
				throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, ex);
			}
		}
		return v;
	}

	/**
	 * 获取属性，尚未反序列化时直接返回原始字节
	 */
	public Object getAttributeWithoutInit(String name) {
		// Unlike getAttribute, returns the undecoded byte[] from originValues and caches nothing.
		Object v = map.get(name);
		if (v == DELETED) {
			return null;
		}

		if (v == null && originValues != null) {
			return originValues.get(name);
		}

		if (v == null && webSession != null) {
			return webSession.getAttribute(name);
		}

		return v;
	}

	public String getAttributeClassName(String name) {
		Object v = map.get(name);
		if (v == null && originValues != null) {
			byte[] b = originValues.get(name);
			if (b != null && b.length != 0) {
				// For a serialization stream longer than 100 bytes, it reads the class name from
				// the standard layout: 4 bytes of magic and version, TC_OBJECT, TC_CLASSDESC, then
				// a 2-byte name length whose low byte is at index 7 and the name at index 8. Names
				// not starting with "quararix" fall through to the container session.
				if (b[0] < 0) {
					if (b.length > 100) {
						try {
							int len = b[7] & 0xff;
							String clz = new String(b, 8, len, RedisSession.UTF8);
							if (clz.startsWith("quararix")) {
								return clz;
							}
						} catch (Exception ex) {
						}
					}
				} else {
					for (int i = 0; i < b.length; i++) {
						if (b[i] == '\n') {
							return new String(b, 0, i, RedisSession.UTF8);
						}
					}
				}
			}
		}

		if (v == null && webSession != null) {
			v = webSession.getAttribute(name);
		}

		if (v != null) {
			return v.getClass().getName();
		}

		return null;
	}

	public Enumeration getAttributeNames() {
		// Names from all three sources are concatenated as they are, so a name may repeat, and
		// names marked DELETED are included.
		Vector<Object> v = new Vector<Object>(map.keySet());
		if (originValues != null) {
			v.addAll(originValues.keySet());
		}

		if (webSession != null) {
			for (Enumeration e = webSession.getAttributeNames(); e.hasMoreElements();) {
				v.add(e.nextElement());
			}
		}
		return v.elements();
	}

	public long getCreationTime() {
		return create;
	}

	public String getId() {
		// With no '/', indexOf returns -1 and the whole id is returned.
		return id.substring(id.indexOf('/') + 1);
	}

	public long getLastAccessedTime() {
		return lastAccess;
	}

	public int getMaxInactiveInterval() {
		return maxInactive;
	}

	/**
	 * Looked up reflectively; on any failure it logs and returns null.
	 */
	public ServletContext getServletContext() {
		ServletContext context = null;
		try {
			Class<?> clz = Class.forName("quararix.framework.FrameworkConfiguration");
			Method getInstance = clz.getDeclaredMethod("getInstance");
			Object configuration = getInstance.invoke(null);
			Method getServletContext = clz.getDeclaredMethod("getContext");
			context = (ServletContext) getServletContext.invoke(configuration);
		} catch (Exception e) {
			LogManager.getLogger(this.getClass()).error(e.getMessage(), e);
		}
		return context;
	}

	public HttpSessionContext getSessionContext() {
		return null;
	}

	public Object getValue(String name) {
		return getAttribute(name);
	}

	public String[] getValueNames() {
		return null;
	}

	public void invalidate() {
		if (webSession != null) {
			webSession.invalidate();
		}
		// Ensures the Redis key has the cookie-name prefix before deleting it and the companion
		// keys that the marker attributes indicate.
		if (id != null && !(id.contains(RedisSessionFilter.getSessionCookieName()))) {
			id = RedisSessionFilter.getSessionCookieName() + '/' + id;
		}
		RedisUtil.getInstance().del(id);
		if (map.containsKey("Redis.Export") || (originValues != null && originValues.containsKey("Redis.Export"))) {
			RedisUtil.getInstance().del(id + "/Export/");
		}
		if (map.containsKey("Redis.ssr_files") || (originValues != null && originValues.containsKey("Redis.ssr_files"))) {
			RedisUtil.getInstance().del(id + "/ssr_files/");
		}
		// A negative lastAccess makes later save calls return without writing.
		lastAccess = -1;
	}

	public boolean isNew() {
		return isNew;
	}

	public void putValue(String name, Object value) {
		setAttribute(name, value);
	}

	public void removeAttribute(String name) {
		// Keeps a DELETED marker rather than removing, so save can hdel the stored field.
		// Direct-save values were written outside save, so their field is deleted at once, and
		// failures are ignored.
		Object prev = map.put(name, DELETED);
		if (prev instanceof IDirectSaveEnhancer) {
			try {
				String sessionKey = RedisSessionFilter.getSessionCookieName() + '/' + id;
				RedisUtil.getInstance().hdel(sessionKey, new String[] { name });
			} catch (Exception e) {
			}
		}
		if (webSession != null) {
			webSession.removeAttribute(name);
		}
	}

	public void removeValue(String name) {
		removeAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		// Routing: null removes; IDirectSave must be the enhancer type and is written to Redis
		// now. Serializable or RedisSerializable values other than fileupload classes wait in map
		// for save. Anything else goes to the container session with a warning, or is dropped when
		// there is none.
		if (value == null) {
			removeAttribute(name);
		} else if (value instanceof IDirectSave) {
			if (!(value instanceof IDirectSaveEnhancer)) {
				throw new QuararixException(CommonErrorCode.UNKOWN_ERROR).setDetail("Must use RedisUtil.createDirectSave");
			}
			String sessionKey = RedisSessionFilter.getSessionCookieName() + '/' + id;
			((IDirectSaveEnhancer) value).setRedisSessionKey(sessionKey, name);
			RedisUtil.getInstance().directSave(sessionKey, name, (IDirectSaveEnhancer) value);
			map.put(name, value);
		} else if (((value instanceof Serializable) || (value instanceof RedisSerializable)) && !value.getClass().getName().startsWith("org.apache.commons.fileupload")) {
			map.put(name, value);
		} else if (webSession != null) {
			Logger.getLogger(getClass()).warn("Must be Serializable or RedisSerializable " + name + "=>" + value.getClass().getName());
			webSession.setAttribute(name, value);
		}

	}

	@Deprecated
	public void setAttributeInWebSession(String name, Object value) {
		if (webSession != null) {
			webSession.setAttribute(name, value);
		}
	}

	public Object getAttributeInWebSession(String name) {
		if (webSession != null) {
			return webSession.getAttribute(name);
		}

		return null;
	}

	public void setMaxInactiveInterval(int interval) {
	}

	public void save() throws IOException {
		if (lastAccess < 0) {
			// 已经销毁
			return;
		}
		beforeSave();
		// The old time is kept so the throttle below can compare against it.
		long oldLastAccess = lastAccess;
		lastAccess = System.currentTimeMillis();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		RedisUtil redisUtil = RedisUtil.getInstance();
		JedisByteHashMap map = new JedisByteHashMap();
		// Hooks run over a copy, so hooks that change attributes do not disturb the iteration.
		for (Map.Entry<String, Object> entry : new HashMap<String, Object>(this.map).entrySet()) {
			Object v = entry.getValue();
			if (v instanceof BeforeRedisSerializable) {
				((BeforeRedisSerializable) v).beforeToRedisString();
			}
		}
		if (isNew) {
			map.put(CREATE_BYTES, redisUtil.toBytes(create));
		}
		byte[] newInactiveBytes = redisUtil.toBytes(maxInactive);
		byte[] oldInactiveBytes = originValues == null ? null : originValues.get(MAX_INACTIVE_STRING);
		// Written only when it differs from the stored bytes or none were loaded.
		if (oldInactiveBytes == null || !Arrays.equals(oldInactiveBytes, newInactiveBytes)) {
			map.put(MAX_INACTIVE_BYTES, newInactiveBytes);
		}
		String sessionKey = RedisSessionFilter.getSessionCookieName() + '/' + id;
		// Wrapped so that from here on, writes land in a fresh layer while the existing entries
		// stay readable.
		this.map = new DelegateMap<String, Object>(this.map);
		List<String> dels = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : this.map.entrySet()) {
			String key = entry.getKey();
			Object v = entry.getValue();
			// Direct-save values were already written by setAttribute.
			if (!(v.getClass().getName().startsWith("org.apache.commons.fileupload")) && !(v instanceof IDirectSaveEnhancer)) {
				if (v instanceof RedisSerializable) {
					String json = ((RedisSerializable) v).toRedisString();
					// Stored as class name, newline and text, matching what readObject parses.
					byte[] newBuff = (v.getClass().getName() + '\n' + json).getBytes(UTF8);
					byte[] oldBuff = originValues == null ? null : originValues.get(key);
					if (oldBuff == null || !Arrays.equals(oldBuff, newBuff)) {
						map.put(key.getBytes(UTF8), newBuff);
					}
				} else if (v instanceof Serializable) {
					// 序列化
					baos.reset();
					oos = new ObjectOutputStream(baos);
					if (key.equalsIgnoreCase("password")) {
						v = AESCryption.encrypt((String) v);
					}
					oos.writeObject(v);
					oos.close();

					byte[] newBuff = baos.toByteArray();
					byte[] oldBuff = originValues == null ? null : originValues.get(key);
					if (oldBuff == null || !Arrays.equals(oldBuff, newBuff)) {
						map.put(key.getBytes(UTF8), newBuff);
					}
				} else if (v == DELETED && originValues != null && originValues.containsKey(key)) {
					dels.add(key);
				}
			}
		}
		if (dels.size() > 0) {
			redisUtil.hdel(sessionKey, dels.toArray(new String[dels.size()]));
		}
		// Without other changes, last access is written only after ACTIVE_DIFF. For example, with
		// 10000 stored, a save at 13000 writes nothing (diff 3000) and one at 15000 writes (diff
		// 5000). afterSave runs only when a write happens.
		if (isNew || !map.isEmpty() || Math.abs(lastAccess - oldLastAccess) >= ACTIVE_DIFF) {
			map.put(LAST_ACCESS_BYTES, redisUtil.toBytes(lastAccess));
			redisUtil.hset(sessionKey, map, maxInactive);
			afterSave();
		}
	}

	/**
	 * ClassNotFoundException passes through, and any other reflective failure is wrapped in one.
	 */
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		try {
			if (loadClass == null) {
				Class<?> clz = Class.forName("quararix.repository.DAOModule");
				daoModule = clz.getMethod("getInstance").invoke(null);
				loadClass = clz.getMethod("loadClass", String.class);
			}
			return (Class<?>) loadClass.invoke(daoModule, name);
		} catch (final ClassNotFoundException e) {
			throw e;
		} catch (final Exception e) {
			throw new ClassNotFoundException(e.getMessage(), e);
		}
	}

	public boolean load(Map<byte[], byte[]> sessionMap) {
		RedisUtil redisUtil = RedisUtil.getInstance();
		// remove takes the create and last-access fields out of the caller's map, so they do not
		// enter originValues.
		lastAccess = redisUtil.toLong(sessionMap.remove(LAST_ACCESS_BYTES));
		long current = System.currentTimeMillis();
		long diff = current - lastAccess;
		// Uses the timeout held before the stored one is read. For example, 1800 s gives m =
		// 1800000 ms, so a last access 31 minutes ago (diff 1860000) invalidates and returns
		// false. A diff below -m only logs a warning.
		int m = getMaxInactiveInterval() * 1000;
		if (diff > m) {
			Logger logger = Logger.getLogger(getClass());
			if (logger.isTraceEnabled()) {
				logger.trace("Invalidate " + id + " by inactive");
			}
			invalidate();
			return false;
		} else if (diff < -m) {
			Logger logger = Logger.getLogger(getClass());
			logger.warn("Time sync wrong");
		}

		create = redisUtil.toLong(sessionMap.remove(CREATE_BYTES));
		// Read with get, not remove, so the field stays in originValues for save's comparison.
		maxInactive = redisUtil.toInt(sessionMap.get(MAX_INACTIVE_BYTES));
		if (maxInactive <= 0) {
			maxInactive = RedisSessionFilter.getMaxInactiveInterval();
		}
		isNew = false;
		// Field names are decoded as UTF-8 to match the keys save writes.
		originValues = new HashMap<String, byte[]>(sessionMap.size());
		for (Map.Entry<byte[], byte[]> entry : sessionMap.entrySet()) {
			originValues.put(new String(entry.getKey(), RedisSession.UTF8), entry.getValue());
		}
		return true;
	}

	private void beforeSave() {
		for (IRedisSessionListener listener : LISTENERS) {
			listener.beforeSave(this);
		}
	}

	private void afterSave() {
		for (IRedisSessionListener listener : LISTENERS) {
			listener.afterSave(this);
		}
	}

	/**
	 * Null is rejected, and the same listener can be added twice and is then called twice.
	 */
	public static void registerListener(IRedisSessionListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		LISTENERS.add(listener);
	}

	public static boolean removeListener(IRedisSessionListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		return LISTENERS.remove(listener);
	}
}
