/*
 * Saves an enumeration through the web layer, reads its id straight from the table, adds two
 * values under it and checks the value list with and without a page size and with a rule, then
 * deletes the enumeration and checks its values left the table too.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;

public class EnumerationsControllerTest extends WebTestSupport {

	@Test
	public void anEnumerationWithValuesIsSavedListedAndDeleted() throws Exception {
		String en = unique("en");
		assertEquals(true, json("/enumerations_save.action", "id", "", "enname", en, "description", en + "说明")
				.get("success"));
		// The new id is read back from the table by the name just saved.
		String id = jdbc.queryForObject("select id from t_sys_enumeration where enname = ?", String.class, en);
		assertEquals(1, json("/enumerations_list.action", "adSearch", "", "description", en).get("total"));
		assertEquals(1, json("/enumerations_list.action", "adSearch", ruleEq("enname", en)).get("total"));

		json("/enumerationsvalue_save.action", "id", "", "enumeratiosId", id, "valueCode", "v1", "description", "一");
		json("/enumerationsvalue_save.action", "id", "", "enumeratiosId", id, "valueCode", "v2", "description", "二");
		assertEquals(2, json("/enumerationsvalue_list.action", "adSearch", "", "enumeratiosId", id, "limit", "20")
				.get("total"));
		assertEquals("without a page size", 2, json("/enumerationsvalue_list.action", "adSearch", "", "enumeratiosId", id)
				.get("total"));
		// The advanced search joins its rules and the enumeration's id with "and".
		assertEquals(1, json("/enumerationsvalue_list.action", "adSearch", ruleEq("valueCode", "v2"), "enumeratiosId",
				id, "limit", "20").get("total"));

		assertEquals(true, json("/enumerations_delete.action", "data", id).get("success"));
		// Deleting the enumeration also removes its values: no row whose enumeration column holds
		// the id is left.
		assertEquals(0, jdbc.queryForInt("select count(*) from t_sys_enumerationvalue where enumeration = ?", id));
		assertEquals(0, json("/enumerations_list.action", "adSearch", "", "description", en).get("total"));
	}
}
