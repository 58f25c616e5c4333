/*
 * Renders the current-user name tag and the is-sys tag into a mock page, and compares what they
 * write with the seeded admin's values, taking the login from the shared test session.
 */
package org.rallenex.framework.core.tag;

import static org.junit.Assert.assertEquals;

import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;

/** The tags write the logged-in user's name and is-sys flag. */
public class CurrentUserTagsTest extends WebTestSupport {

	@Test
	public void tagsWriteTheLoggedInUser() throws Exception {
		// The login stored in the shared session is installed on this thread, and the finally
		// block clears it so it does not leak into later tests on the same thread.
		SecurityContextHolder.setContext((SecurityContext) session
				.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY));
		try {
			assertEquals("系统管理员", write(new CurrentUserNameTag()));
			assertEquals("1", write(new CurrentUserIsSysTag()));
		} finally {
			SecurityContextHolder.clearContext();
		}
	}

	private String write(TagSupport tag) throws Exception {
		MockPageContext page = new MockPageContext();
		// UTF-8 keeps the expected name intact when the body is read back as a string.
		page.getResponse().setCharacterEncoding("UTF-8");
		tag.setPageContext(page);
		tag.doStartTag();
		tag.doEndTag();
		page.getOut().flush();
		return ((MockHttpServletResponse) page.getResponse()).getContentAsString();
	}
}
