/*
 * Drives the screen that stores leaders per organisation and business line. One leader row is
 * saved with a business line id, and another, for user ADMIN, is saved with none, both under the
 * same organisation code. Both rows are then listed, one is viewed, and both are deleted together.
 */
package org.rallenex.framework.core.omn.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.List;

import net.sf.json.JSONArray;

import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

public class OrgBusslineDutypersonControllerTest extends OmnTestSupport {

	private JSONArray listOf(String org) throws Exception {
		return json("/orgBusslineDutyperson_list.action", "adSearch", "", "orgId", org).getJSONArray("data");
	}

	/** A line leader and an org leader (a user with roles) are saved, listed, viewed and deleted. */
	@Test
	public void leadersAreSavedListedViewedAndDeleted() throws Exception {
		assertEquals("/newservice/orgBusslineDutyperson.jsp", perform("/orgBusslineDutyperson_list_view.action")
				.getResponse().getForwardedUrl());
		String org = unique("org");
		// orgId is a unique string, not an organisation the test creates.
		assertTrue(json("/orgBusslineDutyperson_save.action", "data", "{\"id\":\"\",\"orgId\":\"" + org
				+ "\",\"bussId\":\"line1\"}").getBoolean("success"));
		assertTrue(json("/orgBusslineDutyperson_edit.action", "data", "[{\"id\":\"\",\"orgId\":\"" + org
				+ "\",\"bussId\":null,\"userId\":\"" + ADMIN + "\"}]").getBoolean("success"));
		// The ADMIN row is found by its null buss_id and its dutyperson.
		String leader = jdbc.queryForObject("select id from t_omn_org_bussline_dutyperson where org_id = ?"
				+ " and buss_id is null and dutyperson = ?", String.class, org, ADMIN);
		List<Object> ids = column(listOf(org), "id");
		assertEquals(2, ids.size());
		assertEquals("orgBusslineDutyperson_view.action", json("/orgBusslineDutyperson_detail_tabs.action", "ID",
				leader).getJSONArray("data").getJSONObject(0).getString("url"));
		MvcResult view = mvc.perform(get("/orgBusslineDutyperson_view.action").param("id", leader).session(session))
				.andReturn();
		assertEquals("/newservice/orgBusslineDutyperson_view.jsp", view.getResponse().getForwardedUrl());
		// The view's model holds the row as text that includes the quoted value admin.
		assertTrue(view.getModelAndView().getModel().get("orgBusslineDutyperson").toString().contains("\"admin\""));
		// The listed ids are sent back as one JSON array, so a single call deletes both rows.
		assertTrue(json("/orgBusslineDutyperson_delete.action", "data", JSONArray.fromObject(ids).toString())
				.getBoolean("success"));
		assertEquals(0, listOf(org).size());
	}
}
