/*
 * Walks the x27 rights screens end to end with the shared admin session. Each test opens a
 * screen's page, creates rows through its save actions and finds their ids by name with SQL. It
 * then edits, sorts or deletes and checks the tables directly. Resource and authority groups are
 * both built through addGroup, which picks the action and the table from the kind. The tree-sort
 * tests move nodes within and between parents and check level, sort number, child count and leaf
 * flag.
 */
package org.rallenex.framework.core.x27.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;

/** Applications, resource groups, resources, authority groups, authorities, roles, menus. */
public class RightsScreensTest extends WebTestSupport {

	/**
	 * Seeded ids the tests rely on: the application every group is created under, a resource
	 * group, and two resources used for links.
	 */
	private static final String APP = "00000000000000000000000000000001";
	private static final String GROUP = "00000000000000000000000000000001";
	private static final String APPS_RESOURCE = "00000000000000000000000000000101";
	private static final String USERS_RESOURCE = "00000000000000000000000000000108";

	/**
	 * Checks only that the action forwards to its JSP; the page itself is not rendered.
	 */
	private void view(String url, String jsp) throws Exception {
		mvc.perform(get(url).session(session)).andExpect(forwardedUrl(jsp));
	}

	/**
	 * kind is Resource or Authoritie, spelled as in the action names, such as
	 * addOrEditAuthoritiesGroup.action, and parent -1 makes a top-level group. The id is read back
	 * by name, so names must be unique within the table.
	 */
	private String addGroup(String kind, String parent, String name) throws Exception {
		body("/addOrEdit" + kind + "sGroup.action", "id", parent, kind.equals("Resource") ? "resGroupName" : "authGroupName",
				name, "appId", APP, "flag", "add");
		return value("select id from t_x27_" + (kind.equals("Resource") ? "res_group where res_group_name" : "auth_group where auth_group_name")
				+ " = ?", name);
	}

	@Test
	public void applications() throws Exception {
		view("/application_list_view.action", "/jsp/ext3/x27/application.jsp");
		// An empty id in the data saves a new application, which is then found by its name.
		body("/application_save.action", "data", "{\"id\":\"\",\"appName\":\"tstapp\",\"isOpen\":\"1\"}");
		String id = value("select id from t_x27_application where app_name = 'tstapp'");
		assertTrue(body("/application_list.action", "adSearch", "", "appName", "tstapp").contains(id));
		// update takes a JSON array of ids and sets is_open to flag, so 0 closes the application.
		body("/application_update.action", "data", "[\"" + id + "\"]", "flag", "0");
		assertEquals("0", value("select is_open from t_x27_application where id = ?", id));
		body("/application_delete.action", "data", id);
		assertNull(value("select id from t_x27_application where id = ?", id));
	}

	@Test
	public void resourceGroups() throws Exception {
		view("/resourceGroup.action", "/jsp/ext3/x27/resourceGroup.jsp");
		assertTrue(body("/queryApplicationTree.action").contains(APP));
		// rgother is a second top-level group that child is later appended to.
		String top = addGroup("Resource", "-1", "rgtop");
		String child = addGroup("Resource", top, "rgchild");
		String other = addGroup("Resource", "-1", "rgother");
		// Edits reuse the add action with flag edit and the group's own id in place of the parent.
		body("/addOrEditResourcesGroup.action", "id", child, "resGroupName", "rgrenamed", "appId", APP, "flag", "edit");
		assertTrue(body("/queryresourcesGroupList.action", "id", top, "appId", APP).contains("rgrenamed"));
		// append drops child into other, so its parent becomes other and other's sub_count goes to
		// 1.
		body("/resourceGroupTreeSort.action", "getNodeParentId", top, "getTargetNodeParentId", "", "getDropNodeUuid", child,
				"getDropNodeSno", "1", "getTargetNodeUuid", other, "getTargetNodeSno", "1", "getPoint", "append");
		assertEquals(other, value("select parent_group from t_x27_res_group where id = ?", child));
		assertEquals("1", value("select sub_count from t_x27_res_group where id = ?", other));
		// delResourcesGroup takes the group to delete as parentId, and deleting other removes
		// child with it.
		body("/delResourcesGroup.action", "parentId", other);
		assertNull(value("select id from t_x27_res_group where id = ?", child));
	}

