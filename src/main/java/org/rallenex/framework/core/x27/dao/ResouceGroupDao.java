/*
 * Serves the resource-group tree the same way the authority-group queries do: native SQL gives
 * JSON strings through the inherited queryJsonStr, and HQL returns ResourceGroup entities, a
 * maximum sort number or a range of siblings to renumber. The children lookups treat "-1" as the
 * top level, while getMaxSortNo and loadResourceGroupForSort treat a blank parentId as the top
 * level.
 */
package org.rallenex.framework.core.x27.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.x27.entity.ResourceGroup;
import org.springframework.stereotype.Repository;

@Repository
public class ResouceGroupDao extends HibernateDao<ResourceGroup, String> {

	/**
	 * Returns the groups of appId under parent id ("-1" for the top level), ordered by sort_no,
	 * and both branches filter on app_id. appName comes from a subquery on the passed appId, and
	 * parentId holds the parent group's name while parentResGPId holds its id.
	 */
	public String getResourcesGroupJsonStr(String id, String appId) {
		StringBuffer sql = new StringBuffer(
				new StringBuilder(
						" SELECT t.id as id , t.res_group_name as resGroupName , (select p.app_name from t_x27_application p where p.id = '")
						.append(StringEscapeUtils.escapeSql(appId))
						.append("') as appName ,t.app_id as appId, (select rg.res_group_name   from t_x27_res_group rg where rg.id = t.parent_group ) as parentId, 'col' as uiProvider ,t.is_leaf as leaf  ,t.group_level as gpLevel ,t.sub_count as leafCount , t.sort_no as sno , t.parent_group as parentResGPId  FROM t_x27_res_group t ")
						.toString());
		if (id.equals("-1")) {
			sql.append(new StringBuilder(" WHERE t.parent_group IS NULL  AND t.app_id = '").append(StringEscapeUtils.escapeSql(appId)).append("'  order by t.sort_no asc  ").toString());
		} else {
			sql.append(new StringBuilder(" WHERE t.parent_group = '").append(StringEscapeUtils.escapeSql(id))
					.append("'  AND t.app_id = '").append(StringEscapeUtils.escapeSql(appId)).append("'  order by t.sort_no asc   ").toString());
		}
		// Each alias must sit at the same index as its Hibernate type in the list below it.
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");
		type.add(Hibernate.STRING);
		param.add("resGroupName");
		type.add(Hibernate.STRING);
		param.add("appName");
		type.add(Hibernate.STRING);
		param.add("appId");
		type.add(Hibernate.STRING);
		param.add("parentId");
		type.add(Hibernate.STRING);
		param.add("uiProvider");
		type.add(Hibernate.STRING);
		param.add("leaf");
		type.add(Hibernate.BOOLEAN);
		param.add("gpLevel");
		type.add(Hibernate.STRING);
		param.add("leafCount");
		type.add(Hibernate.STRING);
		param.add("sno");
		type.add(Hibernate.STRING);
		param.add("parentResGPId");
		type.add(Hibernate.STRING);
		String jsonStr = queryJsonStr(sql.toString(), 0, 100, param, type);
		return jsonStr;
	}
	/**
	 * 根据父编号获取下级资源组，parentId 为 -1 时获取顶级资源组
	 */
	public List<ResourceGroup> getListByParentId(String parentId){
		StringBuffer hql = new StringBuffer(" from ResourceGroup t ");
		if(parentId.equals("-1")){
			hql.append(" where t.parentGroup is null ");
		} else {
			hql.append(" where t.parentGroup = ? ");
			// Non-root parents are bound as a parameter and returned here, while "-1" falls
			// through to the parameterless find.
			return find(hql.toString(), new Object[] { parentId });
		}
		return find(hql.toString());
	}

	/**
	 * Every application becomes a leaf node with a fixed icon, and its '1' is read back as
	 * BOOLEAN.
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
	 * Returns the largest sortNo among the siblings, or 0 if there are none or the max is null;
	 * siblings numbered 2 and 4 give 4.
	 */
	public Integer getMaxSortNo(String parentId) {
		String hql = "";
		List<Integer> list = null;
		if (StringUtils.isNotBlank(parentId)) {
			hql = "select max(sortNo) from ResourceGroup a where a.parentGroup = ?";
			list = find(hql, new Object[] { parentId });
		} else {
			hql = "select max(sortNo) from ResourceGroup a where a.parentGroup is null ";
			list = find(hql);
		}
		if (list != null && list.size() > 0) {
			Integer i = list.get(0) != null ? list.get(0).intValue() : 0;
			return i;
		}
		return 0;
	}

	/**
	 * Loads the inclusive sortNo range between the two numbers in either order, skipping 0: drop 8
	 * and target 5 load sortNo 5 to 8 under parentId, or at the top level when parentId is blank.
	 */
	public List<ResourceGroup> loadResourceGroupForSort(
			String parentId, int getDropNodeSno, int getTargetNodeSno) {
		List<ResourceGroup> list = null;
		int tempt = -1;
		if (getDropNodeSno > getTargetNodeSno) {
			tempt = getDropNodeSno;
			getDropNodeSno = getTargetNodeSno;
			getTargetNodeSno = tempt;
		}
		if (StringUtils.isBlank(parentId)) {
			String hql = "from ResourceGroup a where a.parentGroup is null and a.sortNo  between ? and ? and a.sortNo !=0 order by sortNo asc";
			Object[] o = new Object[] { getDropNodeSno, getTargetNodeSno };
			list = find(hql, o);
		} else {
			String hql = "from ResourceGroup a where a.parentGroup=? and a.sortNo  between ? and ? and a.sortNo !=0 order by sortNo asc";
			Object[] o = new Object[] { parentId, getDropNodeSno, getTargetNodeSno };
			list = find(hql, o);
		}
		return list;
	}
}
