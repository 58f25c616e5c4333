package org.rallenex.framework.core.sys.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The sys screens' tests: an admin session, form posts answered in JSON, and the database. */
public abstract class SysSettingsTestSupport extends WebTestSupport {

	private static int counter;

	@Autowired
	protected JdbcTemplate jdbc;

	protected MockHttpSession session;

	@Before
	public void logIn() throws Exception {
		session = loginAdmin();
	}

	/** A name no other test row has. */
	protected static String unique(String prefix) {
		return prefix + System.currentTimeMillis() % 100000000 + "_" + (++counter);
	}

	/** Posts the name/value pairs to the URL in the admin session. */
	protected MvcResult perform(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url).session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request).andReturn();
	}

	protected String body(String url, String... params) throws Exception {
		return perform(url, params).getResponse().getContentAsString();
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> json(String url, String... params) throws Exception {
		return new ObjectMapper().readValue(body(url, params), Map.class);
	}

	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> data(Map<String, Object> answer) {
		return (List<Map<String, Object>>) answer.get("data");
	}

	/** An advanced search whose one rule is field = value. */
	protected static String ruleEq(String field, String value) throws Exception {
		return "{\"lop\":\"and\",\"rules\":[{\"field\":\"" + field + "\",\"op\":\"equal\",\"value\":\"" + value + "\"}]}";
	}

	/** The id of the one row the action adds to a table whose rows have no name to find them by. */
	protected String newRowId(String table, String url, String... params) throws Exception {
		List<String> before = jdbc.queryForList("select id from " + table, String.class);
		perform(url, params);
		List<String> after = jdbc.queryForList("select id from " + table, String.class);
		after.removeAll(before);
		return after.size() == 1 ? after.get(0) : null;
	}
}
