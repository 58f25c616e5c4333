/*
 * Serves the menu tree: native SQL returns menus and resources as JSON strings through the
 * inherited query helpers. HQL returns Menu entities for a parent, checks whether a code is
 * already used, finds the highest displayOrder and loads the sibling ranges that a drag-and-drop
 * reorder has to renumber. The tree lookups choose the top level with the id "-1", but the
 * ordering and sort queries use a blank parent id. Every sibling query filters on the prarenId
 * property and orders by displayOrder ascending.
 */
package org.rallenex.framework.core.x27.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.x27.entity.Menu;
import org.springframework.stereotype.Repository;

@Repository
public class MenuDao extends HibernateDao<Menu, String> {	

	/**
	 * Returns the direct children of parentId ("-1" for the top level), ordered by display_order.
	 * The left join keeps menus that have no resource, and the case expression turns their missing
	 * resource_string into an empty url.
	 */
	public String getMenuJsonStr(String parentId){
		StringBuffer sql = new StringBuffer(
				"  SELECT m.id as id,m.menu_name as menuName,m.menu_code as menuCode,m.icon as icon,re.resource_name as resourceName ,'col' as uiProvider , m.display_order as sno , m.parent_id as parentId,m.is_leaf as leaf, case when re.resource_string is null then '' else re.resource_string end  as url,is_display as isDisplay  FROM t_x27_menu m LEFT JOIN  t_x27_resources re ON  re.id = m.resource_id   ");
		if(parentId.equals("-1")){
			sql.append(" WHERE m.PARENT_ID  IS NULL order by m.display_order asc ");
		} else {
			sql.append(new StringBuilder(" WHERE m.PARENT_ID  = '").append(StringEscapeUtils.escapeSql(parentId)).append("'   order by m.display_order asc ").toString());
		}
		// The alias and type lists are parallel, so a new column needs both entries at the same
		// index.
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");
		type.add(Hibernate.STRING);
		param.add("menuName");
		type.add(Hibernate.STRING);
		param.add("menuCode");
		type.add(Hibernate.STRING);
		param.add("icon");
		type.add(Hibernate.STRING);
		param.add("resourceName");
		type.add(Hibernate.STRING);
		param.add("uiProvider");
		type.add(Hibernate.STRING);
		param.add("sno");
		type.add(Hibernate.STRING);
		param.add("parentId");
		type.add(Hibernate.STRING);
		param.add("leaf");
		type.add(Hibernate.BOOLEAN);
		param.add("url");
		type.add(Hibernate.STRING);
		param.add("isDisplay");
		type.add(Hibernate.STRING);
		String jsonStr = queryJsonStr(sql.toString(), 0, 100, param, type);
		return jsonStr;
	}
	
