/*
 * Exercises HibernateDao through a hand-made subclass over TEntityReferTab rows. Before each test,
 * five tabs are saved under two unique entity ids, so queries filtered by those ids see only this
 * test's data: odd gets tabs 1, 3, 5 and even gets 2, 4, with active equal to the tab number. The
 * tests cover HQL paging with a count, PropertyFilter paging, positional and named-list parameters
 * in find and batchExecute, and native SQL rendered as JSON. Class-level @Transactional makes the
 * Spring test runner roll back each test's writes by default.
 */
package org.rallenex.framework.core.base.orm.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONArray;

import org.hibernate.Hibernate;
import org.hibernate.SessionFactory;
import org.junit.Before;
import org.junit.Test;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.WebTestSupport;
import org.rallenex.framework.core.base.orm.PropertyFilter;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class HibernateDaoTest extends WebTestSupport {

	/**
	 * A plain subclass, not a Spring bean, so saveFiveTabs gives it the session factory by hand.
	 */
	static class TabDao extends HibernateDao<TEntityReferTab, String> {
	}

	@Autowired
	private SessionFactory sessionFactory;

	private TabDao dao;

	/** The entity ids of this test's tabs, which no other rows of the table have. */
	private String odd, even;

	@Before
	public void saveFiveTabs() {
		dao = new TabDao();
		dao.setSessionFactory(sessionFactory);
		odd = unique("odd");
		even = unique("even");
		for (int i = 1; i <= 5; i++) {
			TEntityReferTab tab = new TEntityReferTab();
			tab.setEntityId(i % 2 == 0 ? even : odd);
			tab.setName("tab" + i);
			tab.setActive(i);
			dao.save(tab);
			// Checks that save assigned a 32-character id.
			assertEquals(32, tab.getId().length());
		}
	}

	@Test
	public void pagesHqlWithCountIgnoringOrderBy() {
		// Page size 2, page 2: first is (2 - 1) * 2 + 1 = 3. Ordered by active descending (5, 4,
		// 3, 2, 1), this page holds 3 and 2.
		Page<TEntityReferTab> page = new Page<TEntityReferTab>(2);
		page.setPageNo(2);
		dao.findPage(page, "from TEntityReferTab t where t.entityId in (?, ?) and t.name like ? order by t.active desc",
				odd, even, "tab%");
		// 5 means the count matched all five rows despite the order by clause in the HQL.
		assertEquals(5, page.getTotalCount());
		assertEquals(3, page.getFirst());
		assertEquals(Arrays.asList(3, 2), Arrays.asList(page.getResult().get(0).getActive(), page.getResult().get(1).getActive()));
	}

	@Test
	public void pagesByPropertyFilters() {
		Page<TEntityReferTab> page = dao.findPage(new Page<TEntityReferTab>(),
				Arrays.asList(new PropertyFilter("entityId", PropertyFilter.MatchType.EQ, odd),
						new PropertyFilter("name", PropertyFilter.MatchType.LIKE_ANYWHERE, "ab")));
		// entityId = odd and name containing "ab" match tab1, tab3 and tab5.
		assertEquals(3, page.getTotalCount());
		assertEquals(3, page.getResult().size());
	}

	@Test
	public void findsAndBatchExecutesWithPositionalAndListParameters() {
		List<TEntityReferTab> odds = dao.find("from TEntityReferTab t where t.entityId = ?", odd);
		assertEquals(3, odds.size());
		// The two even tabs are deleted; the three odd ones remain.
		assertEquals(2, dao.batchExecute("delete TEntityReferTab t where t.entityId = ?", even));
		java.util.Map<String, Object> ids = new java.util.HashMap<String, Object>();
		ids.put("ids", new String[] { odds.get(0).getId(), odds.get(1).getId() });
		// An array bound to a named parameter expands into the in list, removing two of the three
		// odd tabs.
		assertEquals(2, dao.batchExecute("delete TEntityReferTab t where t.id in (:ids)", ids));
		assertEquals(Long.valueOf(1), dao.<Long>findUnique("select count(*) from TEntityReferTab t where t.entityId in (?, ?)", odd, even));
	}

	@Test
	public void queryJsonStrKeysNativeRowsByAlias() {
		// Native SQL does not see inserts still pending in the Hibernate session, so they are
		// written first.
		dao.getSession().flush();
		String json = dao.queryJsonStr("select t.name as name, t.active as active from T_SYS_ENTITY_REFER_TAB t"
				+ " where t.entity_id = '" + even + "' order by t.active", 0, 100, Arrays.asList("name", "active"),
				Arrays.asList(Hibernate.STRING, Hibernate.INTEGER));
		JSONArray rows = JSONArray.fromObject(json);
		assertEquals(2, rows.size());
		// Even rows ordered by active are tab2 (2) and then tab4 (4).
		assertEquals("tab2", rows.getJSONObject(0).getString("name"));
		assertEquals(4, rows.getJSONObject(1).getInt("active"));
		assertTrue(dao.queryDataJsonStr("select t.name as name from T_SYS_ENTITY_REFER_TAB t where t.entity_id in ('" + odd
				+ "', '" + even + "')", 0, 100, Arrays.asList("name"), Arrays.asList(Hibernate.STRING))
				.contains("\"total\":5"));
		// With the last two numbers narrowed from 0, 100 to 0, 2, total still reports all five
		// matching rows.
		assertTrue("a page counts all rows", dao.queryDataJsonStr("select t.name as name from T_SYS_ENTITY_REFER_TAB t"
				+ " where t.entity_id in ('" + odd + "', '" + even + "')", 0, 2, Arrays.asList("name"),
				Arrays.asList(Hibernate.STRING)).contains("\"total\":5"));
	}
}
