/*
 * Generic Hibernate DAO whose entity class is read from the concrete subclass's type argument when
 * it is constructed. Every operation runs on the current session of the injected SessionFactory,
 * so setSessionFactory must run before any query. HQL and native SQL get their parameters by
 * position. Paging either rewrites an HQL string, deriving a count query from it, or builds a
 * Criteria from PropertyFilters. Native SQL results come back as scalar lists or as json-lib
 * arrays keyed by column alias.
 */
package org.rallenex.framework.core.base.orm.hibernate;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONNull;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.Type;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.orm.PropertyFilter;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 封装Hibernate原生API的泛型DAO, 实体类型取自子类的泛型参数.
 *
 * @param <T>  DAO操作的对象类型
 * @param <PK> 主键类型
 */
public class HibernateDao<T, PK extends Serializable> {

	/**
	 * Removes everything from the first whitespace-led "order by" to the end, across line breaks:
	 * "from User u order by u.name" becomes "from User u".
	 */
	private static final Pattern ORDER_BY = Pattern.compile("\\s+order\\s+by\\s+.*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/**
	 * Lazily captures the select list up to the first " from ": "select distinct u from User u"
	 * gives group 1 "distinct u".
	 */
	private static final Pattern SELECT_FROM = Pattern.compile("^\\s*select\\s+(.*?)\\s+from\\s+", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected SessionFactory sessionFactory;

	protected Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public HibernateDao() {
		// For class UserDao extends HibernateDao<User, String> this yields User; if the direct
		// superclass is not parameterized with a concrete class, entityClass stays null and the
		// Criteria-based methods have no entity to query.
		java.lang.reflect.Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			java.lang.reflect.Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (arg instanceof Class) {
				this.entityClass = (Class<T>) arg;
			}
		}
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	@Autowired
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Session getSession() {
		// All calls share the session bound by the surrounding transaction context, so entities
		// loaded here stay attached within it.
		return sessionFactory.getCurrentSession();
	}

	/** 新增或修改对象. */
	public T save(T entity) {
		// saveOrUpdate inserts when the id is unset and updates otherwise; the same instance is
		// returned.
		getSession().saveOrUpdate(entity);
		return entity;
	}

	public void delete(T entity) {
		getSession().delete(entity);
	}

	public void delete(PK id) {
		// The entity is loaded first, so an unknown id deletes nothing and raises no error.
		T entity = get(id);
		if (entity != null) {
			delete(entity);
		}
	}

	@SuppressWarnings("unchecked")
	public T get(PK id) {
		return (T) getSession().get(entityClass, id);
	}

	@SuppressWarnings("unchecked")
	public List<T> getAll() {
		return createCriteria().list();
	}

	@SuppressWarnings("unchecked")
	public List<T> getAll(String orderByProperty, boolean isAsc) {
		Criteria c = createCriteria();
		c.addOrder(isAsc ? Order.asc(orderByProperty) : Order.desc(orderByProperty));
		return c.list();
	}

	public Page<T> getAll(Page<T> page) {
		// Passes no filters, so every row of the entity is paged and counted.
		return findPage(page, (List<PropertyFilter>) null);
	}

	/** 按HQL查询对象列表, 参数按顺序绑定到'?'. */
	@SuppressWarnings("unchecked")
	public <X> List<X> find(String hql, Object... values) {
		return createQuery(hql, values).list();
	}

	/** 按HQL查询唯一对象. */
	@SuppressWarnings("unchecked")
	public <X> X findUnique(String hql, Object... values) {
		return (X) createQuery(hql, values).uniqueResult();
	}

	/** 执行HQL进行批量修改/删除操作, 返回更新记录数. */
	public int batchExecute(String hql, Object... values) {
		return createQuery(hql, values).executeUpdate();
	}

	/** 执行HQL进行批量修改/删除操作, 命名参数; 集合或数组值按列表绑定. */
	public int batchExecute(String hql, Map<String, ?> values) {
		Query query = getSession().createQuery(hql);
		// Collections and arrays are bound as value lists, as "in (:ids)" needs; anything else is
		// bound as a single value.
		for (Map.Entry<String, ?> e : values.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Collection) {
				query.setParameterList(e.getKey(), (Collection<?>) v);
			} else if (v instanceof Object[]) {
				query.setParameterList(e.getKey(), (Object[]) v);
			} else {
				query.setParameter(e.getKey(), v);
			}
		}
		return query.executeUpdate();
	}

	/** 根据查询HQL与参数列表创建Query对象. */
	public Query createQuery(String queryString, Object... values) {
		Query query = getSession().createQuery(queryString);
		// Each value goes to the '?' at the same 0-based position; a null array binds nothing.
		bind(query, values);
		return query;
	}

	/** 根据原生SQL与参数列表创建SQLQuery对象, values可为null. */
	public SQLQuery createQueryBySql(String sql, Object... values) {
		SQLQuery query = getSession().createSQLQuery(sql);
		bind(query, values);
		return query;
	}

	/** 原生SQL查询, 参数按顺序绑定. */
	@SuppressWarnings("rawtypes")
	public List findListBySql(String sql, List<?> values) {
		// A null list becomes a null array, which bind skips, so parameterless SQL can pass null.
		return createQueryBySql(sql, values == null ? null : values.toArray()).list();
	}

	/** 原生SQL查询, 每个别名按对应类型取出; 单列时每行为该值, 多列时为Object[]. */
	@SuppressWarnings("rawtypes")
	public List queryList(String sql, List<String> names, List<? extends Type> types) {
		return scalarQuery(sql, names, types).list();
	}

	/** 原生SQL查询, 结果为以别名为键的JSON数组. */
	public String queryJsonStr(String sql, int start, int limit, List<String> names, List<? extends Type> types) {
		return rowsToJson(sql, start, limit, names, types).toString();
	}

	/** 同queryJsonStr, 以表格的{success, total, data}形式返回. */
	public String queryDataJsonStr(String sql, int start, int limit, List<String> names, List<? extends Type> types) {
		JSONArray rows = rowsToJson(sql, start, limit, names, types);
		// The count wraps the unpaged SQL as a derived table, so total counts all matching rows
		// while data holds only rows start to start+limit; the SQL must therefore be valid as a
		// subquery.
		Number total = (Number) createQueryBySql("select count(*) from (" + sql + ") t").uniqueResult();
		JSONObject grid = new JSONObject();
		grid.put("success", true);
		grid.put("total", total == null ? 0L : total.longValue());
		grid.put("data", rows);
		return grid.toString();
	}

	/** 按HQL分页查询. */
	@SuppressWarnings("unchecked")
	public Page<T> findPage(Page<T> page, String hql, Object... values) {
		if (page.isAutoCount()) {
			// The count runs on the original HQL before sorting is rewritten; countHqlResult
			// strips any order by itself.
			page.setTotalCount(countHqlResult(hql, values));
		}
		String queryString = hql;
		if (page.isOrderBySetted()) {
			// Any order by in the HQL is replaced, never merged: orderBy "name,age" with order
			// "desc" yields "... order by name desc, age asc".
			queryString = ORDER_BY.matcher(hql).replaceFirst("") + " order by " + orderByClause(page);
		}
		Query q = createQuery(queryString, values);
		if (page.getPageSize() > 0) {
			// getFirst is 1-based and setFirstResult is 0-based, hence the minus one; a page size
			// of 0 or less returns every row.
			q.setFirstResult(page.getFirst() - 1);
			q.setMaxResults(page.getPageSize());
		}
		page.setResult(q.list());
		return page;
	}

	/** 按属性过滤条件列表分页查询. */
	public Page<T> findPage(Page<T> page, List<PropertyFilter> filters) {
		return findPageOrder(page, filters, null);
	}

	/** 按属性过滤条件列表分页查询, 另加一个排序. */
	@SuppressWarnings("unchecked")
	public Page<T> findPageOrder(Page<T> page, List<PropertyFilter> filters, Order order) {
		Criteria c = createCriteria();
		if (filters != null) {
			for (PropertyFilter filter : filters) {
				// Filters are added before counting so that the count and the page see the same
				// restrictions.
				c.add(buildCriterion(filter));
			}
		}
		if (page.isAutoCount()) {
			// The rowCount projection turns the Criteria into a count query; clearing it and
			// restoring ROOT_ENTITY makes the later list() return entities again instead of
			// projection rows.
			page.setTotalCount(((Number) c.setProjection(Projections.rowCount()).uniqueResult()).longValue());
			c.setProjection(null);
			c.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
		}
		if (page.isOrderBySetted()) {
			String[] orderBys = page.getOrderBy().split(",");
			String[] orders = page.getOrder().split(",");
			for (int i = 0; i < orderBys.length; i++) {
				// A field with no matching direction, or with any direction other than "desc" in
				// any case, is sorted ascending.
				String dir = i < orders.length ? orders[i].trim() : Page.ASC;
				c.addOrder(Page.DESC.equalsIgnoreCase(dir) ? Order.desc(orderBys[i].trim()) : Order.asc(orderBys[i].trim()));
			}
		}
		if (order != null) {
			// Added after the page's sort fields, so it only orders rows that tie on them.
			c.addOrder(order);
		}
		if (page.getPageSize() > 0) {
			c.setFirstResult(page.getFirst() - 1);
			c.setMaxResults(page.getPageSize());
		}
		page.setResult(c.list());
		return page;
	}

	/** 执行count查询获得本次HQL查询所能获得的对象总数, 忽略order by. */
	public long countHqlResult(String hql, Object... values) {
		String fromHql = ORDER_BY.matcher(hql).replaceFirst("");
		String countHql;
		Matcher m = SELECT_FROM.matcher(fromHql);
		if (m.find()) {
			String select = m.group(1).trim();
			// rest is the HQL after "from ", so the count keeps the same joins and where clause.
			String rest = fromHql.substring(m.end());
			// A distinct select list is kept inside count so duplicates from joins are not
			// counted: "select distinct u from User u join u.roles r" becomes "select
			// count(distinct u) from User u join u.roles r".
			countHql = select.toLowerCase().startsWith("distinct ") ? "select count(" + select + ") from " + rest
					: "select count(*) from " + rest;
		} else {
			// HQL with no select clause, such as "from User u where u.age > ?", becomes "select
			// count(*) from User u where u.age > ?".
			countHql = "select count(*) " + fromHql.trim();
		}
		// Fetch joins are turned into plain joins because Hibernate rejects a fetch join when the
		// fetched association's owner is not in the select list, as in a count.
		countHql = countHql.replaceAll("(?i)\\s+fetch\\s+", " ");
		Number count = (Number) createQuery(countHql, values).uniqueResult();
		// A null count is reported as 0.
		return count == null ? 0L : count.longValue();
	}

	private Criteria createCriteria() {
		return getSession().createCriteria(entityClass);
	}

	private Criterion buildCriterion(PropertyFilter filter) {
		String property = filter.getPropertyName();
		Object value = filter.getMatchValue();
		switch (filter.getMatchType()) {
		case LIKE:
			// MatchMode.START matches values beginning with the text, so "ab" matches "abc" but
			// not "cab"; ANYWHERE below matches both.
			return Restrictions.like(property, value.toString(), MatchMode.START);
		case LIKE_ANYWHERE:
			return Restrictions.like(property, value.toString(), MatchMode.ANYWHERE);
		default:
			return Restrictions.eq(property, value);
		}
	}

	private String orderByClause(Page<T> page) {
		String[] orderBys = page.getOrderBy().split(",");
		String[] orders = page.getOrder().split(",");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < orderBys.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			// Only "desc" (any case) yields descending, so the direction text written into the HQL
			// is always asc or desc; field names are appended as given.
			String dir = i < orders.length && Page.DESC.equalsIgnoreCase(orders[i].trim()) ? Page.DESC : Page.ASC;
			sb.append(orderBys[i].trim()).append(' ').append(dir);
		}
		return sb.toString();
	}

