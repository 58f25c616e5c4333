/*
 * Key positions are saved as JSON through a list-saving action that takes one object or an array,
 * found again by a JSON filter on the name, then edited, read and deleted through form actions.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;

public class HrKeyPositionControllerTest extends WebTestSupport {

	@Test
	public void keyPositionsAreSavedListedSetAndDeleted() throws Exception {
		String name = unique("岗位");
		String filter = "{\"hrPositionName\":\"" + name + "\"}";
		assertEquals(true, json("/hrKeyPosition_saveList.action", "data",
				"{\"hrPositionName\":\"" + name + "\",\"busLineId\":\"b1\",\"isKey\":\"0\"}").get("success"));
		// The id comes from the first listed row that matches the name filter.
		String id = data(json("/hrKeyPosition_list.action", "data", filter)).get(0).getString("id");

		assertEquals(true, json("/hrKeyPosition_save.action", "id", id, "hrPositionName", name, "busLineId", "b1",
				"isKey", "1").get("success"));
		assertEquals("1", json("/hrKeyPosition_detail.action", "id", id).getJSONObject("data").get("isKey"));
		// Filtering on isKey as well as the name finds the row only because the edit above changed
		// isKey from 0 to 1.
		assertEquals(1, json("/hrKeyPosition_list.action", "data", "{\"isKey\":\"1\",\"hrPositionName\":\"" + name
				+ "\"}").get("total"));

		assertEquals(true, json("/hrKeyPosition_delete.action", "data", id).get("success"));
		assertEquals(0, json("/hrKeyPosition_list.action", "data", filter).get("total"));
	}

	@Test
	public void oneCallSavesSeveralKeyPositions() throws Exception {
		String name = unique("岗位");
		String row = "{\"hrPositionName\":\"" + name + "\",\"busLineId\":\"b1\",\"isKey\":\"0\",\"hrOrgId\":\"ORG";
		// row ends inside an open string, so appending 1 and 2 gives two objects with hrOrgId ORG1
		// and ORG2 and all other fields equal.
		assertEquals(true, json("/hrKeyPosition_saveList.action", "data", "[" + row + "1\"}," + row + "2\"}]").get("success"));
		assertEquals(2, json("/hrKeyPosition_list.action", "data", "{\"hrPositionName\":\"" + name + "\"}").get("total"));
	}
}
