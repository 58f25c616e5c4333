/*
 * Runs the oth screens as an admin through their action and page URLs. saveNew finds a new row's
 * id by diffing the plain list before and after a save, and saveListViewDelete builds on it to
 * check the list, quick list, detail tabs, view and delete of one entity prefix. Portal tabs are
 * driven through the generic ajax and pageload endpoints, which name the handler class and method
 * in each request. saveTheme returns a theme's id by an advanced search on its name, so names come
 * from unique to match a single row.
 */
package org.rallenex.framework.core.oth.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.rallenex.framework.core.oth.entity.PortalTheme;
import org.springframework.test.web.servlet.MvcResult;

/** The oth screens through their URLs in an admin session. */
public class OthWebTest extends WebTestSupport {

	/**
	 * Handler classes named in requests to the generic endpoints: ajax sends the first, pageLoad
	 * the second.
	 */
	private static final String ACTION = "org.rallenex.framework.core.oth.web.PortalThemeAction";
	private static final String PAGE_LOAD = "org.rallenex.framework.core.oth.web.PortalThemePageLoad";

	@Test
	public void identitiesAndGrantsAreSavedListedViewedAndDeleted() throws Exception {
		// These two prefixes are saved with no fields at all, so their new row is found only by
		// the list diff in saveNew.
		saveListViewDelete("identity");
		saveListViewDelete("identityRes");
	}

	@Test
	public void loginPoliciesAndRestrictionTemplatesAreSavedListedViewedAndDeleted() throws Exception {
		String policy = unique("policy");
		JSONObject saved = saveListViewDelete("loginPolicy", "policyName", policy, "logNameLimit", "a",
				"logNameLmtType", "1", "logIpLimit", "127.0.0.1", "logIpLmtType", "1", "startTimeLimit", "08:00",
				"endTimeLimit", "18:00", "logTimeLmtType", "1", "policyType", "1", "isEnabled", "1");
		assertEquals(policy, saved.get("policyName"));
		String restriction = unique("restrict");
		saved = saveListViewDelete("restrictionTmp", "restrictName", restriction, "firResource", "r1", "firResName",
				"角色", "firResType", "100800", "secResource", "r2", "secResName", "机构");
		assertEquals("机构", saved.get("secResName"));
	}

	@Test
	public void customMenusAndShortcutsAreSavedListedViewedAndDeleted() throws Exception {
		saveListViewDelete("userCustMenu");
		saveListViewDelete("userShortcut");
	}

	@Test
	public void personalConfigIsSavedAndReadBackByUser() throws Exception {
		String user = unique("u");
		jdbc.update("INSERT INTO T_X27_USERS (ID, USER_ACCOUNT, USER_NAME, USER_PASSWORD, STATUS, IS_SYS) VALUES (?, ?, ?, ?, '1', '0')",
				user, user, user, "x");
		// The data parameter carries every setting of the user in one JSON string.
		assertEquals(true, json("/userConfig_save1.action", "data", "{\"userId\":\"" + user + "\",\"fId\":\"\",\"fValue\":\"blue\","
				+ "\"fName\":\"蓝\",\"fcom\":\"on\",\"cId\":\"\",\"nId\":\"\",\"jId\":\"\",\"jValue\":\"8600\",\"jName\":\"总行\",\"txId\":\"\"}")
				.get("success"));
		JSONObject config = data(json("/userConfigByUserId.action", "userId", user)).get(0);
		assertEquals("blue", config.get("fValue"));
		// The "on" sent for fcom reads back as 1, while jcom, never sent, reads back as 0.
		assertEquals(1, config.get("fcom"));
		assertEquals("总行", config.get("jName"));
		assertEquals(0, config.get("jcom"));
		// That single save must leave five rows in T_OTH_USERS_CONFIG for the user.
		assertEquals(5, (int) jdbc.queryForObject("SELECT COUNT(*) FROM T_OTH_USERS_CONFIG WHERE USER_ID = ?", Integer.class, user));
	}

