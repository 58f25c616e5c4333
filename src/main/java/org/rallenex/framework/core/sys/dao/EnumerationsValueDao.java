/*
 * Reads enumeration values in three ways. One path uses native SQL and returns lightweight value
 * objects for a named enumeration. Another turns any two-column SQL result into a JSON option
 * list. The third is an HQL lookup of one value inside a fixed enumeration. All of them rely on
 * query helpers inherited from HibernateDao.
 */
package org.rallenex.framework.core.sys.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.sys.entity.EnumerationsValue;
import org.springframework.stereotype.Repository;

@Repository
public class EnumerationsValueDao extends HibernateDao<EnumerationsValue, String> {

	/**
	 * Returns a new list on every call and is empty when enumCode is null or empty or matches
	 * nothing; the objects are built here rather than loaded, so only valueCode and description
	 * are set.
	 */
	public List<EnumerationsValue> getEnumerationsValueByCode(String enumCode) {
		List<String> l = new LinkedList<String>();
		StringBuffer sql = new StringBuffer("  select t.valuecode,t.description from t_sys_enumerationvalue  ");
		sql.append(" t left join t_sys_enumeration n on  t.enumeration = n.id where 1=1  ");
		// The only bind parameter is added to l in step with its placeholder, so l stays empty
		// when no filter is appended.
		if (StringUtils.isNotEmpty(enumCode)) {
			sql.append(" and  n.enname= ?");
			l.add(enumCode);
		} else {
			// An empty code appends an always-false condition, so no values come back instead of
			// the values of every enumeration.
			sql.append(" and  1=0");
		}
		List<EnumerationsValue> ll = new ArrayList<EnumerationsValue>();
		List<?> ls = findListBySql(sql.toString(), l);
		Iterator<?> iterator = ls.iterator();
		while (iterator.hasNext()) {
			// Each row is an Object[] in select order: index 0 is t.valuecode and index 1 is
			// t.description.
			Object[] object = (Object[]) iterator.next();
			EnumerationsValue e = new EnumerationsValue();
			e.setDescription((String) object[1]);
			e.setValueCode((String) object[0]);
			ll.add(e);
		}	
		return ll;
	}
	
	/**
	 * 查询需要以下拉框显示的sql语句结果集
	 * @param sql 查询的sql语句 结果必须为  key, value 形式
	 * @return
	 */
	public String selectOptionsBySql(String sql) {
		// param and type are parallel lists: entry i of type is the Hibernate type for column name
		// i, so both columns are read as strings.
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("key");
		type.add(Hibernate.STRING);
		param.add("value");
		type.add(Hibernate.STRING);
		String jsonStr = queryDataJsonStr(sql, 0, 100, param, type);
		return jsonStr;
	}
	
	/**
	 * Looks up a value only inside the enumeration whose enname is 'BSEBusiness'; uniqueResult
	 * gives null when nothing matches and throws when more than one row matches.
	 */
	public EnumerationsValue getByCode(String code){
		String hq=" from EnumerationsValue where valueCode=? and enumerations.enname='BSEBusiness'";
		return (EnumerationsValue) getSession().createQuery(hq).setParameter(0, code).uniqueResult();
	}
}
