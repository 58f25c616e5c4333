/*
 * Drives the user administration endpoints through MockMvc, checking each answer's body for the
 * ids it should name and reading t_x27_users directly to confirm what was stored. newUser creates
 * a user through editUser.action and looks up its generated id by account. The tests then bind
 * business orgs, business lines, departments and roles to that id. users() switches the shared
 * session between the new user and the admin to test a password change and a reset. The last test
 * calls UsersService directly.
 */
package org.rallenex.framework.core.x27.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.rallenex.framework.core.x27.service.UsersService;
import org.springframework.beans.factory.annotation.Autowired;

/** User admin, user pickers, users' business orgs and business lines. */
public class UserScreensTest extends WebTestSupport {

	/**
	 * Role id passed as AppUserRoles; role_list_by_user_id must then list it for the user.
	 */
	private static final String ADMIN_ROLE = "00000000000000000000000000000001";
	/**
	 * The user_password value usersResetPwd stores; add_users and update_users send it as is.
	 */
	private static final String PASSWORD_111111 = "96244031016f096de0d8ceff486d16f7";

	@Autowired
	private UsersService usersService;

	/**
	 * Creates an enabled, non-system user named after its account, with roles as the AppUserRoles
	 * value (empty for none), and returns the id found by account.
	 */
	private String newUser(String account, String roles) throws Exception {
		body("/editUser.action", "userAccount", account, "userName", account, "status", "1", "isSys", "0", "AppUserRoles", roles);
		return value("select id from t_x27_users where user_account = ?", account);
	}

	/** add_users and update_users (and the saved queries' update_query) bind the user from the request's fields. */
	@Test
	public void users() throws Exception {
		mvc.perform(get("/users.action").session(session)).andExpect(forwardedUrl("/jsp/ext3/x27/user.jsp"));
		mvc.perform(get("/user_theme.action").session(session)).andExpect(forwardedUrl("usertheme.jsp"));
		String id = newUser("tstuser", ADMIN_ROLE);
		assertTrue(body("/user_list.action", "adSearch", "", "userAccount", "tstuser").contains(id));
		assertTrue(body("/user_list_by_userorgid.action", "adSearch", "").contains(ADMIN));
		assertTrue(body("/getUserOne.action", "userId", id).contains("tstuser"));
		assertTrue(body("/role_list_by_user_id.action", "userId", id, "isForSelect", "").contains(ADMIN_ROLE));
		// From here the new user's session is current, so updateUserPwd changes that user's own
		// password; the new one holds < and >, and the following login proves it is accepted as
		// typed.
		session = login("tstuser", "111111");
		body("/updateUserPwd.action", "oldPassword", "111111", "newPassword", "2<2>2");
		// After the change the stored value must differ from the reset value.
		assertTrue(!PASSWORD_111111.equals(value("select user_password from t_x27_users where id = ?", id)));
		assertEquals(id, login("tstuser", "2<2>2").getAttribute("UserId"));
		// Back to the admin before resetting and deleting another user's row.
		session = loginAdmin();
		body("/usersResetPwd.action", "id", id);
		assertEquals(PASSWORD_111111, value("select user_password from t_x27_users where id = ?", id));
		body("/delete_users.action", "id", id);
		// The row must be gone after delete_users, so the lookup returns null.
		assertNull(value("select id from t_x27_users where id = ?", id));
		// add_users takes userPassword already in stored form, hence the same constant.
		body("/add_users.action", "userAccount", "addeduser", "userName", "added", "userPassword", PASSWORD_111111);
		String added = value("select id from t_x27_users where user_account = 'addeduser'");
		body("/update_users.action", "id", added, "userAccount", "addeduser", "userName", "updated", "userPassword", PASSWORD_111111);
		assertEquals("updated", value("select user_name from t_x27_users where id = ?", added));
		// Called with no fields, update_query must still answer success.
		assertTrue(body("/update_query.action").contains("\"success\":true"));
	}

	/** Pickers over the seeded admin, an employee of the head office holding ROLE_ADMIN. */
	@Test
	public void userPickers() throws Exception {
		assertTrue(body("/user_tree_list.action", "root", "x").contains(ADMIN));
		assertTrue(body("/user_tree_list_check.action", "root", "x").contains(ADMIN));
		assertTrue(body("/user_tree_listByOrgIdAndBuss.action", "orgId", HEAD_OFFICE, "bussId", "", "root", "x").contains(ADMIN));
		assertTrue(body("/user_tree_listByOrgIdAndBussAndRoles.action", "orgId", HEAD_OFFICE, "roles", "ROLE_ADMIN").contains(ADMIN));
		assertTrue(body("/getByOrgIdAndRolesName.action", "orgId", HEAD_OFFICE, "roleName", "ROLE_ADMIN").contains(ADMIN));
		assertTrue(body("/getUserListByOrgId.action", "orgId", HEAD_OFFICE).contains(ADMIN));
		// Only checks that the answer is a JSON array.
		assertTrue(body("/usersTreeListFXDepd.action").startsWith("["));
	}

