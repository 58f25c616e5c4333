/*
 * Checks the organisation tree screens through their actions, and checks the parent chain through
 * OrganizationService directly. Organisations are added under the head office, reordered and moved
 * with orgTreeSort, listed, read, and deleted with their subtree. An edit is also checked to work
 * with the HR org code the grid lists.
 */
package org.rallenex.framework.core.omn.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.rallenex.framework.core.omn.service.OrganizationService;
import org.springframework.beans.factory.annotation.Autowired;

public class OrganizationControllerTest extends OmnTestSupport {

	@Autowired
	private OrganizationService organizationService;

	/**
	 * Sends both parents, the dragged node and the target with their sort numbers, and the drop
	 * point; returns the raw body, which the tests check for true.
	 */
	private String sort(String nodeParentId, String targetNodeParentId, String drop, int dropSno, String target,
			int targetSno, String point) throws Exception {
		return body("/orgTreeSort.action", "nodeParentId", nodeParentId, "targetNodeParentId", targetNodeParentId,
				"dropNodeUuid", drop, "getDropNodeSno", "" + dropSno, "targetNodeUuid", target, "getTargetNodeSno",
				"" + targetSno, "point", point);
	}

	/** Build three levels (saved without an HR org), move above/append/below, list, delete. */
	@Test
	public void organisationTreeIsBuiltMovedListedAndDeleted() throws Exception {
		assertEquals("/jsp/ext3/omn/organizations.jsp", perform("/organizationView.action").getResponse()
				.getForwardedUrl());
		String x = addOrg(HEAD_OFFICE, unique("X"), "1");
		String a = addOrg(x, unique("A"), "1");
		String b = addOrg(x, unique("B"), "1");
		// a sits under x, HEAD_OFFICE and ROOT, so its level is 4.
		assertEquals(4, json("/queryOrganizationByOrgID.action", "orgId", a).getInt("orgLevel"));
		assertEquals(Arrays.asList(a, b), column(array("/queryOrganizationList.action", "id", x), "id"));
		assertTrue(column(array("/queryOrganizationManagerList.action", "id", HEAD_OFFICE), "id").contains(x));

		// Dropping b (sno 2) above a (sno 1) under the same parent gives b sno 1 and a sno 2.
		assertTrue(sort(x, x, b, 2, a, 1, "above").contains("true"));
		assertEquals(1, sortNo("T_OMN_ORGANIZATION", b));
		assertEquals(2, sortNo("T_OMN_ORGANIZATION", a));
		// Appending a into b makes a the only child of b.
		assertTrue(sort(x, x, a, 2, b, 1, "append").contains("true"));
		assertEquals(Arrays.asList(a), column(array("/queryOrganizationList.action", "id", b), "id"));
		// The chain starts with a itself and ends at ROOT.
		assertEquals(Arrays.asList(a, b, x, HEAD_OFFICE, ROOT), organizationService.getAllParentOrgInfoList(a));
		// below moves a from parent b back under x, next to b, and a keeps sno 2.
		assertTrue(sort(b, x, a, 1, b, 1, "below").contains("true"));
		assertEquals(Arrays.asList(a, b), column(array("/queryOrganizationList.action", "id", x), "id"));
		assertEquals(2, sortNo("T_OMN_ORGANIZATION", a));

		assertEquals(b, json("/getOrganizationById.action", "orgId", b).getJSONObject("data").getString("id"));
		assertEquals(HEAD_OFFICE, json("/getOrgByUserId.action").getJSONObject("data").getString("id"));
		// parentId x deletes x together with a and b, which the count then checks.
		assertTrue(json("/delOrganization.action", "parentId", x).getBoolean("success"));
		assertFalse(column(array("/queryOrganizationList.action", "id", HEAD_OFFICE), "id").contains(x));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from T_OMN_ORGANIZATION where id in (?, ?, ?)",
				Integer.class, x, a, b));
	}

	/** The grid gives the HR org's code as hrOrgId, which is what saving looks up. */
	@Test
	public void anOrganisationIsEditedWithTheHrOrgTheListGives() throws Exception {
		String hrCode = unique("HR");
		// The HR org is inserted directly, and addOrEditOrganization takes its code as hrOrgId.
		jdbc.update("insert into t_omn_oa_organization (id, org_code, org_name) values (?, ?, ?)", unique("id"), hrCode, hrCode);
		String code = unique("M");
		perform("/addOrEditOrganization.action", "id", HEAD_OFFICE, "orgCode", code, "orgName", code, "orgAcronym", code,
				"orgType", "1", "flag", "add", "hrOrgId", hrCode);
		String id = idOf("T_OMN_ORGANIZATION", "ORG_CODE", code);
		JSONArray rows = array("/queryOrganizationList.action", "id", HEAD_OFFICE);
		// The row for the new organisation is picked by the position of its id among the listed
		// ids.
		JSONObject row = rows.getJSONObject(column(rows, "id").indexOf(id));
		assertEquals(hrCode, row.getString("hrOrgId"));
		JSONObject saved = json("/addOrEditOrganization.action", "id", id, "orgCode", code, "orgName", "renamed",
				"orgAcronym", code, "orgType", "1", "flag", "edit", "hrOrgId", row.getString("hrOrgId"));
		assertTrue(saved.getBoolean("success"));
		assertEquals("renamed", jdbc.queryForObject("select org_name from T_OMN_ORGANIZATION where id = ?",
				String.class, id));
	}
}
