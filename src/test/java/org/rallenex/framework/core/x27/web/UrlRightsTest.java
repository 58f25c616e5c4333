/*
 * Checks URL-level rights. A user created through editUser.action with no roles is logged in and
 * is forwarded to noRight.action for users.action. The admin session from WebTestSupport reaches
 * the user page.
 */
package org.rallenex.framework.core.x27.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.mock.web.MockHttpSession;

/** A screen's URL is granted only to holders of an authority linked to its resource. */
public class UrlRightsTest extends WebTestSupport {

	@Test
	public void aUserWithoutTheAuthorityIsRefused() throws Exception {
		// No AppUserRoles is sent, so the new user holds no authority linked to the users screen.
		body("/editUser.action", "userAccount", "rights_user", "userName", "rights", "status", "1", "isSys", "0");
		MockHttpSession user = login("rights_user", "111111");
		mvc.perform(get("/users.action").session(user)).andExpect(forwardedUrl("/noRight.action"));
		// The same user still gets 200 from user_list.action, so the refusal is tied to
		// users.action rather than to every action.
		mvc.perform(get("/user_list.action").param("adSearch", "").session(user)).andExpect(status().isOk());
		mvc.perform(get("/users.action").session(session)).andExpect(forwardedUrl("/jsp/ext3/x27/user.jsp"));
	}
}