	@Test
	public void portalMenusAreSavedListedViewedAndDeleted() throws Exception {
		String id = saveNew("portalMenu");
		// The list is searched three ways: a quick search on id, a single equal rule, and the same
		// rule inside a nested or-group of an otherwise empty and-group.
		assertEquals(1, total(json("/portalMenu_list.action", "adSearch", "quickSearch", "id", id)));
		assertEquals("advanced search reads PortalMenu", 1, total(json("/portalMenu_list.action", "adSearch", ruleEq("id", id))));
		assertEquals("a nested group", 1, total(json("/portalMenu_list.action", "adSearch", "{\"lop\":\"and\",\"rules\":[],"
				+ "\"groups\":[{\"lop\":\"or\",\"rules\":[{\"field\":\"id\",\"op\":\"equal\",\"value\":\"" + id + "\"}]}]}")));
		assertEquals(id, json("/portalMenu_detail.action", "id", id).getJSONObject("data").get("id"));
		MvcResult view = perform("/portalMenu_view.action", "id", id);
		assertEquals("/jsp/ext3/oth/portalMenu_view.jsp", view.getResponse().getForwardedUrl());
		// The view puts the menu into the model as a string, which must contain its id.
		assertTrue(((String) view.getModelAndView().getModel().get("portalMenu")).contains(id));
		assertEquals("portalMenu_view.action", data(json("/portalMenu_detail_tabs.action", "ID", id)).get(0).get("url"));
		// Delete takes the bare id here, where saveListViewDelete sends a JSON array of ids.
		json("/portalMenu_delete.action", "data", id);
		assertEquals(0, total(json("/portalMenu_list.action", "adSearch", ruleEq("id", id))));
	}

	@Test
	public void aCustomThemeIsBoundToTheUserAndListed() throws Exception {
		String name = unique("theme");
		json("/portalTheme_save.action", "name", name, "portalType", "2", "remark", "r");
		List<JSONObject> found = data(json("/portalTheme_list.action", "adSearch", ruleEq("name", name)));
		assertEquals("advanced search reads PortalTheme", 1, found.size());
		String theme = found.get(0).getString("id");
		// createDate must be filled on save even though the request sends none.
		assertFalse(JSONUtils.isNull(found.get(0).get("createDate")));
		assertEquals(1, total(json("/portalTheme_list.action", "adSearch", "quickSearch", "name", name)));
		assertEquals(name, json("/portalTheme_detail.action", "id", theme).getJSONObject("data").get("name"));
		// With isForSelect set to forSelete the theme is offered to the admin before binding;
		// after binding, with it empty, the bound theme comes first.
		assertTrue(ids(json("/portal_list_by_user_id.action", "userId", ADMIN, "isForSelect", "forSelete")).contains(theme));

		// Binding takes the user's id as id and the theme's id as AppUserPortals.
		assertEquals(true, json("/saveUserPortalTheme.action", "id", ADMIN, "AppUserPortals", theme).get("success"));
		assertEquals(theme, ids(json("/portal_list_by_user_id.action", "userId", ADMIN, "isForSelect", "")).get(0));
		assertEquals(theme, ids(json("/users_portal_theme.action", "userId", ADMIN)).get(0));
		List<JSONObject> bound = data(json("/usersPortalTheme_list.action", "adSearch", ruleEq("themeId", theme)));
		assertEquals("advanced search reads UsersPortalTheme", 1, bound.size());
		assertEquals(ADMIN, bound.get(0).get("objId"));
		// The binding row records the admin as objId with objType 1.
		assertEquals("1", bound.get(0).get("objType"));

		json("/portalTheme_delete.action", "data", theme);
		assertEquals(0, total(json("/portalTheme_list.action", "adSearch", ruleEq("name", name))));
	}

