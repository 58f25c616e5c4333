/*
 * Walks the cascade screens through one round trip: save a cascade and find it by list, detail and
 * view, add one item under it, then delete the item before its parent and check the cascade is no
 * longer listed.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

public class CascadeControllerTest extends SysWebTestSupport {

	@Test
	public void aCascadeWithAnItemIsSavedListedViewedAndDeleted() throws Exception {
		// newRowId saves through the action with an empty id, the way a new row is sent, and
		// yields the id of the row created in t_sys_cascade.
		String cascade = newRowId("t_sys_cascade", "/cascade_save.action", "id", "");
		assertEquals(1, json("/cascade_list.action", "adSearch", ruleEq("id", cascade)).get("total"));
		assertEquals(cascade, json("/cascade_detail.action", "id", cascade).getJSONObject("data").get("id"));
		MvcResult view = perform("/cascade_view.action", "id", cascade);
		assertEquals("/jsp/ext3/sys/cascade_view.jsp", view.getResponse().getForwardedUrl());
		assertTrue(((String) view.getModelAndView().getModel().get("cascade")).contains(cascade));

		String item = newRowId("t_sys_cascade_item", "/cascadeItem_save.action", "id", "", "cascadeId.id", cascade);
		// The item list takes its parent either as currCascadeId with an empty search or as a rule
		// on cascadeId.id; both must find exactly the one item.
		assertEquals(1, json("/cascadeItem_list.action", "adSearch", "", "currCascadeId", cascade).get("total"));
		assertEquals(1, json("/cascadeItem_list.action", "adSearch", ruleEq("cascadeId.id", cascade)).get("total"));
		assertEquals("/jsp/ext3/sys/cascadeItem_view.jsp",
				perform("/cascadeItem_view.action", "id", item).getResponse().getForwardedUrl());

		assertEquals(true, json("/cascadeItem_delete.action", "data", item).get("success"));
		assertEquals(true, json("/cascade_delete.action", "data", cascade).get("success"));
		assertEquals(0, json("/cascade_list.action", "adSearch", ruleEq("id", cascade)).get("total"));
	}
}
