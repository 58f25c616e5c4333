package org.rallenex.framework.core;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.servlet.Filter;
import javax.servlet.descriptor.JspConfigDescriptor;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.jasper.servlet.JasperInitializer;
import org.apache.jasper.servlet.JspServlet;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.rallenex.framework.core.x27.web.LoginFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.orm.hibernate3.support.OpenSessionInViewFilter;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The program's two Spring contexts and filters (Hibernate session, Spring Security, LoginFilter)
 * behind MockMvc; {@link #login} logs in through the login form as a user does. Each test starts
 * with {@link #session} logged in as the admin; requests made without it are not logged in.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("classpath:spring/applicationContext*.xml"),
		@ContextConfiguration("classpath:spring/spring-mvc.xml") })
public abstract class WebTestSupport {

	/** The seeded admin user (and its employee). */
	protected static final String ADMIN = "00000000000000000000000000000001";
	/** The seeded head office, the admin's organisation. */
	protected static final String HEAD_OFFICE = "00000000000000000000000000008600";
	/** The root of the organisation tree, parent of the head office. */
	protected static final String ROOT = "00000000000000000000000000000086";
	private static int counter;

	@Autowired
	protected WebApplicationContext wac;

	@Autowired
	protected JdbcTemplate jdbc;

	protected MockMvc mvc;

	protected MockHttpSession session;

	@Before
	public void setUpMvc() throws Exception {
		OpenSessionInViewFilter openSession = new OpenSessionInViewFilter();
		openSession.init(new MockFilterConfig(wac.getServletContext()));
		Filter security = wac.getBean("springSecurityFilterChain", Filter.class);
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(openSession, security, new LoginFilter()).build();
		session = loginAdmin();
	}

	/** Posts the login form and returns the session it leaves. */
	protected MockHttpSession login(String account, String password) throws Exception {
		return (MockHttpSession) mvc.perform(post("/j_spring_security_check").param("j_username", account)
				.param("j_password", password)).andReturn().getRequest().getSession();
	}

	protected MockHttpSession loginAdmin() throws Exception {
		return login("admin", "111111");
	}

	/** A name no other row has (the database is made anew for each run); short, for columns of 10 characters. */
	protected static synchronized String unique(String prefix) {
		return prefix + "_" + (++counter);
	}

	/** Posts the name/value pairs to the URL in the session; the answer must be 200 OK. */
	protected MvcResult perform(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url).session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request).andExpect(status().isOk()).andReturn();
	}

	/** Posts a file (and form fields: name, value, ...) as multipart, the way a browser sends it, in the session. */
	protected MvcResult upload(String url, String fileName, byte[] data, String... fields) throws Exception {
		String b = "xBOUNDARYx";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2) {
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1]
					+ "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(data);
		out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		return mvc.perform(post(url).session(session).content(out.toByteArray())
				.contentType(MediaType.parseMediaType("multipart/form-data; boundary=" + b))).andExpect(status().isOk())
				.andReturn();
	}

	/** The answer's body, in UTF-8. */
	protected static String body(MvcResult result) throws Exception {
		return new String(result.getResponse().getContentAsByteArray(), "UTF-8");
	}

	protected String body(String url, String... params) throws Exception {
		return body(perform(url, params));
	}

	protected static JSONObject json(MvcResult result) throws Exception {
		return JSONObject.fromObject(body(result));
	}

	protected JSONObject json(String url, String... params) throws Exception {
		return json(perform(url, params));
	}

	protected JSONArray array(String url, String... params) throws Exception {
		return JSONArray.fromObject(body(url, params));
	}

	/** The rows of a list answer. */
	@SuppressWarnings("unchecked")
	protected static List<JSONObject> data(JSONObject answer) {
		return answer.getJSONArray("data");
	}

	protected static int total(JSONObject answer) {
		return data(answer).size();
	}

	/** The page the answer forwards to, as Jasper writes it with the answer's model in the request. */
	protected static String render(MvcResult result) throws Exception {
		MockServletContext context = new MockServletContext("file:src/main/webapp") {
			public JspConfigDescriptor getJspConfigDescriptor() {
				return null;
			}
		};
		new JasperInitializer().onStartup(null, context);
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		JspServlet jsp = new JspServlet();
		jsp.init(new MockServletConfig(context));
		MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", null);
		request.setServletPath(result.getResponse().getForwardedUrl());
		for (Map.Entry<String, Object> attribute : result.getModelAndView().getModel().entrySet()) {
			request.setAttribute(attribute.getKey(), attribute.getValue());
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		jsp.service(request, response);
		return response.getContentAsString();
	}

	/** An advanced search whose one rule is field = value. */
	protected static String ruleEq(String field, String value) {
		return "{\"lop\":\"and\",\"rules\":[{\"field\":\"" + field + "\",\"op\":\"equal\",\"value\":\"" + value + "\"}]}";
	}

	/** The single value of a query, or null when it finds no row. */
	protected String value(String sql, Object... args) {
		List<String> values = jdbc.queryForList(sql, String.class, args);
		return values.isEmpty() ? null : values.get(0);
	}

	protected int sortNo(String table, String id) {
		return jdbc.queryForObject("select sort_no from " + table + " where id = ?", Integer.class, id);
	}

	/** Asks every 250 ms, for 20 s at most, until the answer is neither null nor empty; returns the last answer. */
	protected static <T> T poll(Callable<T> ask) throws Exception {
		T answer = ask.call();
		for (int i = 0; i < 80 && (answer == null || answer instanceof Collection && ((Collection<?>) answer).isEmpty());
				i++) {
			Thread.sleep(250);
			answer = ask.call();
		}
		return answer;
	}
}
