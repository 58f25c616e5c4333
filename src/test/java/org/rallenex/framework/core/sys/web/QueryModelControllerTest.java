/*
 * Creates a saved query for the session's user and checks that it can be listed, read, updated and
 * deleted, and that the list hides a row inserted directly for another user.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;

public class QueryModelControllerTest extends WebTestSupport {

	@Test
	public void aQueryIsSavedListedReadUpdatedAndDeleted() throws Exception {
		String id = (String) json("/add_query.action", "id", "").get("id");
		assertTrue(body("/list_query.action", "adSearch", "").contains(id));
		assertEquals(1, json("/list_query.action", "adSearch", ruleEq("id", id)).get("total"));
		String others = unique("qm");
		jdbc.update("insert into T_SYS_QUERY_MODEL (ID, USER_ID) values (?, ?)", others, unique("user"));
		assertEquals("another user's query", 0, json("/list_query.action", "adSearch", ruleEq("id", others)).get("total"));
		// search_query returns the owner as userID, which must be the session's admin.
		assertEquals(ADMIN, json("/search_query.action", "id", id).getJSONObject("data").get("userID"));
		// Users is no request parameter Spring can convert: the handler binds it from the form.
		assertEquals(true, json("/update_query.action", "id", id).get("success"));

		// The ids parameter takes ids wrapped in single quotes.
		assertEquals(true, json("/delete_query.action", "ids", "'" + id + "'").get("success"));
		assertEquals(0, jdbc.queryForInt("select count(*) from t_sys_query_model where id = ?", id));
	}
}
