package org.rallenex.framework.core;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import javax.servlet.Filter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.rallenex.framework.core.x27.web.LoginFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.orm.hibernate3.support.OpenSessionInViewFilter;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The program's two Spring contexts and filters (Hibernate session, Spring Security, LoginFilter)
 * behind MockMvc; {@link #login} logs in through the login form as a user does.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("classpath:spring/applicationContext*.xml"),
		@ContextConfiguration("classpath:spring/spring-mvc.xml") })
public abstract class WebTestSupport {

	@Autowired
	protected WebApplicationContext wac;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() throws Exception {
		OpenSessionInViewFilter openSession = new OpenSessionInViewFilter();
		openSession.init(new MockFilterConfig(wac.getServletContext()));
		Filter security = wac.getBean("springSecurityFilterChain", Filter.class);
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(openSession, security, new LoginFilter()).build();
	}

	/** Posts the login form and returns the session it leaves. */
	protected MockHttpSession login(String account, String password) throws Exception {
		return (MockHttpSession) mvc.perform(post("/j_spring_security_check").param("j_username", account)
				.param("j_password", password)).andReturn().getRequest().getSession();
	}

	protected MockHttpSession loginAdmin() throws Exception {
		return login("admin", "111111");
	}
}