	@Test
	public void thePortalPagesOpenWithTheUsersThemes() throws Exception {
		// The mine theme is type 2 and bound to the admin below; the all theme is type 1 and never
		// bound, yet both must reach the home page's portalThemes.
		String theme = saveTheme(unique("mine"), "2");
		String shared = saveTheme(unique("all"), "1");
		json("/saveUserPortalTheme.action", "id", ADMIN, "AppUserPortals", theme);
		MvcResult home = perform("/jsp/portal/portal_home.action", "tabId", theme);
		assertEquals("/jsp/portal/portal_home.jsp", home.getResponse().getForwardedUrl());
		assertEquals(theme, home.getModelAndView().getModel().get("id"));
		List<String> themes = themeIds(home);
		assertTrue(themes.contains(theme) && themes.contains(shared));
		assertTrue(themeIds(perform("/jsp/portal/portal_theme.action")).contains(theme));
		perform("/jsp/portal/portal_theme_view.action", "tabId", theme);
		// This request sends no tabId, yet its model id is the theme opened by the request just
		// before, so the two calls must run in this order.
		assertEquals(theme, perform("/jsp/portal/portal_theme_view.action").getModelAndView().getModel().get("id"));
		assertEquals("/jsp/portal/portal_theme_window.jsp",
				perform("/jsp/portal/portal_theme_window.action", "tabId", theme).getResponse().getForwardedUrl());
		assertEquals("/jsp/portal/portal_theme_detail.jsp",
				perform("/jsp/portal/portal_theme_detail.action").getResponse().getForwardedUrl());
		assertTrue(((String) perform("/portalTheme_view.action", "id", theme).getModelAndView().getModel().get("portalTheme"))
				.contains(theme));
	}

	@Test
	public void thePortalPagesShowEachThemesName() throws Exception {
		String name = unique("shown");
		saveTheme(name, "1");
		// The rendered page must hold each theme's name inside a p element, on both the home and
		// the theme page.
		assertTrue(render(perform("/jsp/portal/portal_home.action")).contains("<p>" + name + "</p>"));
		assertTrue(render(perform("/jsp/portal/portal_theme.action")).contains("<p>" + name + "</p>"));
	}

	@Test
	public void aTabIsAddedRenamedCopiedAndDeleted() throws Exception {
		String name = unique("tab");
		// Adding a tab answers with the URL of the theme page to return to.
		assertEquals("/jsp/portal/portal_theme.action",
				ajax("addTab", "tab_name", name, "tab_type", "2", "tab_description", "d").get("url"));
		String tab = data(json("/portalTheme_list.action", "adSearch", ruleEq("name", name))).get(0).getString("id");

		// pageLoad's tab_id is the operation and the tab id joined by an underscore; the form
		// comes back with tab_name and op filled in.
		JSONObject form = pageLoad("edit_" + tab);
		assertEquals(name, form.get("tab_name"));
		assertEquals("edit", form.get("op"));
		ajax("addTab", "tab_id", tab, "op", "edit", "tab_name", name + "b", "tab_description", "d2");
		assertEquals(name + "b", json("/portalTheme_detail.action", "id", tab).getJSONObject("data").get("name"));

		assertEquals("copy", pageLoad("copy_" + tab).get("op"));
		// Copy makes a new theme under the new name, carrying a layout that holds a portal
		// element.
		ajax("addTab", "tab_id", tab, "op", "copy", "tab_type", "2", "tab_name", name + "c", "tab_description", "d3");
		List<JSONObject> copy = data(json("/portalTheme_list.action", "adSearch", ruleEq("name", name + "c")));
		assertEquals(1, copy.size());
		assertTrue(((String) copy.get(0).get("layout")).contains("<portal"));

		ajax("delTab", "tab_id", tab);
		// The tab was renamed with the b suffix, so its absence under that name shows the delete
		// took effect.
		assertEquals(0, total(json("/portalTheme_list.action", "adSearch", ruleEq("name", name + "b"))));
	}

	@Test
	public void aSystemOrDefaultTabIsNotDeleted() throws Exception {
		String name = unique("default");
		String tab = saveTheme(name, "1");
		// A type 1 tab answers with an error text and stays listed.
		assertTrue(((String) ajax("delTab", "tab_id", tab).get("error")).contains("不能删除"));
		assertEquals(1, total(json("/portalTheme_list.action", "adSearch", ruleEq("name", name))));
	}