	/** Deleting a group deletes its subtree, and a parent left without children is a leaf again. */
	@Test
	public void deletingAGroupDeletesItsSubtreeAndUpdatesItsParent() throws Exception {
		// The same three-level check runs for both kinds of group.
		for (String kind : new String[] { "Resource", "Authoritie" }) {
			String table = kind.equals("Resource") ? "t_x27_res_group" : "t_x27_auth_group";
			String top = addGroup(kind, "-1", kind + "DelTop");
			String mid = addGroup(kind, top, kind + "DelMid");
			String leaf = addGroup(kind, mid, kind + "DelLeaf");
			// Deleting mid takes leaf with it, and top, left with no children, gets sub_count 0
			// and is_leaf 1 again.
			body("/del" + kind + "sGroup.action", "parentId", mid);
			assertNull(value("select id from " + table + " where id = ?", leaf));
			assertEquals("0", value("select sub_count from " + table + " where id = ?", top));
			assertEquals("1", value("select is_leaf from " + table + " where id = ?", top));
		}
	}

	/** Editing a resource keeps its group. */
	@Test
	public void resources() throws Exception {
		view("/resources.action", "/jsp/ext3/x27/resources.jsp");
		// The seeded group appears in the application's group tree.
		assertTrue(body("/queryResourcesGroupTree.action", "parentId", APP, "fromto", "app").contains(GROUP));
		// No id is sent, so this creates the resource in the seeded group.
		body("/editResource.action", "resourceName", "scrres", "resourceString", "/scr.action", "enabled", "1",
				"resourceGroup.id", GROUP);
		String id = value("select id from t_x27_resources where resource_name = 'scrres'");
		assertTrue(body("/resources_list_query.action", "adSearch", "", "authGroupId", GROUP).contains(id));
		// The edit sends no resourceGroup.id, and the assertion below checks that the resource
		// stays in GROUP.
		body("/editResource.action", "id", id, "resourceName", "scredited", "resourceString", "/scr.action", "enabled", "1");
		assertEquals(GROUP, value("select res_group_id from t_x27_resources where resource_name = 'scredited'"));
		body("/delete_resources.action", "id", id);
		assertNull(value("select id from t_x27_resources where id = ?", id));
	}

	@Test
	public void authorityGroups() throws Exception {
		view("/authoritiesGroup.action", "/jsp/ext3/x27/authoritiesGroup.jsp");
		String top = addGroup("Authoritie", "-1", "agtop");
		String child = addGroup("Authoritie", top, "agchild");
		body("/addOrEditAuthoritiesGroup.action", "id", child, "authGroupName", "agrenamed", "appId", APP, "flag", "edit");
		assertTrue(body("/queryauthoritiesGroupList.action", "id", top, "appId", APP).contains("agrenamed"));
		// Deleting top takes its child with it.
		body("/delAuthoritiesGroup.action", "parentId", top);
		assertNull(value("select id from t_x27_auth_group where id = ?", child));
	}

	/** A node dropped beside a node of another parent takes that parent's level; later siblings move down. */
	@Test
	public void authorityGroupsSortAcrossAndWithinParents() throws Exception {
		// p holds a, and q holds b, c and d in that order, with sort numbers 1, 2 and 3, as the
		// drop below assumes.
		String p = addGroup("Authoritie", "-1", "sortp"), a = addGroup("Authoritie", p, "sorta");
		String q = addGroup("Authoritie", "-1", "sortq"), b = addGroup("Authoritie", q, "sortb");
		String c = addGroup("Authoritie", q, "sortc"), d = addGroup("Authoritie", q, "sortd");
		// Dropping a above d moves it from p to q: a takes d's number 3, d moves down to 4, c
		// stays at 2, and q's child count goes from 3 to 4.
		body("/authoritiesGroupTreeSort.action", "getNodeParentId", p, "getTargetNodeParentId", q, "getDropNodeUuid", a,
				"getDropNodeSno", "1", "getTargetNodeUuid", d, "getTargetNodeSno", "3", "getPoint", "above");
		// Level, sort number and child count are joined into one string. For example, 2/3/0 is a
		// second-level node, third among its siblings, with no children.
		String sql = "select group_level || '/' || sort_no || '/' || sub_count from t_x27_auth_group where id = ?";
		assertEquals("2/3/0", value(sql, a));
		assertEquals("2/2/0", value(sql, c));
		assertEquals("2/4/0", value(sql, d));
		assertEquals("4", value("select sub_count from t_x27_auth_group where id = ?", q));
		// Within one parent, d, now fourth, goes above b, the first, and takes number 1, while q
		// still has 4 children.
		body("/authoritiesGroupTreeSort.action", "getNodeParentId", q, "getTargetNodeParentId", q, "getDropNodeUuid", d,
				"getDropNodeSno", "4", "getTargetNodeUuid", b, "getTargetNodeSno", "1", "getPoint", "above");
		assertEquals("2/1/0", value(sql, d));
		assertEquals("4", value("select sub_count from t_x27_auth_group where id = ?", q));
	}

