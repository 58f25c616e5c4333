/*
 * Drives the employee screens through their actions and checks the results in the tables. An
 * employee and its user are created under a new organisation, then listed, viewed, renamed and
 * deleted. Its organisation, position and work group links are replaced and read back. Employees
 * and positions are found again by their codes through idOf, and the codes come from unique, so
 * each run works on its own rows.
 */
package org.rallenex.framework.core.omn.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Arrays;

import net.sf.json.JSONArray;

import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

public class EmployeeControllerTest extends OmnTestSupport {

	/** Saves a new employee (and its user) under the organisation; returns the employee id. */
	private String saveEmployee(String account, String orgId) throws Exception {
		// The user.* parameters carry the employee's user, and currSelOrganizationId is the
		// organisation the listing calls are later asked about.
		assertTrue(json("/employee_save.action", "user.userAccount", account, "user.userName", account, "user.status",
				"1", "empCode", account, "realName", account, "currSelOrganizationId", orgId).getBoolean("success"));
		return idOf("t_omn_employee", "emp_code", account);
	}

	/**
	 * An empty manaPosiId saves a top-level position; otherwise the new position goes under the
	 * given one.
	 */
	private String savePosition(String manaPosiId) throws Exception {
		String code = unique("P");
		perform("/position_save.action", "posiCode", code, "posiName", code, "manaPosiId", manaPosiId);
		return idOf("t_omn_position", "posi_code", code);
	}

	private Object listedUnder(String url, String orgId) throws Exception {
		return column(json(url, "adSearch", "", "organizationId", orgId).getJSONArray("data"), "id");
	}

	/** An employee is created with its user, listed under its org, viewed, edited and deleted. */
	@Test
	public void employeesAreCreatedListedViewedAndDeleted() throws Exception {
		assertEquals("/jsp/ext3/omn/employee.jsp", perform("/employee_list_view.action").getResponse().getForwardedUrl());
		assertTrue(column(array("/queryOrganizationTree.action", "parentId", ROOT), "id").contains(HEAD_OFFICE));
		String position = savePosition(""), sub = savePosition(position);
		JSONArray positions = array("/queryPositionTree.action", "parentId", position);
		assertEquals(Arrays.asList(sub), column(positions, "id"));
		// sub is the only child of position and has no children of its own, so the tree marks it
		// as a leaf.
		assertEquals(true, positions.getJSONObject(0).get("leaf"));
		String group = unique("G");
		perform("/workGroup_save.action", "groupName", group, "manager", "m", "parentGroupId", "", "orgId", HEAD_OFFICE);
		// The top of the work group tree is asked for with parentId -1, and groups are matched by
		// their text.
		assertTrue(column(array("/queryWorkGroupTree.action", "parentId", "-1"), "text").contains(group));

		String org = addOrg(HEAD_OFFICE, unique("E"), "1");
		String account = unique("emp");
		String emp = saveEmployee(account, org);
		String user = idOf("T_X27_USERS", "USER_ACCOUNT", account);
		assertEquals(Arrays.asList(emp), listedUnder("/employee_list.action", org));
		assertEquals(Arrays.asList(emp), listedUnder("/employee_list_tree.action", org));
		assertEquals("employee_view.action", json("/employee_detail_tabs.action", "ID", emp).getJSONArray("data")
				.getJSONObject(0).getString("url"));
		MvcResult view = mvc.perform(get("/employee_view.action").param("id", emp).session(session)).andReturn();
		assertEquals("/jsp/ext3/omn/employee_view.jsp", view.getResponse().getForwardedUrl());
		assertTrue(view.getModelAndView().getModel().get("employee").toString().contains(account));

		// The edit passes the employee and user ids, changes only realName and sends no
		// organisation.
		assertTrue(json("/employee_save.action", "id", emp, "user.id", user, "user.userAccount", account,
				"user.userName", account, "user.status", "1", "empCode", account, "realName", "renamed")
				.getBoolean("success"));
		assertEquals("renamed", jdbc.queryForObject("select real_name from t_omn_employee where id = ?",
				String.class, emp));
		assertTrue(json("/employee_delete.action", "data", emp).getBoolean("success"));
		// Deleting the employee keeps its user row and sets that row's status to 4.
		assertEquals("4", jdbc.queryForObject("select status from T_X27_USERS where id = ?", String.class, user));
	}

	/** The employee's orgs, positions and groups are replaced and read back; the training staff query. */
	@Test
	public void employeeAssignmentsAreEditedAndRead() throws Exception {
		String org = addOrg(HEAD_OFFICE, unique("E"), "1"), other = addOrg(HEAD_OFFICE, unique("E"), "1");
		String emp = saveEmployee(unique("emp"), org);
		// ids ends with a comma, and mainOrgId marks other as the main organisation.
		assertTrue(json("/editEmpOrgsByEmp.action", "opratedId", emp, "ids", org + "," + other + ",", "mainOrgId",
				other).getBoolean("success"));
		JSONArray orgs = json("/selectedOrgsQuery.action", "empId", emp).getJSONArray("data");
		// The main organisation is listed first with isMain 1, before the other link with 0.
		assertEquals(Arrays.asList(other, org), column(orgs, "id"));
		assertEquals(Arrays.asList("1", "0"), column(orgs, "isMain"));
		String code = value("select org_code from T_OMN_ORGANIZATION where id = ?", other);
		// The new name holds an apostrophe and Chinese text; it is read back on the employee's
		// first row, the main organisation.
		perform("/addOrEditOrganization.action", "id", other, "orgCode", code, "orgName", "St John's 营业部", "orgAcronym",
				code, "orgType", "1", "flag", "edit");
		assertEquals("St John's 营业部", json("/selectedOrgsQuery.action", "empId", emp).getJSONArray("data")
				.getJSONObject(0).get("orgName"));
		assertEquals(Arrays.asList(emp), listedUnder("/employee_list.action", other));

		String position = savePosition("");
		assertTrue(json("/editEmpPositionsByEmp.action", "opratedId", emp, "ids", position + ",", "mainOrgId", position)
				.getBoolean("success"));
		assertEquals(Arrays.asList(position), column(json("/selectedPositionQuery.action", "empId", emp)
				.getJSONArray("data"), "id"));

		String name = unique("G");
		perform("/workGroup_save.action", "groupName", name, "manager", "chief", "parentGroupId", "", "orgId", org);
		String group = idOf("t_omn_work_group", "group_name", name);
		// Saving the same group twice must still leave one link, as the query below expects.
		for (int i = 0; i < 2; i++) {
			assertTrue(json("/editEmpWorkGroup.action", "opratedId", emp, "ids", group + ",", "mainGroupId", group)
					.getBoolean("success"));
		}
		assertEquals(Arrays.asList(group), column(json("/workGroupQuery.action", "empId", emp).getJSONArray("data"), "id"));
		// The employee's major takes the group's manager, chief.
		assertEquals("chief", jdbc.queryForObject("select major from t_omn_employee where id = ?", String.class, emp));

		String train = unique("train");
		// The staff link is inserted directly, with one value serving as both its id and its
		// training id.
		jdbc.update("insert into t_train_exam_staff_map (id, emp_id, train_manage_id) values (?, ?, ?)", train, emp,
				train);
		JSONArray staff = json("/getByTrainManageId.action", "emplyee", "{}", "trainId", train).getJSONArray("data");
		assertEquals(Arrays.asList(emp), column(staff, "empId"));
	}
}
