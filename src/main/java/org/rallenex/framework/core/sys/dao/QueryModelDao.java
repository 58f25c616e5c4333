/*
 * Serves menu and resource data for tree and grid screens through native SQL on the t_x27 tables
 * and HQL on Menu, even though the repository is typed for QueryModel. Menu children are chosen by
 * parent id, where "-1" selects top-level menus, and are returned as JSON; resources are returned
 * as JSON with no filter. Other methods find the largest menu displayOrder, list menus under a
 * parent and check whether a menu code is already in use.
 */
package org.rallenex.framework.core.sys.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.sys.entity.QueryModel;
import org.rallenex.framework.core.x27.entity.Menu;
import org.springframework.stereotype.Repository;

@Repository
public class QueryModelDao extends HibernateDao<QueryModel, String> {
	/**
	 * Every menu row is left-joined to its resource, so a menu without a resource still appears
	 * with a null resourceName, and 'col' is added to each row as a constant uiProvider.
	 */
	public String getMenuJsonStr(String parentId) {
		StringBuffer sql = new StringBuffer("  SELECT m.id as id,m.menu_name as menuName,m.menu_code as menuCode,re.resource_name as resourceName ,'col' as uiProvider FROM t_x27_menu m LEFT JOIN  t_x27_resources re ON  re.id = m.resource_id   ");
		if (parentId.equals("-1")) {
			sql.append(" WHERE m.PARENT_ID  IS NULL ");
		} else {
			// The parent id is confirmed to exist before it goes into the SQL; an unknown id gives
			// WHERE 1=0 and therefore empty JSON.
			List<String> parentIds = super.find("select m.id from Menu m where m.id = ?", parentId);
			if (null != parentIds && parentIds.size() > 0) {
				sql.append(" WHERE m.PARENT_ID  = '" + parentIds.get(0) + "'");
			} else {
				sql.append(" WHERE 1=0 ");
			}
		}

		// The entries in param and type are parallel, and every column is read as a string.
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");
		type.add(Hibernate.STRING);
		param.add("menuName");
		type.add(Hibernate.STRING);
		param.add("menuCode");
		type.add(Hibernate.STRING);
		param.add("resourceName");
		type.add(Hibernate.STRING);
		param.add("uiProvider");
		type.add(Hibernate.STRING);
		String jsonStr = queryJsonStr(sql.toString(), 0, 100, param, type);
		return jsonStr;
	}
	
	public String getResourceJsonStr() {
		// Returns every row of t_x27_resources with no filter. Unlike getMenuJsonStr, it goes
		// through queryDataJsonStr rather than queryJsonStr.
		StringBuffer sql = new StringBuffer("  select t.id as id , t.resource_name as resourceName, t.resource_string as resourceString,t.resource_type as resourceType, t.resource_desc as resourceDesc  from t_x27_resources t ");
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");
		type.add(Hibernate.STRING);
		param.add("resourceName");
		type.add(Hibernate.STRING);
		param.add("resourceString");
		type.add(Hibernate.STRING);
		param.add("resourceType");
		type.add(Hibernate.STRING);
		param.add("resourceDesc");
		type.add(Hibernate.STRING);
		String jsonStr = queryDataJsonStr(sql.toString(), 0, 100, param, type);
		return jsonStr;
	}
	
	/**
	 * Returns the largest displayOrder across every Menu, or 0 when there are no menus and max
	 * yields null.
	 */
	public Integer getMaxDisplayOrder() {
		String hql = "select max(displayOrder) from Menu a ";
		List<Integer> list = super.find(hql);
		if (null != list && list.size() > 0) {
			Integer i = list.get(0) != null ? list.get(0) : 0;
			return i;
		}

		return 0;
	}
	
	/**
	 * Filters on the Menu property prarenId, where "-1" selects rows whose prarenId is null; a
	 * null parentId throws at equals.
	 */
	public List<Menu> getMenuInfoList(String parentId){
		StringBuffer hql = new StringBuffer(" from Menu m  ");
		Object[] values = {};
		if (parentId.equals("-1")) {
			hql.append(" where m.prarenId is null ");
		} else {
			hql.append(" where m.prarenId = ?");
			values = new Object[] { parentId };
		}
		return super.find(hql.toString(), values);
	}
	
	/**
	 * Returns true when any Menu already has the given menuCode.
	 */
	public boolean isExitCodeValidate(String code){
		List<Menu> list = null;
		String hql = "select t.id from Menu t "+" where t.menuCode = ?";
		
		list = super.find(hql.toString(), code);
		if (null != list && list.size() > 0) {
			return true;
		}
		return false;
	}
	
}
