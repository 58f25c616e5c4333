/*
 * Checks the actions behind the advanced search and the detail tabs: the operator list, an
 * entity's field list, and the tabs of an entity. Entities, fields and refer tabs are saved
 * straight through the autowired services and then read back through the actions. Field lookups
 * are keyed by entity name and served from ConditionsCache, so a field saved after the cache was
 * filled is not answered until initConditionsCache runs again. One test feeds a field that
 * condition.action lists into the adSearch rule of a list action.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.rallenex.framework.core.cache.ConditionsCache;
import org.rallenex.framework.core.sys.entity.TEntity;
import org.rallenex.framework.core.sys.entity.TEntityField;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.TEntityFieldService;
import org.rallenex.framework.core.sys.service.TEntityReferTabService;
import org.rallenex.framework.core.sys.service.TEntityService;
import org.springframework.beans.factory.annotation.Autowired;

public class TEntityFieldControllerTest extends WebTestSupport {

	@Autowired
	private TEntityService entityService;
	@Autowired
	private TEntityFieldService fieldService;
	@Autowired
	private TEntityReferTabService referTabService;
	@Autowired
	private ConditionsCache conditionsCache;

	@Test
	public void operTypeAnswersTheOperatorsCachedAtStart() throws Exception {
		assertTrue(body("/operType.action").contains("\"operValue\":\"equal\""));
	}

	@Test
	public void conditionAnswersTheFieldsOfAnEntityNamedInTheCache() throws Exception {
		TEntity entity = new TEntity();
		entity.setEntityName(unique("Entity"));
		entityService.save(entity);
		TEntityField field = new TEntityField();
		field.setEntityId(entity.getId());
		fieldService.save(field);
		// The entity is not yet in the cache, so even though it has a saved field the answer is
		// empty.
		assertEquals(0, array("/condition.action", "entityId", entity.getEntityName()).size());

		// Rebuilding the cache picks up the entity and its one field, whose id must match the
		// saved one.
		conditionsCache.initConditionsCache();
		JSONArray fields = array("/condition.action", "entityId", entity.getEntityName());
		assertEquals(1, fields.size());
		assertEquals(field.getId(), fields.getJSONObject(0).get("id"));
	}

	/** The seeded entities: a rule built from a field that condition.action lists finds the row through the entity's list. */
	@Test
	public void aRuleOnASeededFieldFindsTheRow() throws Exception {
		JSONObject field = null;
		// Keeps the last entry whose field is enname; if none matches, field stays null and
		// building the rule below fails.
		for (Object f : array("/condition.action", "entityId", "Enumerations")) {
			field = "enname".equals(((JSONObject) f).get("field")) ? (JSONObject) f : field;
		}
		String en = unique("en");
		json("/enumerations_save.action", "id", "", "enname", en, "description", en);
		// The rule takes its field name and type from the listed entry, so the test checks that
		// what condition.action offers works in a search.
		String rule = "{\"lop\":\"and\",\"rules\":[{\"field\":\"" + field.get("field") + "\",\"op\":\"equal\",\"value\":\""
				+ en + "\",\"type\":\"" + field.get("type") + "\"}]}";
		assertEquals(1, json("/enumerations_list.action", "adSearch", rule).get("total"));
	}

	@Test
	public void detailTabsPutTheDetailBeforeTheEntitysReferTabs() throws Exception {
		String entityId = unique("E");
		TEntityReferTab tab = new TEntityReferTab();
		tab.setEntityId(entityId);
		tab.setName("items");
		referTabService.save(tab);
		// Two tabs come back: the built-in cascade view first, then the single refer tab saved
		// above.
		List<JSONObject> tabs = data(json("/cascade_detail_tabs.action", "ID", entityId));
		assertEquals(2, tabs.size());
		assertEquals("cascade_view.action", tabs.get(0).get("url"));
		assertEquals("items", tabs.get(1).get("name"));
	}
}
