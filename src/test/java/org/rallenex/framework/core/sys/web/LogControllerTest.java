/*
 * Picks the admin's newest login row straight from the log table, then checks that the log list
 * sorted by login time shows the admin's display name, that the view returns the account and a
 * time, and that deleting the row removes it from the table.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;

public class LogControllerTest extends WebTestSupport {

	@Test
	public void theLoginIsListedViewedAndDeleted() throws Exception {
		String id = jdbc.queryForObject("select id from t_sys_log where login_account = 'admin' and login_time = "
				+ "(select max(login_time) from t_sys_log where login_account = 'admin')", String.class);
		JSONObject answer = json("/log_list.action", "adSearch", "{\"loginAccount\":\"admin\"}", "sort",
				"loginTime", "dir", "desc");
		assertTrue(answer.getInt("total") >= 1);
		// The first row is the newest one because the list is sorted by loginTime descending.
		assertEquals("系统管理员", data(answer).get(0).get("loginName"));

		JSONObject log = json("/log_view.action", "id", id).getJSONObject("data");
		assertEquals("admin", log.get("loginAccount"));
		assertFalse(JSONUtils.isNull(log.get("loginTime")));

		assertEquals(true, json("/log_delete.action", "data", id).get("success"));
		assertEquals(0, jdbc.queryForInt("select count(*) from t_sys_log where id = ?", id));
	}
}