	/**
	 * Lists the resources of group resGpId, and unlike the tree queries it hands the SQL to
	 * queryDataJsonStr.
	 */
	public String getResourceJsonStr(String resGpId){
		StringBuffer sql = new StringBuffer(
				new StringBuilder("  select t.id as id , t.resource_name as resourceName, t.resource_string as resourceString,t.resource_type as resourceType, t.resource_desc as resourceDesc  from t_x27_resources t  where t.res_group_id ='").append(StringEscapeUtils.escapeSql(resGpId)).append("' ").toString());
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
	 * Returns the highest displayOrder among the siblings of parentId, where a blank parentId
	 * means the top level. The result is 0 when there are no siblings or the max is null; orders
	 * 1, 3 and 4 give 4.
	 */
	public Integer getMaxDisplayOrder(String parentId) {
		String hql = "";
		List<Integer> list = null;
		if (StringUtils.isNotBlank(parentId)) {
			hql = "select max(displayOrder) from Menu a where a.prarenId = ?";
			list = find(hql, new Object[]{parentId});
		} else {
			hql = "select max(displayOrder) from Menu a where a.prarenId is null ";
			list = find(hql);
		}
		if (list!=null&&list.size()>0) {
			Integer i = list.get(0) != null ? list.get(0).intValue() : 0;
			return i;
		}
		return 0;
	}
	
	/**
	 * Returns the Menu entities under parentId, where "-1" means the top level, ordered by
	 * displayOrder. values stays null for the top level, so the parameterless find is used.
	 */
	public List<Menu> getMenuInfoList(String parentId) {
		StringBuffer hql = new StringBuffer(" from Menu m  ");
		Object[] values = null;
		if (parentId.equals("-1")) {
			hql.append(" where m.prarenId is null ");
		} else {
			hql.append(" where m.prarenId = ? ");
			values = new Object[]{parentId};
		}
		hql.append(" order by m.displayOrder asc");
		if (values != null) {
			return find(hql.toString(), values);
		}
		return find(hql.toString());
	}
	
	/**
	 * Returns true when at least one menu already uses code, and false on a null or empty result.
	 */
	public boolean isExitCodeValidate(String code){
		List<Menu> list = null;
        String hql = "select t.id from Menu t  where t.menuCode = ?";            
        list = find(hql.toString(), new Object[]{code});   
        if(list!=null && list.size()>0){
        	return true;
        }
        return false;
	}
	
	/**
	 * Returns the siblings under the drop node's parent whose displayOrder is strictly greater
	 * than dropNodeSno, in ascending order; with dropNodeSno 3, the rows numbered 4, 5 and onward
	 * come back.
	 */
	public List<Menu> loadAppendSort(String dropNodeParentId, int dropNodeSno){
		List<Menu> list = null;
		String hql = null;
        if (StringUtils.isBlank(dropNodeParentId)) {
        	hql = "from Menu a where a.prarenId is null and a.displayOrder>? order by displayOrder asc";
        	Object[] values = new Object[]{dropNodeSno};
            list = find(hql,values);
        } else{
        	hql = "from Menu a where a.prarenId=? and a.displayOrder>? order by displayOrder asc";
        	Object[] values = new Object[]{dropNodeParentId,dropNodeSno};
            list = find(hql,values);
        }
		return list;
	}
	
	/**
	 * Returns the siblings under the target's parent from targetNodeSno upward, with the target
	 * itself included by >= and the dropped node left out by its id.
	 */
	public List<Menu> loadOuterSort(String targetNodeParentId, String dropNodeId, int targetNodeSno){
		List<Menu> list = null;
		String hql = null;
        if (StringUtils.isBlank(targetNodeParentId)) {
        	hql = "from Menu a where a.prarenId is null and a.id<>? and a.displayOrder>=? order by displayOrder asc";
        	Object[] values = new Object[]{dropNodeId,targetNodeSno};
            list = find(hql,values);
        } else{
        	hql = "from Menu a where a.prarenId=? and a.id<>? and a.displayOrder>=? order by displayOrder asc";
        	Object[] values = new Object[]{targetNodeParentId,dropNodeId,targetNodeSno};
            list = find(hql,values);
        }
		return list;
	}
	
	/**
	 * Chooses the rows to renumber from the two parents. A move out to the top level (target
	 * parent blank, drop parent set) loads top-level rows from targetNodeSno up, and a move from
	 * the top level into a parent loads that parent's rows from targetNodeSno up. Otherwise both
	 * parents are blank or both are set, and the inclusive range between the two numbers is loaded
	 * under the target's parent, or at the top level.
	 */
	public List<Menu> loadDataForSort(String dropNodeParentId,String targetNodeParentId,int dropNodeSno,int targetNodeSno){		
		List<Menu> list = null;
		String hql = null;
        if(StringUtils.isBlank(targetNodeParentId)&&StringUtils.isNotBlank(dropNodeParentId)){
        	hql = "from Menu a where a.prarenId is null and a.displayOrder>=? order by displayOrder asc";
        	Object[] o = new Object[]{targetNodeSno};
            list = find(hql,o);
        }else if(StringUtils.isBlank(dropNodeParentId)&&StringUtils.isNotBlank(targetNodeParentId)){
        	hql = "from Menu a where a.prarenId=? and a.displayOrder>=? order by displayOrder asc";
            Object[] o = new Object[]{targetNodeParentId,targetNodeSno};
            list = find(hql,o);
        }else{
        	int tempt = -1;
        	// Puts the smaller number first for between: drop 6 and target 2 query between 2 and
        	// 6.
        	if(dropNodeSno>targetNodeSno){
        		tempt = dropNodeSno;
        		dropNodeSno = targetNodeSno;
        		targetNodeSno = tempt;
        	}        	
            if (StringUtils.isBlank(targetNodeParentId)) {
            	hql = "from Menu a where a.prarenId is null and a.displayOrder  between ? and ? order by displayOrder asc";
            	Object[] o = new Object[]{dropNodeSno,targetNodeSno};
                list = find(hql,o);
            } else{
            	hql = "from Menu a where a.prarenId=? and a.displayOrder  between ? and ? order by displayOrder asc";
            	Object[] o = new Object[]{targetNodeParentId,dropNodeSno,targetNodeSno};
                list = find(hql,o);
            }
        }
        return list;
	}
}
