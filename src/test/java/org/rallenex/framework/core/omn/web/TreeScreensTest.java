/*
 * Runs one tree scenario against the business org, duty and position screens. Each test sets the
 * fields that name its actions, parameters, table and code column, then calls
 * treeIsBuiltSortedListedAndDeleted. JUnit builds a new instance for each test, so the fields one
 * test sets do not reach another.
 */
package org.rallenex.framework.core.omn.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** The business org, duty and position screens: trees saved, sorted, listed and deleted alike. */
public class TreeScreensTest extends OmnTestSupport {

	private String view, save, code, name, parent, list, sort, del, table, codeColumn;
	/**
	 * Parameters sent before the others on save and list calls; only business orgs set them, to an
	 * orgId.
	 */
	private String[] extra = {};

	private String save(String parentId) throws Exception {
		String value = unique("T");
		String[] params = Arrays.copyOf(extra, extra.length + 6);
		// params holds extra, then the code, name and parent pairs; code and name take the same
		// value, by which idOf finds the new row.
		System.arraycopy(new String[] { code, value, name, value, parent, parentId }, 0, params, extra.length, 6);
		assertTrue(body(save, params).contains("true"));
		return idOf(table, codeColumn, value);
	}

	private HashSet<Object> children(String id) throws Exception {
		String[] params = Arrays.copyOf(extra, extra.length + 2);
		params[extra.length] = "id";
		params[extra.length + 1] = id;
		// A set, so children compare without regard to order.
		return new HashSet<Object>(column(array(list, params), "id"));
	}

	/** Builds root > b > a > g (saving, then moving a above and into b), lists and deletes it, subtree and all. */
	private void treeIsBuiltSortedListedAndDeleted(String jsp) throws Exception {
		assertEquals(jsp, perform(view).getResponse().getForwardedUrl());
		// r is saved with an empty parent, a and b go under r, and g goes under a.
		String r = save(""), a = save(r), b = save(r), g = save(a);
		assertEquals(new HashSet<Object>(Arrays.asList(a, b)), children(r));
		// b (sno 2) is dropped above a (sno 1), so b takes 1 and a takes 2.
		assertTrue(body(sort, "nodeParentId", r, "targetNodeParentId", r, "dropNodeUuid", b, "getDropNodeSno", "2",
				"targetNodeUuid", a, "getTargetNodeSno", "1", "point", "above").contains("true"));
		assertEquals(1, sortNo(table, b));
		assertEquals(2, sortNo(table, a));
		assertTrue(body(sort, "nodeParentId", r, "targetNodeParentId", r, "dropNodeUuid", a, "getDropNodeSno", "2",
				"targetNodeUuid", b, "getTargetNodeSno", "1", "point", "append").contains("true"));
		assertEquals(new HashSet<Object>(Arrays.asList(a)), children(b));
		// g stays the only child of a after a moves into b.
		assertEquals(new HashSet<Object>(Arrays.asList(g)), children(a));
		// Deleting r removes all four rows.
		assertTrue(json(del, "parentId", r).getBoolean("success"));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from " + table + " where id in (?, ?, ?, ?)",
				Integer.class, r, b, a, g));
	}

	@Test
	public void businessOrgs() throws Exception {
		view = "/busiOrg_list_view.action";
		save = "/busiOrg_save.action";
		code = "orgCode";
		name = "orgName";
		parent = "busiOrgParentId";
		list = "/queryBusiOrgList.action";
		sort = "/busiOrgTreeSort.action";
		del = "/delBusiOrg.action";
		table = "t_omn_busi_org";
		codeColumn = "org_code";
		// extra[1] is the org id that the list calls below send again.
		extra = new String[] { "orgId", unique("org") };
		treeIsBuiltSortedListedAndDeleted("/jsp/ext3/omn/busiOrg.jsp");
		String g = save("");
		// The link row for ADMIN reuses g as its own id.
		jdbc.update("insert into T_X27_USERS_BUSI_ORG (id, user_id, busi_org_id) values (?, ?, ?)", g, ADMIN, g);
		assertTrue(column(json("/users_busi_org.action", "userId", ADMIN).getJSONArray("data"), "id").contains(g));

		// a parent is a leaf again once its last child is deleted, and not while a child moved in stays
		String p = save(g), a = save(p), b = save(g);
		// b is appended into p, so p holds a and b.
		assertTrue(body(sort, "nodeParentId", g, "targetNodeParentId", g, "dropNodeUuid", b, "getDropNodeSno", "2",
				"targetNodeUuid", p, "getTargetNodeSno", "1", "point", "append").contains("true"));
		assertTrue(json(del, "parentId", a).getBoolean("success"));
		// The one row listed under g is p, which still has a child.
		assertEquals(Arrays.asList(false), column(array(list, "orgId", extra[1], "id", g), "leaf"));
		assertTrue(json(del, "parentId", b).getBoolean("success"));
		assertEquals(Arrays.asList(true), column(array(list, "orgId", extra[1], "id", g), "leaf"));
	}

	@Test
	public void duties() throws Exception {
		view = "/duty_list_view.action";
		save = "/duty_save.action";
		code = "dutyCode";
		name = "dutyName";
		parent = "dutyParentId";
		list = "/queryDutyList.action";
		sort = "/dutyTreeSort.action";
		del = "/delDuty.action";
		table = "t_omn_duty";
		codeColumn = "duty_code";
		treeIsBuiltSortedListedAndDeleted("/jsp/ext3/omn/duty.jsp");
	}

	@Test
	public void positions() throws Exception {
		view = "/position_list_view.action";
		save = "/position_save.action";
		code = "posiCode";
		name = "posiName";
		parent = "manaPosiId";
		list = "/queryPostionList.action";
		sort = "/positionTreeSort.action";
		del = "/delPosition.action";
		table = "t_omn_position";
		codeColumn = "posi_code";
		treeIsBuiltSortedListedAndDeleted("/jsp/ext3/omn/position.jsp");
	}
}
