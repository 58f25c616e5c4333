package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class LogControllerTest extends SysSettingsTestSupport {

	@Test
	public void theLoginIsListedViewedAndDeleted() throws Exception {
		String id = jdbc.queryForObject("select id from t_sys_log where login_account = 'admin' and login_time = "
				+ "(select max(login_time) from t_sys_log where login_account = 'admin')", String.class);
		Map<String, Object> answer = json("/log_list.action", "adSearch", "{\"loginAccount\":\"admin\"}", "sort",
				"loginTime", "dir", "desc");
		assertTrue(((Number) answer.get("total")).intValue() >= 1);
		assertEquals("系统管理员", data(answer).get(0).get("loginName"));

		Map<?, ?> log = (Map<?, ?>) json("/log_view.action", "id", id).get("data");
		assertEquals("admin", log.get("loginAccount"));
		assertNotNull(log.get("loginTime"));

		assertEquals(true, json("/log_delete.action", "data", id).get("success"));
		assertEquals(0, jdbc.queryForInt("select count(*) from t_sys_log where id = ?", id));
	}
}
