/*
 * Reads the work-group hierarchy, where parent_id links a group to its parent. getWorkGroupJsonStr
 * builds native SQL for one level within a single organization and lets queryJsonStr turn the rows
 * into JSON, while getSubList returns one level as WorkGroup entities through HQL.
 */
package org.rallenex.framework.core.omn.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.Hibernate;
import org.hibernate.type.NullableType;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.omn.entity.WorkGroup;
import org.springframework.stereotype.Repository;

@Repository
public class WorkGroupDao extends HibernateDao<WorkGroup,String>{
	public String getWorkGroupJsonStr(String parentId , String orgId) {
		StringBuffer sql = new StringBuffer("select id,t.group_name as groupName,t.parent_id as parentId,");
		// parentGroupName comes from a correlated subquery on the parent row.
		sql.append("(select group_name from t_omn_work_group where id =t.parent_id) as parentGroupName, 'col' as uiProvider,");
		sql.append("t.group_level as groupLevel,manager,updator,t.update_date as updateDate,leaf from t_omn_work_group t");
		// "-1" selects root groups; both ids are escaped and quoted as literals, and the most
		// recently updated groups come first. A null parentId throws NullPointerException.
		if(parentId.equals("-1"))
			sql.append(" where t.parent_id is null and t.org_id= '"+StringEscapeUtils.escapeSql(orgId)+"' order by t.update_date desc");
		else
			sql.append(" where t.parent_id = '"+StringEscapeUtils.escapeSql(parentId)+"' and t.org_id= '"+StringEscapeUtils.escapeSql(orgId)+"' order by t.update_date desc");
		List<String> param = new ArrayList();
		List<NullableType> type = new ArrayList();
		param.add("id");type.add(Hibernate.STRING);
		param.add("groupName");type.add(Hibernate.STRING);
		param.add("parentId");type.add(Hibernate.STRING);
		param.add("parentGroupName");type.add(Hibernate.STRING);
		param.add("uiProvider");type.add(Hibernate.STRING);
		param.add("groupLevel");type.add(Hibernate.STRING);
		param.add("manager");type.add(Hibernate.STRING);
		param.add("updator");type.add(Hibernate.STRING);
		param.add("updateDate");type.add(Hibernate.STRING);
		param.add("leaf");type.add(Hibernate.BOOLEAN);
		// This call passes 25 where the other queryJsonStr calls shown here pass 100.
		String jsonStr = this.queryJsonStr(sql.toString(),0, 25, param, type);
		return jsonStr;
	}
	
	public List<WorkGroup> getSubList(String parentId){
		StringBuffer hql = new StringBuffer(" from WorkGroup t ");
		// Unlike getWorkGroupJsonStr, no organization filter is applied; "-1" still means root
		// groups.
		if(parentId.equals("-1"))
			return this.find(hql.append(" where t.parentId is null ").toString());
		hql.append(" where t.parentId = ?");
		return this.find(hql.toString(), parentId);
	}
	
}
