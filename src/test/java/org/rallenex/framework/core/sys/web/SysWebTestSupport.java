package org.rallenex.framework.core.sys.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Calls the sys screens' URLs as the logged-in administrator and reads their JSON answers. */
public abstract class SysWebTestSupport extends WebTestSupport {

	protected MockHttpSession session;

	@Before
	public void logIn() throws Exception {
		session = loginAdmin();
	}

	/** Posts to url with the session and the given name, value pairs; returns the answer's text. */
	protected String call(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url).session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	protected JSONObject json(String url, String... params) throws Exception {
		return JSONObject.fromObject(call(url, params));
	}

	/** The row of a list answer whose field holds value, or null. */
	protected static JSONObject row(JSONObject list, String field, String value) {
		JSONArray data = list.getJSONArray("data");
		for (int i = 0; i < data.size(); i++) {
			if (value.equals(data.getJSONObject(i).optString(field))) {
				return data.getJSONObject(i);
			}
		}
		return null;
	}

	protected static String unique(String prefix) {
		return prefix + System.nanoTime();
	}
}
