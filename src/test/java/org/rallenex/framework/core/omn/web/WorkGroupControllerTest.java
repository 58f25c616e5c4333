/*
 * Drives the work group screens through their action URLs in one test: an organisation is added
 * under the head office, saveGroup stores a top group and a sub-group in it, and the column tree,
 * view, detail tabs and delete are all checked against those two rows.
 */
package org.rallenex.framework.core.omn.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class WorkGroupControllerTest extends OmnTestSupport {

	/**
	 * Looks the new row up by its generated name, so the id returned belongs to this save alone;
	 * an empty parentGroupId makes a top group.
	 */
	private String saveGroup(String parentGroupId, String orgId) throws Exception {
		String name = unique("G");
		assertTrue(json("/workGroup_save.action", "groupName", name, "manager", "boss", "parentGroupId", parentGroupId,
				"orgId", orgId).getBoolean("success"));
		return idOf("t_omn_work_group", "group_name", name);
	}

	/** The org tree beside the groups, a group and its sub-group saved, listed, viewed and deleted. */
	@Test
	public void workGroupsAreSavedListedViewedAndDeleted() throws Exception {
		assertEquals("/jsp/ext3/omn/workGroup.jsp", perform("/workGroup_list_view.action").getResponse().getForwardedUrl());
		assertTrue(column(array("/organization_tree_list.action", "parentId", ROOT), "id").contains(HEAD_OFFICE));
		String org = addOrg(HEAD_OFFICE, unique("W"), "1");
		String group = saveGroup("", org), sub = saveGroup(group, org);
		// A top group is listed under parent -1, and the sub-group only under its own parent's id.
		assertEquals(Arrays.asList(group), column(array("/workGroup_ColumnTree.action", "parentId", "-1", "orgId", org), "id"));
		assertEquals(Arrays.asList(sub), column(array("/workGroup_ColumnTree.action", "parentId", group, "orgId", org), "id"));
		assertEquals(group, json("/workGroup_view.action", "id", sub).getJSONObject("data").getString("parentId"));
		assertEquals("workGroup_view.action", json("/workGroup_detail_tabs.action", "ID", sub).getJSONArray("data")
				.getJSONObject(0).getString("url"));
		// One delete by the parent's id must leave neither the group nor its sub-group.
		assertTrue(json("/workGroup_delete.action", "parentId", group).getBoolean("success"));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from t_omn_work_group where id in (?, ?)",
				Integer.class, group, sub));
	}
}
