package org.rallenex.framework.core.x27.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import org.junit.Before;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Calls the x27 screens' URLs as the logged-in admin and reads the database. */
public abstract class X27WebTestSupport extends WebTestSupport {

	protected static final String ADMIN = "00000000000000000000000000000001";
	protected static final String APP = "00000000000000000000000000000001";
	protected static final String HEAD_OFFICE = "00000000000000000000000000008600";

	protected MockHttpSession session;

	@Before
	public void logInAdmin() throws Exception {
		session = loginAdmin();
	}

	/** Posts name/value pairs as the admin and returns the body, in UTF-8. */
	protected String call(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url).session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return new String(mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse()
				.getContentAsByteArray(), "UTF-8");
	}

	protected JdbcTemplate db() {
		return wac.getBean(JdbcTemplate.class);
	}

	/** The single value of a query, or null when it finds no row. */
	protected String value(String sql, Object... args) {
		List<String> values = db().queryForList(sql, String.class, args);
		return values.isEmpty() ? null : values.get(0);
	}
}
