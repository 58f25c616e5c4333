/*
 * Stand-in for GetSession of the simpleframework web framework, which no package registry serves:
 * it holds the HTTP session of the request the current thread is serving.
 */
package net.simpleframework.web.page;

import javax.servlet.http.HttpSession;

public class GetSession {

	private static final ThreadLocal<HttpSession> SESSION = new ThreadLocal<HttpSession>();

	/**
	 * Binds the session to the current thread; null unbinds it. Threads are pooled, so whoever
	 * serves a request sets it at the start of that request.
	 */
	public static void setSession(HttpSession session) {
		if (session == null) {
			SESSION.remove();
		} else {
			SESSION.set(session);
		}
	}

	/**
	 * The session bound to the current thread, or null when none is.
	 */
	public static HttpSession getSession() {
		return SESSION.get();
	}
}
