package quararix.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import quararix.olap.meta.OutputOlapParameter;
import quararix.state.StateModule;

/**
 * A panel read back from its Redis form; a parameter that toRedisString kept in the web session is
 * written as its session id, and a second key of the same parameter as "ADDED_" plus the first key.
 */
public class ParameterPanelTest {
	private final Map<Object, Object> attributes = new HashMap<Object, Object>();

	@Before
	public void bindSession() {
		ParameterPanelService.getInstance().setStateModule(StateModule.getInstance());
		StateModule.getInstance().setSession((HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, (proxy, method, args) -> method.getName().equals("getAttribute") ? attributes.get(args[0]) : null));
	}

	@After
	public void unbindSession() {
		StateModule.getInstance().setSession(null);
	}

	@Test
	public void aParameterKeptInTheWebSessionIsTakenBack() {
		OutputOlapParameter kept = new OutputOlapParameter(null);
		attributes.put("P1a", kept);
		ParameterPanel panel = new ParameterPanel();
		panel.fromRedisString("{\"clientId\":\"P1\",\"params\":{\"a\":\"P1a\",\"b\":\"ADDED_a\"}}");
		assertSame(kept, panel.getParameter("a"));
		assertSame(kept, panel.getParameter("b"));
	}

	@Test
	public void aSecondKeyOfAParameterGoneWithTheWebSessionIsLeftOut() {
		ParameterPanel panel = new ParameterPanel();
		panel.fromRedisString("{\"clientId\":\"P1\",\"params\":{\"a\":\"P1a\",\"b\":\"ADDED_a\"}}");
		assertNull(panel.getParameter("b"));
		assertEquals(0, panel.getParams().size());
	}
}