	private SQLQuery scalarQuery(String sql, List<String> names, List<? extends Type> types) {
		SQLQuery query = getSession().createSQLQuery(sql);
		for (int i = 0; i < names.size(); i++) {
			// names and types are paired by index, so types must hold at least as many entries as
			// names.
			query.addScalar(names.get(i), types.get(i));
		}
		return query;
	}

	private JSONArray rowsToJson(String sql, int start, int limit, List<String> names, List<? extends Type> types) {
		SQLQuery query = scalarQuery(sql, names, types);
		// start is a 0-based row offset and limit a maximum row count.
		query.setFirstResult(start);
		query.setMaxResults(limit);
		JSONArray rows = new JSONArray();
		for (Object row : query.list()) {
			// Hibernate returns a bare value per row when one scalar is declared and an Object[]
			// otherwise, so single values are wrapped to share the loop.
			Object[] cells = names.size() == 1 ? new Object[] { row } : (Object[]) row;
			JSONObject json = new JSONObject();
			for (int i = 0; i < names.size(); i++) {
				Object cell = cells[i];
				// Null cells become JSONNull so the key still appears; dates are stored as their
				// toString text rather than handed to json-lib as objects.
				json.put(names.get(i), cell == null ? JSONNull.getInstance() : cell instanceof java.util.Date ? cell.toString() : cell);
			}
			rows.add(json);
		}
		return rows;
	}

	private static void bind(Query query, Object[] values) {
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				query.setParameter(i, values[i]);
			}
		}
	}
}