	/** A node dropped beside a top-level one gets no parent (the empty target parent is stored as NULL). */
	@Test
	public void nodesDroppedBesideATopLevelOneAreListedAtTheTop() throws Exception {
		for (String kind : new String[] { "Resource", "Authoritie" }) {
			// child is dropped below its top-level parent with an empty target parent, so it
			// becomes top-level itself and is listed under -1.
			String top = addGroup(kind, "-1", kind + "Top"), child = addGroup(kind, top, kind + "Child");
			boolean res = kind.equals("Resource");
			body(res ? "/resourceGroupTreeSort.action" : "/authoritiesGroupTreeSort.action", "getNodeParentId", top,
					"getTargetNodeParentId", "", "getDropNodeUuid", child, "getDropNodeSno", "1", "getTargetNodeUuid", top,
					"getTargetNodeSno", "1", "getPoint", "below");
			assertTrue(body(res ? "/queryresourcesGroupList.action" : "/queryauthoritiesGroupList.action", "id", "-1",
					"appId", APP).contains(child));
		}
		// Menus get the same move through menuTreeSort, whose parameter names lose the get prefix
		// except for the two sort numbers.
		String[] menu = { "id", "-1", "code", "droptop", "name", "droptop", "flag", "add", "resourceId", "", "icon", "", "display", "1" };
		body("/saveOrEditMenu.action", menu);
		String top = value("select id from t_x27_menu where menu_code = 'droptop'");
		// Index 1 is the id value, which holds the parent when flag is add.
		menu[1] = top;
		menu[3] = menu[5] = "dropchild";
		body("/saveOrEditMenu.action", menu);
		String child = value("select id from t_x27_menu where menu_code = 'dropchild'");
		body("/menuTreeSort.action", "nodeParentId", top, "targetNodeParentId", "", "dropNodeUuid", child, "getDropNodeSno",
				"1", "targetNodeUuid", top, "getTargetNodeSno", "1", "point", "below");
		assertTrue(body("/menuListQuery.action", "id", "-1").contains(child));
	}

	/** editAuthorities answers its failure map when it cannot save. */
	@Test
	public void authorities() throws Exception {
		view("/authorities.action", "/jsp/ext3/x27/authorities.jsp");
		String group = addGroup("Authoritie", "-1", "authgroup");
		assertTrue(body("/queryauthoritiesGroupTree.action", "parentId", APP, "fromto", "app").contains(group));
		// leafIds links the new authority to USERS_RESOURCE, which both resource queries below
		// must then list.
		body("/saveOrUpdateAuthoritie.action", "resGroupId", group, "authorityId", "", "authorityName", "TST_AUTH",
				"authorityDesc", "desc", "enabled", "1", "issys", "0", "leafIds", USERS_RESOURCE);
		String id = value("select id from t_x27_authorities where authority_name = 'TST_AUTH'");
		assertTrue(body("/authorities_list_query.action", "authGroupId", group).contains(id));
		assertTrue(body("/resources_list_by_authorities_id.action", "authoritiesId", id, "isForSelect", "").contains(USERS_RESOURCE));
		assertTrue(body("/resources_tree_by_authorities_id.action", "id", id, "isForSelect", "seleted", "groupId", group)
				.contains(USERS_RESOURCE));
		// The edit links the renamed authority to APPS_RESOURCE, which the join below finds by the
		// new name.
		body("/editAuthorities.action", "id", id, "authorityName", "TST_EDITED", "authorityDesc", "desc", "enabled", "1",
				"issys", "0", "AppRolesAuthorities", APPS_RESOURCE);
		assertEquals(APPS_RESOURCE, value("select r.resource_id from t_x27_authorities_resources r "
				+ "join t_x27_authorities a on a.id = r.authority_id where a.authority_name = 'TST_EDITED'"));
		assertTrue(body("/editAuthorities.action").contains("\"failure\":true"));
		// Without an id the same action adds an authority in the given group instead of editing
		// one.
		assertFalse(body("/editAuthorities.action", "authGroupId", group, "authorityName", "TST_ADDED", "authorityDesc",
				"desc", "enabled", "1", "issys", "0").contains("failure"));
		assertEquals(group, value("select auth_group_id from t_x27_authorities where authority_name = 'TST_ADDED'"));
		body("/delete_athorities.action", "id", id);
		assertNull(value("select id from t_x27_authorities where id = ?", id));
	}

