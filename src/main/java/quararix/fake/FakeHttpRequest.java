package quararix.fake;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

/**
 * A request for work that runs after the real request, e.g. on another thread: it keeps the
 * session the real request had.
 */
public class FakeHttpRequest extends HttpServletRequestWrapper {
	private final HttpSession session;

	public FakeHttpRequest(HttpServletRequest request) {
		super(request);
		this.session = request.getSession();
	}

	@Override
	public HttpSession getSession() {
		return session;
	}

	@Override
	public HttpSession getSession(boolean create) {
		return session;
	}
}
