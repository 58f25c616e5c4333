/*
 * Serves the authority-group tree for the UI: native SQL queries build JSON strings through the
 * inherited queryJsonStr, and HQL queries return AuthoritiesGroup entities or a maximum sort
 * number. The children lookups treat the id "-1" as the top level (null parent_group), whereas
 * getMaxSortNo and loadAuthoritiesGroupForSort treat a blank parentId as the top level.
 * getMaxSortNo and the range query in loadAuthoritiesGroupForSort both work on the sortNo column
 * among the siblings of one parent.
 */
package org.rallenex.framework.core.x27.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.x27.entity.AuthoritiesGroup;
import org.springframework.stereotype.Repository;

@Repository
public class AuthoritiesGroupDao extends HibernateDao<AuthoritiesGroup, String> {


	/**
	 * Lists the groups of application appId under parent id, ordered by sort_no; a null id throws
	 * NullPointerException at equals. The parentId column holds the parent group's name from a
	 * subquery, while parentAuthGPId holds the raw parent id. appId and id are placed inside
	 * single quotes after escapeSql doubles any quote in them.
	 */
	public String getAuthoritiesGroupJsonStr(String id, String appId) {		
		StringBuffer sql = new StringBuffer(
				new StringBuilder(
						"select t.id as id,  t.auth_group_name as authGroupName, (select a.auth_group_name from t_x27_auth_group a  where a.id = t.parent_group ) as parentId , 'col' as uiProvider ,t.is_leaf as leaf, (select p.app_name from t_x27_application p where p.id = '")
						.append(StringEscapeUtils.escapeSql(appId))
						.append("') as appName,t.app_id as appId, t.group_level as gpLevel , ")
						.append("t.sub_count as leafCount , t.sort_no as sno , t.parent_group as parentAuthGPId   ")
						.append("from t_x27_auth_group t where  t.app_id = '")
						.append(StringEscapeUtils.escapeSql(appId)).append("'").toString());
		if (id.equals("-1")) {
			sql.append(" and t.parent_group IS NULL order by t.sort_no asc  ");
		} else {
			sql.append(new StringBuilder(" and t.parent_group = '")
					.append(StringEscapeUtils.escapeSql(id)).append("'  order by t.sort_no asc   ")
					.toString());
		}
		// Each alias added here must line up with the type added right after it.
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");
		type.add(Hibernate.STRING);
		param.add("authGroupName");
		type.add(Hibernate.STRING);
		param.add("parentId");
		type.add(Hibernate.STRING);
		param.add("uiProvider");
		type.add(Hibernate.STRING);
		param.add("leaf");
		type.add(Hibernate.BOOLEAN);
		param.add("appName");
		type.add(Hibernate.STRING);
		param.add("appId");
		type.add(Hibernate.STRING);
		param.add("gpLevel");
		type.add(Hibernate.STRING);
		param.add("leafCount");
		type.add(Hibernate.STRING);
		param.add("sno");
		type.add(Hibernate.STRING);
		param.add("parentAuthGPId");
		type.add(Hibernate.STRING);
		String jsonStr = queryJsonStr(sql.toString(), 0, 100, param, type);
		return jsonStr;
	}
	/**
	 * 根据父编号获取下级权限组，parentId 为 -1 时获取顶级权限组
	 */
	public List<AuthoritiesGroup> getListByParentId(String parentId){
		StringBuffer hql = new StringBuffer(" from AuthoritiesGroup t ");
		if(parentId.equals("-1")){
			hql.append(" where t.parentGroup is null ");
		} else {
			hql.append(" where t.parentGroup = ? ");
			// Children return here with parentId bound as a parameter, while the "-1" case falls
			// through to the parameterless find.
			return find(hql.toString(), new Object[] { parentId });
		}
		return find(hql.toString());
	}

