/*
 * Checks the organisation code SpringSecurityUtils derives from the admin's logged-in session, and
 * that it becomes empty without currDefaultBusiOrg.
 */
package org.rallenex.framework.core.base.security.springsecurity;

import static org.junit.Assert.assertEquals;

import net.simpleframework.web.page.GetSession;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;

/** The logged-in user's organisation code, read from the session. */
public class SpringSecurityUtilsTest extends WebTestSupport {

	@Test
	public void theOrgCodeDropsTheTrailing00AndIsEmptyForAUserWithoutAnOrganisation() {
		// The utility reads the thread's security context and GetSession's session, so both are
		// filled from the login session.
		SecurityContextHolder.setContext((SecurityContext) session
				.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY));
		try {
			GetSession.setSession(session);
			assertEquals("86", SpringSecurityUtils.getCurrentUserDefOrgCodeAuth());
			session.removeAttribute("currDefaultBusiOrg");
			assertEquals("", SpringSecurityUtils.getCurrentUserDefOrgCodeAuth());
		} finally {
			SecurityContextHolder.clearContext();
			GetSession.setSession(null);
		}
	}
}
