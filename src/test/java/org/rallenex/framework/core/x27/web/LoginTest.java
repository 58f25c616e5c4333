/*
 * Exercises the login flow through MockMvc and the Spring Security endpoints: the form, a
 * successful admin login and logout, a rejected password, and anonymous requests for screens. The
 * login test checks the attributes of the session that loginAdmin returns directly. The failure
 * test carries the security exception from one request into the next by hand.
 */
package org.rallenex.framework.core.x27.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class LoginTest extends WebTestSupport {

	@Test
	public void loginFormIsShown() throws Exception {
		mvc.perform(get("/login.action")).andExpect(forwardedUrl("login.jsp"));
	}

	@Test
	public void adminLogsInAndTheSessionHoldsTheUser() throws Exception {
		// This session belongs to this test alone, because the logout at the end invalidates it.
		MockHttpSession session = loginAdmin();
		assertEquals(ADMIN, session.getAttribute("UserId"));
		assertEquals(HEAD_OFFICE, session.getAttribute("userOrgId"));
		assertEquals("0", session.getAttribute("isLawRole"));
		mvc.perform(get("/index.action").session(session)).andExpect(forwardedUrl("index.jsp"));
		mvc.perform(get("/j_spring_security_logout").session(session)).andExpect(redirectedUrl("/login.action"));
		assertTrue(session.isInvalid());
	}

	/** The failure handler forwards, so checkLogin reads the exception from the request; the JVM runs in zh_CN. */
	@Test
	public void aWrongPasswordShowsTheFailureMessage() throws Exception {
		// MockMvc does not follow forwards, so the forwarded request is captured and its exception
		// attribute is handed to a separate checkLogin request.
		MockHttpServletRequest failed = mvc.perform(post("/j_spring_security_check").param("j_username", "admin")
				.param("j_password", "bad")).andExpect(forwardedUrl("/checkLogin.action")).andReturn().getRequest();
		mvc.perform(get("/checkLogin.action").requestAttr("SPRING_SECURITY_LAST_EXCEPTION",
				failed.getAttribute("SPRING_SECURITY_LAST_EXCEPTION"))).andExpect(forwardedUrl("login.jsp"))
				.andExpect(model().attribute("REQUEST_MESSAGE", "用户名或密码错误,请重新输入!"));
	}

	@Test
	public void aScreenWithoutLoginGoesToTheLoginForm() throws Exception {
		// No session is passed, so both screens are requested anonymously.
		mvc.perform(get("/user_list.action")).andExpect(forwardedUrl("/login.action"));
		// only the login page itself is open, not every screen whose name begins with "login"
		mvc.perform(get("/loginPolicy_list.action")).andExpect(forwardedUrl("/login.action"));
	}
}