	/**
	 * Lists every application as a leaf node with a fixed icon, and the constant '1' is read back
	 * as BOOLEAN.
	 */
	public String getApplicationTreeJsonStr(){
		StringBuffer sql = new StringBuffer(
				" select t.id as id, t.app_name as text, '1' as leaf, 'images/section.png' as icon   from t_x27_application t ");
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");
		type.add(Hibernate.STRING);
		param.add("text");
		type.add(Hibernate.STRING);
		param.add("leaf");
		type.add(Hibernate.BOOLEAN);
		param.add("icon");
		type.add(Hibernate.STRING);
		String jsonStr = queryJsonStr(sql.toString(), 0, 100, param, type);
		return jsonStr;
	}
	
	/**
	 * Unlike getAuthoritiesGroupJsonStr, this does not filter by application, so the children of
	 * "-1" are the top-level groups of all applications.
	 */
	public String getAuthoritiesGroupTreeJsonStr(String id) {
		StringBuffer sql = new StringBuffer(
				"select t.id as id,  t.auth_group_name as text, (select a.auth_group_name from t_x27_auth_group a  where a.id = t.parent_group ) as parentId , t.is_leaf as isLeaf   from t_x27_auth_group t ");
		if (id.equals("-1")) {
			sql.append(" WHERE t.parent_group IS NULL");
		} else {
			sql.append(new StringBuilder(" WHERE t.parent_group = '").append(StringEscapeUtils.escapeSql(id))
					.append("'").toString());
		}
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");
		type.add(Hibernate.STRING);
		param.add("text");
		type.add(Hibernate.STRING);
		param.add("parentId");
		type.add(Hibernate.STRING);
		param.add("isLeaf");
		type.add(Hibernate.BOOLEAN);
		String jsonStr = queryJsonStr(sql.toString(), 0, 100, param, type);
		return jsonStr;
	}

	/**
	 * Returns the largest sortNo among the siblings of parentId, where a blank parentId means the
	 * top level. With no siblings the max is null and 0 is returned; siblings numbered 1, 2 and 5
	 * give 5.
	 */
	public Integer getMaxSortNo(String parentId) {
		String hql = "";
		List<Integer> list = null;
		if (StringUtils.isNotBlank(parentId)) {
			hql = "select max(sortNo) from AuthoritiesGroup a where a.parentGroup = ?";
			list = find(hql, new Object[] { parentId });
		} else {
			hql = "select max(sortNo) from AuthoritiesGroup a where a.parentGroup is null ";
			list = find(hql);
		}
		if (list != null && list.size() > 0) {
			Integer i = list.get(0) != null ? list.get(0).intValue() : 0;
			return i;
		}
		return 0;
	}

	/**
	 * Returns the siblings whose sortNo lies in the inclusive range between the two numbers, given
	 * in either order, skipping sortNo 0, in ascending order.
	 */
	public List<AuthoritiesGroup> loadAuthoritiesGroupForSort(
			String parentId, int getDropNodeSno, int getTargetNodeSno) {
		List<AuthoritiesGroup> list = null;
		int tempt = -1;
		// Swaps the numbers so the lower bound comes first for between: drop 7 and target 3 become
		// between 3 and 7.
		if (getDropNodeSno > getTargetNodeSno) {
			tempt = getDropNodeSno;
			getDropNodeSno = getTargetNodeSno;
			getTargetNodeSno = tempt;
		}
		if (StringUtils.isBlank(parentId)) {
			String hql = "from AuthoritiesGroup a where a.parentGroup is null and a.sortNo  between ? and ? and a.sortNo !=0 order by sortNo asc";
			Object[] o = new Object[] { getDropNodeSno, getTargetNodeSno };
			list = find(hql, o);
		} else {
			String hql = "from AuthoritiesGroup a where a.parentGroup=? and a.sortNo  between ? and ? and a.sortNo !=0 order by sortNo asc";
			Object[] o = new Object[] { parentId, getDropNodeSno, getTargetNodeSno };
			list = find(hql, o);
		}
		return list;
	}
}
