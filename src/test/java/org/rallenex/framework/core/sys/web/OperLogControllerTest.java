/*
 * Checks that calling a screen action leaves a row in the operation log with the user and a
 * success status, and that a handler which throws leaves a failed row with its exception text.
 * lastRow takes the newest row for a function name by operation time; queryForMap throws if two
 * rows share that time.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.web.util.NestedServletException;

public class OperLogControllerTest extends WebTestSupport {

	private Map<String, Object> lastRow(String funcName) {
		return jdbc.queryForMap("select * from t_sys_oper_log where func_name = ? and oper_time = "
				+ "(select max(oper_time) from t_sys_oper_log where func_name = ?)", funcName, funcName);
	}

	@Test
	public void callingAScreenWritesAnOperationLogRow() throws Exception {
		perform("/operLog_list_view.action");
		Map<String, Object> row = lastRow("operLog_list_view.action");
		// OPER_STATUS is 1 for a call that completed and 0 for one whose handler threw, as the
		// second test checks.
		assertEquals("1", row.get("OPER_STATUS"));
		assertEquals("系统管理员", row.get("USER_NAME"));
		assertEquals(ADMIN, row.get("USER_ID"));

		String id = (String) row.get("ID");
		assertTrue(json("/operLog_list.action", "adSearch", "{\"loginName\":\"系统管理员\"}").getInt("total") >= 1);
		assertEquals("operLog_list_view.action",
				json("/operLog_view.action", "id", id).getJSONObject("data").get("funcName"));
		assertEquals(true, json("/operLog_delete.action", "data", id).get("success"));
		assertEquals(0, jdbc.queryForInt("select count(*) from t_sys_oper_log where id = ?", id));
	}

	@Test
	public void aHandlerThatFailsIsLoggedAsFailedAndItsErrorReachesTheClient() throws Exception {
		// The handler's exception has to come out of MockMvc wrapped in NestedServletException; if
		// perform returns normally, the failure was answered as a success.
		try {
			mvc.perform(post("/rangeDefItem_list_view.action").session(session));
			fail("the handler's exception was answered as a success");
		} catch (NestedServletException expected) {
		}
		Map<String, Object> row = lastRow("rangeDefItem_list_view.action");
		assertEquals("0", row.get("OPER_STATUS"));
		assertTrue(((String) row.get("EXCEPTION_MSG")).contains("Exception"));
	}
}
