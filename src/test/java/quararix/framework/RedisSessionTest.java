/*
 * Checks RedisSession, which mirrors a container HttpSession's attributes into a Redis hash keyed
 * by the cookie name, a slash and the session id. Each test builds a session over a proxy
 * HttpSession, sets attributes and calls save. It then creates a new RedisSession and feeds it the
 * stored hash through load to see what survived. Cases cover a login kept across a server restart
 * by its cookie, values changed or removed after a save, values that cannot be written to Redis,
 * expiry after the inactive interval, and invalidation.
 */
package quararix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import quararix.redis.RedisSerializable;
import quararix.redis.RedisUtil;
import quararix.sdk.ClientConnector;
import quararix.sdk.ClientConnectorFactory;
import quararix.sdk.user.UserManagerFactory;
import quararix.test.WebAppServer;
import quararix.timeconsuming.RunningInfo;
import quararix.util.UUIDGenerator;

/**
 * Sessions kept in the Redis server on 127.0.0.1:6379 (settings: the shipped file with a redis
 * element; this test class runs in its own JVM).
 */
public class RedisSessionTest {
	/**
	 * Set on the filter before any test; it is also the prefix of every Redis key read back by
	 * stored.
	 */
	private static final String COOKIE = "quararix_sessionid";

	/** A value kept in its Redis text form. */
	public static class Note implements RedisSerializable {
		/**
		 * This field is the whole state, so toRedisString and fromRedisString round-trip it as
		 * plain text.
		 */
		private String text;

		public Note() {
		}

		Note(String text) {
			this.text = text;
		}

		public String toRedisString() {
			return text;
		}

		public void fromRedisString(String value) {
			text = value;
		}
	}

	@BeforeClass
	public static void redisSettings() throws IOException {
		// Copies the shipped config into a temporary file with a redis element added before the
		// closing tag, then points the quararix.config system property at that copy.
		String xml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/quararix-config.xml")), StandardCharsets.UTF_8);
		Path file = Files.createTempFile("quararix-config", ".xml");
		Files.write(file, xml.replace("</config>", "<redis><host>127.0.0.1</host><port>6379</port></redis></config>")
				.getBytes(StandardCharsets.UTF_8));
		System.setProperty("quararix.config", file.toString());
		RedisSessionFilter.setSessionCookieName(COOKIE);
	}

	/**
	 * Answers getMaxInactiveInterval with the given seconds and keeps attributes in a plain map;
	 * any other method returns null.
	 */
	private static HttpSession webSession(int maxInactive) {
		Map<Object, Object> attributes = new HashMap<Object, Object>();
		return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[] { HttpSession.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getMaxInactiveInterval")) {
						return maxInactive;
					} else if (method.getName().equals("getAttribute")) {
						return attributes.get(args[0]);
					} else if (method.getName().equals("setAttribute")) {
						attributes.put(args[0], args[1]);
					}
					return null;
				});
	}

	private static Map<byte[], byte[]> stored(String id) {
		return RedisUtil.getInstance().hget(COOKIE + '/' + id);
	}

	/**
	 * Asserts that load accepts the stored hash before the session is handed back.
	 */
	private static RedisSession load(HttpSession webSession, String id) {
		RedisSession session = new RedisSession(webSession, id);
		assertTrue(session.load(stored(id)));
		return session;
	}

	@Test
	public void clientStaysLoggedInAcrossARestart() throws Exception {
		WebAppServer server = new WebAppServer();
		ClientConnector conn = ClientConnectorFactory.getClientConnector(server.start());
		assertTrue(conn.open("admin", "manager"));
		assertTrue(conn.getCookie().contains(COOKIE + "="));
		// The first server is stopped after login, so only the cookie and the session behind it in
		// Redis can carry the login to the restarted server.
		server.stop();

		WebAppServer restarted = new WebAppServer();
		try {
			ClientConnector again = ClientConnectorFactory.getClientConnector(restarted.start());
			again.setCookie(conn.getCookie());
			assertEquals("admin", UserManagerFactory.getInstance().createServiceStub(again).getCurrentUser().getName());
		} finally {
			restarted.stop();
		}
	}

	@Test
	public void valuesChangedAfterASaveAreReadAndSaved() throws IOException {
		String id = UUIDGenerator.generate();
		RedisSession first = new RedisSession(webSession(60), id);
		first.setAttribute("a", new Note("1"));
		first.setAttribute("b", "1");
		first.setAttribute("c", "1");
		first.save();

		RedisSession second = load(webSession(60), id);
		assertEquals("1", ((Note) second.getAttribute("a")).text);
		// Saving right after load and then changing values checks that later changes still reach
		// Redis on the next save, whether replaced, removed or dropped through removeValue.
		second.save();
		second.setAttribute("a", new Note("2"));
		second.removeAttribute("b");
		second.removeValue("c");
		assertEquals("2", ((Note) second.getAttribute("a")).text);
		assertNull(second.getAttribute("b"));
		assertNull(second.getAttribute("c"));
		second.save();

		RedisSession third = load(webSession(60), id);
		assertEquals("2", ((Note) third.getAttribute("a")).text);
		assertNull(third.getAttribute("b"));
		assertNull(third.getAttribute("c"));
	}

	@Test
	public void aDirectSaveValueRemovedAfterASaveIsDeleted() throws IOException {
		String id = UUIDGenerator.generate();
		RedisSession session = new RedisSession(webSession(60), id);
		session.setAttribute("run", RedisUtil.getInstance().createDirectSave(RunningInfo.class));
		session.save();
		session.removeAttribute("run");
		session.save();
		// A direct-save value removed after it was saved must be gone from the hash after the
		// second save.
		assertNull(load(webSession(60), id).getAttribute("run"));
	}

	@Test
	public void valuesThatAreNotSerializableStayInTheContainerSession() throws IOException {
		String id = UUIDGenerator.generate();
		HttpSession web = webSession(60);
		RedisSession session = new RedisSession(web, id);
		Object value = new Object();
		session.setAttribute("o", value);
		session.setAttribute("s", "kept");
		session.save();

		// A plain Object is not written to Redis, so it is found again only through the same
		// container session; over a fresh container session it is gone while the string is
		// restored.
		assertSame(value, load(web, id).getAttribute("o"));
		RedisSession afterRestart = load(webSession(60), id);
		assertNull(afterRestart.getAttribute("o"));
		assertEquals("kept", afterRestart.getAttribute("s"));
	}

	@Test
	public void aSessionExpiresAfterItsInactiveInterval() throws Exception {
		String id = UUIDGenerator.generate();
		new RedisSession(webSession(1), id).save();
		Map<byte[], byte[]> saved = stored(id);
		assertFalse(saved.isEmpty());
		// With a one-second interval, the hash is gone after 1.5 seconds, and load also refuses
		// the copy taken before expiry.
		Thread.sleep(1500);
		assertTrue(stored(id).isEmpty());
		assertFalse(new RedisSession(webSession(1), id).load(saved));
	}

	@Test
	public void anInvalidatedSessionIsDeletedAndNotSavedAgain() throws IOException {
		String id = UUIDGenerator.generate();
		RedisSession session = new RedisSession(webSession(60), id);
		session.setAttribute("s", "1");
		session.save();

		RedisSession loaded = load(webSession(60), id);
		// After invalidate, setting a value and saving writes nothing back, so the key stays
		// deleted.
		loaded.invalidate();
		loaded.setAttribute("s", "2");
		loaded.save();
		assertTrue(stored(id).isEmpty());
	}
}
