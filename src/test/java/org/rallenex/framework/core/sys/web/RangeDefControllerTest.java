/*
 * Saves range definitions with sortFlag 1 and adds items with upper and lower limits and a sort
 * order, checking the item list by parent and by rules, and the messages the save returns when an
 * item breaks the rules. addItem returns the save's message, which is null when the item was
 * accepted.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RangeDefControllerTest extends SysWebTestSupport {

	private Object addItem(String rangeDef, String top, String lower, String sort) throws Exception {
		return json("/rangeDefItem_save.action", "id", "", "rangeDefId.id", rangeDef, "topLimit", top, "lowerLimit",
				lower, "sort", sort).get("message");
	}

	@Test
	public void aRangeWithItemsIsSavedListedViewedAndDeleted() throws Exception {
		String range = newRowId("t_sys_range_def", "/rangeDef_save.action", "id", "", "sortFlag", "1");
		assertEquals(1, json("/rangeDef_list.action", "adSearch", ruleEq("id", range)).get("total"));
		assertEquals("/jsp/ext3/sys/rangeDef_view.jsp",
				perform("/rangeDef_view.action", "id", range).getResponse().getForwardedUrl());

		assertEquals(null, addItem(range, "100", "50", "1"));
		assertEquals(null, addItem(range, "50", "0", "2"));
		assertEquals(2, json("/rangeDefItem_list.action", "adSearch", "", "rangeDefObjId", range).get("total"));
		assertEquals(2, json("/rangeDefItem_list.action", "adSearch", ruleEq("rangeDefId.id", range)).get("total"));
		// All three rules must hold: parent equal, sort greater than 1 and sort like 2, both sort
		// rules typed as numbers; of the items with sort 1 and 2 only the second passes.
		assertEquals("a number field", 1, json("/rangeDefItem_list.action", "adSearch", "{\"rules\":[{\"field\":\"rangeDefId.id\","
				+ "\"op\":\"equal\",\"value\":\"" + range + "\"},{\"field\":\"sort\",\"op\":\"greater\",\"value\":\"1\","
				+ "\"type\":\"number\"},{\"field\":\"sort\",\"op\":\"like\",\"value\":\"2\",\"type\":\"number\"}]}").get("total"));

		assertEquals(true, json("/rangeDefItem_delete.action", "data",
				jdbc.queryForObject("select id from t_sys_range_def_item where range_def_id = ? and sort = 2",
						String.class, range)).get("success"));
		assertEquals(1, json("/rangeDefItem_list.action", "adSearch", "", "rangeDefObjId", range).get("total"));
	}

	@Test
	public void aNewItemIsCheckedAgainstTheRangesDirectionAndItsLastItem() throws Exception {
		String range = newRowId("t_sys_range_def", "/rangeDef_save.action", "id", "", "sortFlag", "1");
		assertEquals(null, addItem(range, "100", "50", "1"));
		// An item whose upper limit 10 is below its lower limit 20 is refused with the direction
		// message.
		assertEquals("所选区间定义为正向，区间定义上限需大于区间定义下限", addItem(range, "10", "20", "2"));
		// 80 to 60 has the right direction but is refused when checked against the last item, 100
		// to 50, since 80 lies above that item's lower limit 50.
		assertEquals("区间定义规则有误", addItem(range, "80", "60", "2"));
		assertEquals(1, jdbc.queryForInt("select count(*) from t_sys_range_def_item where range_def_id = ?", range));
		String item = value("select id from t_sys_range_def_item where range_def_id = ?", range);
		// An edit is checked the same way, and when refused it leaves the stored upper limit at
		// 100.
		assertEquals("an edit", "所选区间定义为正向，区间定义上限需大于区间定义下限", json("/rangeDefItem_save.action", "id", item,
				"rangeDefId.id", range, "topLimit", "40", "lowerLimit", "60", "sort", "1").get("message"));
		assertEquals(1, jdbc.queryForInt("select count(*) from t_sys_range_def_item where id = ? and top_limit = 100", item));
	}
}