	@Test
	public void aTabWithoutATypeIsDeleted() throws Exception {
		String name = unique("untyped");
		// A tab saved with an empty type is deleted.
		ajax("delTab", "tab_id", saveTheme(name, ""));
		assertEquals(0, total(json("/portalTheme_list.action", "adSearch", ruleEq("name", name))));
	}

	/** Saves a row through prefix_save.action, finds it (plain, advanced and quick list), views it, deletes it. */
	private JSONObject saveListViewDelete(String prefix, String... fields) throws Exception {
		String id = saveNew(prefix, fields);
		assertEquals(1, total(json("/" + prefix + "_list.action", "adSearch", ruleEq("id", id))));
		assertEquals(1, total(json("/" + prefix + "_quick_list.action", "id", id)));
		assertEquals(prefix + "_view.action", data(json("/" + prefix + "_detail_tabs.action", "ID", id)).get(0).get("url"));
		JSONObject saved = json("/" + prefix + "_view.action", "id", id).getJSONObject("data");
		assertEquals(id, saved.get("id"));
		// Delete here takes the ids as a JSON array string and must report success before the list
		// shows none.
		assertEquals(true, json("/" + prefix + "_delete.action", "data", "[\"" + id + "\"]").get("success"));
		assertEquals(0, total(json("/" + prefix + "_list.action", "adSearch", ruleEq("id", id))));
		return saved;
	}

	/** Saves a row through prefix_save.action and returns the id the plain list shows in addition. */
	private String saveNew(String prefix, String... fields) throws Exception {
		// A limit of 100000 brings every row onto one page so the diff sees them all; a row saved
		// by anything else between the two reads would fail the size check.
		List<String> before = ids(json("/" + prefix + "_list.action", "adSearch", "", "limit", "100000"));
		assertEquals(true, json("/" + prefix + "_save.action", fields).get("success"));
		List<String> after = ids(json("/" + prefix + "_list.action", "adSearch", "", "limit", "100000"));
		// Removing the ids seen before leaves only the new one, whatever order the list uses.
		after.removeAll(before);
		assertEquals(1, after.size());
		return after.get(0);
	}

	private String saveTheme(String name, String type) throws Exception {
		json("/portalTheme_save.action", "name", name, "portalType", type);
		// Takes the first match, so the name must be unique.
		return data(json("/portalTheme_list.action", "adSearch", ruleEq("name", name))).get(0).getString("id");
	}

	private JSONObject ajax(String method, String... params) throws Exception {
		// The caller's params come first, then handleClass and handleMethod are appended.
		return json("/simpleframework/ajax.action", with(params, "handleClass", ACTION, "handleMethod", method));
	}

	private JSONObject pageLoad(String tabId) throws Exception {
		return json("/simpleframework/pageload.action", "handleClass", PAGE_LOAD, "handleMethod", "tabEdit", "tab_id", tabId);
	}

	/**
	 * Appends more to a copy of params, leaving the caller's array unchanged; key-value pairs keep
	 * their order.
	 */
	private static String[] with(String[] params, String... more) {
		List<String> all = new ArrayList<String>(Arrays.asList(params));
		all.addAll(Arrays.asList(more));
		return all.toArray(new String[all.size()]);
	}

	private static List<String> themeIds(MvcResult page) {
		List<String> ids = new ArrayList<String>();
		// Every entry of the portalThemes model list must be a PortalTheme, or the cast throws.
		for (Object theme : (List<?>) page.getModelAndView().getModel().get("portalThemes")) {
			ids.add(((PortalTheme) theme).getId());
		}
		return ids;
	}

	/**
	 * Reads the id of each row of the answer's data, in order.
	 */
	private static List<String> ids(JSONObject answer) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject row : data(answer)) {
			ids.add(row.getString("id"));
		}
		return ids;
	}
}
