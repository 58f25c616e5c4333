/*
 * Checks the organisation and department picker actions on trees built for each test. With a
 * parent key a picker lists that parent's children, and for a leaf it lists none. Organisations
 * are added through addOrEditOrganization, while core, HR and link rows are inserted directly with
 * JDBC. ids reads one picker's answer as a list of ids.
 */
package org.rallenex.framework.core.omn.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONArray;

import org.junit.Test;

public class OrgPickerTest extends OmnTestSupport {

	/** The ids a picker gives for the parent key. */
	private List<Object> ids(String url, String parentKey, String... more) throws Exception {
		// copyOf keeps the extra parameters and adds two null slots at the end, which take the
		// parentKey name and value.
		String[] params = Arrays.copyOf(more, more.length + 2);
		params[more.length] = "parentKey";
		params[more.length + 1] = parentKey;
		return column(array(url, params), "id");
	}

	/** Every organisation picker lists the children of a parent, and none for a leaf. */
	@Test
	public void organisationPickersAnswerForParentsWithAndWithoutChildren() throws Exception {
		String leaf = addOrg(HEAD_OFFICE, unique("L"), "1");
		for (String url : new String[] { "/locationtreelist.action", "/locationcheckedtreelist.action",
				"/locationNoCheckedTreelist.action", "/orgTreeFilterByUser.action", "/orgTreeFilterByUserHasCheck.action",
				"/orgFilterBraTreeList.action" }) {
			// The url is the assertion message, so a failure names the picker; under ROOT each one
			// lists only HEAD_OFFICE.
			assertEquals(url, Arrays.asList(HEAD_OFFICE), ids(url, ROOT));
			assertEquals(url, Collections.emptyList(), ids(url, leaf));
		}
		// Without a parent key the two user filters differ: one starts at ROOT, the other at
		// HEAD_OFFICE.
		assertEquals(Arrays.asList(ROOT), column(array("/orgTreeFilterByUser.action"), "id"));
		assertEquals(Arrays.asList(HEAD_OFFICE), column(array("/orgTreeFilterByUserHasCheck.action"), "id"));
		assertEquals(Arrays.asList(HEAD_OFFICE), column(array("/locationtreelist.action", "flag", "byUserOrgId", "id",
				HEAD_OFFICE), "id"));
		assertEquals(Arrays.asList(HEAD_OFFICE), ids("/getDeptByOrgIdAndDepteCode.action", ROOT, "orgCode", HEAD_OFFICE));
		assertEquals(Collections.emptyList(), ids("/getDeptByOrgIdAndDepteCode.action", leaf, "orgCode", leaf));

		String core = unique("C"), coreChild = unique("C");
		// Core organisations use one value for id, code and name, and the child points to its
		// parent through core_org_parent.
		jdbc.update("insert into T_OMN_CORE_ORGANIZATION (id, core_org_code, core_org_name) values (?, ?, ?)", core,
				core, core);
		jdbc.update("insert into T_OMN_CORE_ORGANIZATION (id, core_org_code, core_org_name, core_org_parent)"
				+ " values (?, ?, ?, ?)", coreChild, coreChild, coreChild, core);
		assertEquals(Arrays.asList(coreChild), ids("/coreOrganizationTreelist.action", core));
		assertEquals(Collections.emptyList(), ids("/coreOrganizationTreelist.action", coreChild));

		String hr = unique("H"), hrChild = unique("H");
		jdbc.update("insert into t_omn_oa_organization (id, org_code, org_name) values (?, ?, ?)", hr, hr, hr);
		// The HR child points to its parent through parent_code, which holds the parent's code,
		// here the same value as its id.
		jdbc.update("insert into t_omn_oa_organization (id, org_code, org_name, parent_code) values (?, ?, ?, ?)",
				hrChild, hrChild, hrChild, hr);
		JSONArray checked = array("/hrOrganizationTreelistCheck.action", "parentKey", hr);
		assertEquals(Arrays.asList(hrChild), column(checked, "id"));
		assertEquals(false, checked.getJSONObject(0).get("checked"));
		assertEquals(Arrays.asList(hrChild), ids("/hrOrganizationTreelist.action", hr));
		assertEquals(Collections.emptyList(), ids("/hrOrganizationTreelist.action", hrChild));
		// Without a parent key the HR tree still includes hr, which has no parent_code.
		assertTrue(column(array("/hrOrganizationTreelist.action"), "id").contains(hr));
	}