	/** The head office's business organisation is seeded with the head office's id (BusiOrgService.getByOrgId). */
	@Test
	public void userBusinessOrgs() throws Exception {
		String id = newUser("busiuser", "");
		// leafIds is a comma-terminated list of org ids; here it holds only the head office.
		body("/editUserBusiOrg.action", "userId", id, "leafIds", HEAD_OFFICE + ",");
		// "seleted" is passed as it stands; the assigned org must come back marked checked.
		assertTrue(body("/user_busiOrgTree.action", "userId", id, "parentId", "root", "orgId", "", "isForSelect", "seleted")
				.contains("\"checked\":true"));
		assertTrue(body("/getBusiTreeByUserId.action", "userId", id).contains(HEAD_OFFICE));
		assertTrue(body("/usersBusiOrg_list.action", "organizationId", HEAD_OFFICE).contains(id));
		assertTrue(body("/getUserBusOrgList_userId.action", "userId", id).contains(HEAD_OFFICE));
		assertTrue(body("/getUserBusOrg_userId.action", "userId", id).contains("\"success\":true"));
		assertTrue(body("/user_tree_listByOrgId.action", "orgId", HEAD_OFFICE).contains(id));
		assertTrue(body("/getUserByOrgId.action", "orgId", HEAD_OFFICE).contains(id));
		assertTrue(body("/user_tree_listByOrgIdAndRoles.action", "orgId", HEAD_OFFICE).startsWith("["));
	}

	@Test
	public void theOrgsBusinessLinesAreListed() throws Exception {
		String id = newUser("blines", ""), dept = "00000000000000000000000000001002";
		// Creates the businessLine enumeration, then reads its generated id by name to attach a
		// value to it.
		json("/enumerations_save.action", "id", "", "enname", "businessLine");
		String en = value("select id from t_sys_enumeration where enname = 'businessLine'");
		json("/enumerationsvalue_save.action", "id", "", "enumeratiosId", en, "valueCode", dept, "description", "bline");
		// The value's code is used as the business line id; getBusiLineByOrgId must then list it
		// by its description "bline".
		body("/editUserBusiLine.action", "userId", id, "leafIds", dept + ",", "orgId", HEAD_OFFICE);
		assertTrue(body("/getBusiLineByOrgId.action", "orgId", HEAD_OFFICE).contains("bline"));
	}

	@Test
	public void userBusinessLines() throws Exception {
		String id = newUser("deptuser", ADMIN_ROLE), dept = "000000000000000000000000usrdept1";
		// The department row is inserted directly so its id can serve as the business line and as
		// busiId; its code and name are what the next two calls must return.
		jdbc.update("insert into t_omn_department (id, dept_code, dept_name) values (?, 'usrcode', 'usrdept')", dept);
		body("/editUserBusiLine.action", "userId", id, "leafIds", dept + ",", "orgId", HEAD_OFFICE);
		assertTrue(body("/getBusiLineByUserId.action", "userId", id, "orgId", HEAD_OFFICE).contains("usrcode"));
		assertTrue(body("/getDeptByUserId.action", "userId", id, "orgId", HEAD_OFFICE).contains("usrdept"));
		assertTrue(body("/getBusiLineByOrgId.action", "orgId", HEAD_OFFICE).startsWith("["));
		assertTrue(body("/getBusDataByOrgId.action", "orgId", HEAD_OFFICE, "userId", id).contains("\"success\":true"));
		// The user is found under ROLE_ADMIN because newUser granted it ADMIN_ROLE, and the head
		// office and business line match what was just bound.
		assertTrue(body("/getUserByRoleName.action", "rolename", "ROLE_ADMIN", "orgId", HEAD_OFFICE, "busiId", dept).contains(id));
		assertTrue(body("/getUserByRoleNameParentOrg.action", "rolename", "ROLE_ADMIN", "orgId", HEAD_OFFICE, "busiId", dept)
				.contains(id));
	}

	/** The head office's risk event checkers hold RiskEventCheckPerson, those of its department 50041859 too. */
	@Test
	public void riskEventCheckersOfTheHeadOfficeHoldTheRole() throws Exception {
		body("/addRoles.action", "roleName", "RiskEventCheckPerson", "roleDesc", "checker", "enabled", "1");
		String checker = newUser(unique("chk"), value("select id from t_x27_roles where role_name = 'RiskEventCheckPerson'"));
		String other = newUser(unique("oth"), "");
		for (String user : new String[] { checker, other }) {
			// Both users become head-office employees of the same department, with the user id
			// reused as the employee id, so only the role tells them apart.
			jdbc.update("insert into t_omn_employee (id, user_id, org_id, dept_code) values (?, ?, ?, '50041859')", user,
					user, HEAD_OFFICE);
		}
		List<Object> found = new ArrayList<Object>();
		// The first column of each row is taken as the user id.
		for (Object[] row : usersService.getRiskEventCheckMan(HEAD_OFFICE, null, HEAD_OFFICE)) {
			found.add(row[0]);
		}
		assertTrue(found.contains(checker));
		assertFalse(found.contains(other));
	}
}
