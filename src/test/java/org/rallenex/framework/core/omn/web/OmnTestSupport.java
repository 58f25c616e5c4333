package org.rallenex.framework.core.omn.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Calls the omn URLs as the logged-in admin; names made here are unique per call. */
public abstract class OmnTestSupport extends WebTestSupport {

	protected static final String ROOT = "00000000000000000000000000000086";
	protected static final String HEAD = "00000000000000000000000000008600";
	private static int seq;

	@Autowired
	protected JdbcTemplate jdbc;

	protected MockHttpSession session;

	@Before
	public void logIn() throws Exception {
		session = loginAdmin();
	}

	protected static synchronized String unique(String prefix) {
		return prefix + "o" + (++seq);
	}

	/** Posts name/value pairs to the URL and returns the response body. */
	protected MockHttpServletResponse call(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder req = post("/" + url).session(session);
		for (int i = 0; i < params.length; i += 2) {
			req.param(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = mvc.perform(req).andReturn().getResponse();
		response.setCharacterEncoding("UTF-8");
		return response;
	}

	protected String text(String url, String... params) throws Exception {
		return call(url, params).getContentAsString();
	}

	protected JSONObject obj(String url, String... params) throws Exception {
		return JSONObject.fromObject(text(url, params));
	}

	protected JSONArray arr(String url, String... params) throws Exception {
		return JSONArray.fromObject(text(url, params));
	}

	/** The values of one key over the rows of a JSON array. */
	protected static List<Object> column(JSONArray rows, String key) {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < rows.size(); i++) {
			values.add(rows.getJSONObject(i).opt(key));
		}
		return values;
	}

	protected String idOf(String table, String codeColumn, String code) {
		return jdbc.queryForObject("select id from " + table + " where " + codeColumn + " = ?", String.class, code);
	}

	/** Adds an organisation of the type under the parent through addOrEditOrganization; returns its id. */
	protected String addOrg(String parentId, String code, String type) throws Exception {
		call("addOrEditOrganization.action", "id", parentId, "orgCode", code, "orgName", code, "orgAcronym", code,
				"orgType", type, "flag", "add");
		return idOf("T_OMN_ORGANIZATION", "ORG_CODE", code);
	}
}