	/** The branch tree of the head office lists its children, and no unnamed organisation elsewhere. */
	@Test
	public void theBranchTreeListsOnlyTheChildrenOfTheParent() throws Exception {
		String child = addOrg(HEAD_OFFICE, unique("C"), "1");
		String code = unique("N");
		// The second organisation has an empty name and sits under child, not directly under the
		// head office.
		perform("/addOrEditOrganization.action", "id", child, "orgCode", code, "orgName", "", "orgAcronym", code,
				"orgType", "1", "flag", "add");
		List<Object> ids = ids("/orgFilterBraTreeList.action", HEAD_OFFICE, "ef", "1");
		assertTrue(ids.contains(child));
		assertFalse(ids.contains(idOf("T_OMN_ORGANIZATION", "ORG_CODE", code)));
	}

	/** The department pickers over org_type 2 organisations, the seeded departments and the links. */
	@Test
	public void departmentPickersListTheDepartments() throws Exception {
		String org = addOrg(HEAD_OFFICE, unique("O"), "1");
		String deptCode = unique("D");
		// Type 2 makes a department, under an organisation of type 1.
		String dept = addOrg(org, deptCode, "2");
		for (String url : new String[] { "/deptselectTree.action", "/deptselectFilterTree.action",
				"/headOrgdeptselectTree.action" }) {
			assertEquals(url, Arrays.asList(dept), ids(url, org));
			assertEquals(url, Collections.emptyList(), ids(url, dept));
		}
		// This picker gives the department's code as its id.
		assertEquals(Arrays.asList(deptCode), column(array("/getDeptByOrgId.action", "orgId", org, "hasCheck", "1"), "id"));
		assertEquals(Arrays.asList(dept), ids("/departmentTreelist.action", org));
		// With root in place of parentKey, the tree answers with org itself.
		assertEquals(Arrays.asList(org), column(array("/departmentTreelist.action", "root", org), "id"));
		// Two department ids the database must hold before the test runs.
		String[] seeded = { "00000000000000000000000000001001", "00000000000000000000000000001002" };
		assertTrue(column(array("/locationtreelistGetleveDep.action"), "id").containsAll(Arrays.asList(seeded)));
		assertEquals(true, array("/locationGetlevelDepCheck.action").getJSONObject(0).get("checked"));

		String r01 = unique("R");
		// A TR_R01_DEP row links the r01 id to the department, and deparentment_list finds the
		// department from that id.
		jdbc.update("insert into TR_R01_DEP (id, r01_id, dep_id) values (?, ?, ?)", r01, r01, dept);
		assertEquals(dept, json("/deparentment_list.action", "id", r01).getJSONArray("data").getJSONObject(0)
				.getString("id"));

		String busiOrg = unique("B"), oaCode = unique("A"), department = unique("T");
		jdbc.update("insert into t_omn_busi_org (id, org_code) values (?, ?)", busiOrg, busiOrg);
		jdbc.update("insert into t_omn_oa_organization (id, org_code) values (?, ?)", oaCode, oaCode);
		// The busi org reaches its department through two links: ref_code to oa_code in the map,
		// then the OA organisation code as the department's parent_code.
		jdbc.update("insert into t_omn_ref_oa_map (id, ref_code, oa_code) values (?, ?, ?)", busiOrg, busiOrg, oaCode);
		jdbc.update("insert into t_omn_department (id, dept_name, parent_code) values (?, ?, ?)", department,
				department, oaCode);
		assertEquals(Arrays.asList(department), column(array("/getDepartmentsByOrgId.action", "orgId", busiOrg), "id"));
	}
}
