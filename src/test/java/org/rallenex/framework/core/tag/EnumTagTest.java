/*
 * Saves an enumeration with one value through the save actions, then runs EnumTag against a mock
 * page and checks that it writes the values as a nested list of code and description.
 */
package org.rallenex.framework.core.tag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;

public class EnumTagTest extends WebTestSupport {

	@Test
	public void enumTagWritesTheEnumerationsValues() throws Exception {
		String en = unique("tag");
		json("/enumerations_save.action", "id", "", "enname", en);
		// The id is read by name, since the value save needs the enumeration's id and the save
		// answer is not used.
		String id = jdbc.queryForObject("select id from t_sys_enumeration where enname = ?", String.class, en);
		json("/enumerationsvalue_save.action", "id", "", "enumeratiosId", id, "valueCode", "01", "description", "零一");

		MockServletContext servletContext = new MockServletContext();
		// Spring's WebApplicationContextUtils finds the root context under this attribute, so the
		// bare mock servlet context gets the parent of the test's web context.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac.getParent());
		MockHttpServletResponse response = new MockHttpServletResponse();
		// UTF-8 lets the description come back unchanged through getContentAsString.
		response.setCharacterEncoding("UTF-8");
		MockPageContext page = new MockPageContext(servletContext, new MockHttpServletRequest(), response);
		EnumTag tag = new EnumTag();
		tag.setPageContext(page);
		tag.setEnumCode(en);
		tag.doStartTag();
		tag.doEndTag();
		page.getOut().flush();
		assertEquals("[['01', '零一']]", response.getContentAsString());
	}
}