	@Test
	public void roles() throws Exception {
		view("/roles.action", "/jsp/ext3/x27/role.jsp");
		view("/roleManagegridInit.action", "/jsp/ext3/x27/gridTest.jsp");
		// The description is read back to check that it is stored whole.
		body("/addRoles.action", "roleName", "TST_ROLE", "roleDesc", "description and notes", "enabled", "1");
		String id = value("select id from t_x27_roles where role_name = 'TST_ROLE'");
		assertEquals("description and notes", value("select role_desc from t_x27_roles where id = ?", id));
		assertTrue(body("/role_list.action", "data", "", "roleName", "TST_ROLE").contains(id));
		assertTrue(body("/queryRoleList.action").contains(id));
		assertTrue(body("/role_list_by_user_id.action", "userId", ADMIN, "isForSelect", "forSelete").contains(id));
		// leafIds is a comma-terminated list of authority ids; ADMIN is used here as an authority
		// id, and AUTH_ADMIN then shows in the role's tree.
		body("/editRolesAuthorities.action", "rolesId", id, "leafIds", ADMIN + ",");
		assertTrue(body("/query_authoritie_by_id.action", "id", id, "parentId", "root", "fromto", "app", "isForSelect",
				"seleted").contains("AUTH_ADMIN"));
		// an edit naming an authority that does not exist fails and leaves the role's links as they were
		assertTrue(body("/editRolesAuthorities.action", "rolesId", id, "leafIds", "nosuch," + ADMIN + ",").contains("数据不存在"));
		assertEquals(ADMIN, value("select authority_id from t_x27_roles_authorities where role_id = ?", id));
		body("/deleteRole.action", "id", id);
		assertNull(value("select id from t_x27_roles where id = ?", id));
	}

	/** A new top menu is its own root. */
	@Test
	public void menus() throws Exception {
		view("/menus.action", "/jsp/ext3/x27/menus.jsp");
		assertTrue(body("/resourceList.action", "resGroupId", GROUP).contains("/users.action"));
		// Name and value pairs, of which these indexes change below: 1 id, 3 code, 5 name, 7 flag
		// and 9 resourceId.
		String[] menu = { "id", "-1", "code", "menutop", "name", "menutop", "flag", "add", "resourceId", "", "icon", "",
				"display", "1" };
		body("/saveOrEditMenu.action", menu);
		String top = value("select id from t_x27_menu where menu_code = 'menutop'");
		assertEquals(top, value("select root_id from t_x27_menu where id = ?", top));
		// A second top-level menu, later the target of the append.
		menu[3] = menu[5] = "menuother";
		body("/saveOrEditMenu.action", menu);
		String other = value("select id from t_x27_menu where menu_code = 'menuother'");
		menu[1] = top;
		menu[3] = menu[5] = "menuchild";
		menu[9] = USERS_RESOURCE;
		body("/saveOrEditMenu.action", menu);
		String child = value("select id from t_x27_menu where menu_code = 'menuchild'");
		// The edit sends the child's own id with flag edit and renames it, keeping its code.
		menu[1] = child;
		menu[5] = "menurenamed";
		menu[7] = "edit";
		body("/saveOrEditMenu.action", menu);
		assertTrue(body("/menuListQuery.action", "id", top).contains("menurenamed"));
		// Appending child to other makes other both its parent and its root, and other stops being
		// a leaf.
		body("/menuTreeSort.action", "nodeParentId", top, "targetNodeParentId", "", "dropNodeUuid", child, "getDropNodeSno",
				"1", "targetNodeUuid", other, "getTargetNodeSno", "1", "point", "append");
		assertEquals(other, value("select parent_id from t_x27_menu where id = ?", child));
		assertEquals("0", value("select is_leaf from t_x27_menu where id = ?", other));
		assertEquals(other, value("select root_id from t_x27_menu where id = ?", child));
		menu[3] = "menutop";
		// Giving the child the top menu's code is refused, and its code stays as it was.
		assertTrue(body("/saveOrEditMenu.action", menu).contains("\"success\":false"));
		assertEquals("menuchild", value("select menu_code from t_x27_menu where id = ?", child));
		body("/delMenu.action", "id", other);
		// Deleting other takes its child with it.
		assertNull(value("select id from t_x27_menu where id = ?", child));
	}
}
