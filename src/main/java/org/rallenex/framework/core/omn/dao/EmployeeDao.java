/*
 * Builds JSON strings for tree and list widgets over organizations, positions, work groups and one
 * employee's work-group links. The organization and position trees run native SQL that selects one
 * level of children under a given parent id, or the top level when the id is "-1", and pass the
 * column aliases with their Hibernate types to queryJsonStr. Work-group data is loaded as entities
 * through HQL and serialized with json-lib's JSONArray. The methods keep no state between calls.
 */
package org.rallenex.framework.core.omn.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.Hibernate;
import org.hibernate.type.NullableType;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.omn.entity.EmpWorkGroup;
import org.rallenex.framework.core.omn.entity.Employee;
import org.rallenex.framework.core.omn.entity.WorkGroup;
import org.springframework.stereotype.Repository;

@Repository
public class EmployeeDao extends HibernateDao<Employee,String>{
	public String getOrganizationTreeJsonStr(String id){
			
		// parentId is filled with the parent's ORG_NAME from a correlated subquery, not with the
		// raw PARENT_ID value.
		StringBuffer sql = new StringBuffer("select t.id as id,  t.ORG_NAME as text, (select a.ORG_NAME from T_OMN_ORGANIZATION a"
				+"  where a.id = t.PARENT_ID ) as parentId , t.is_leaf as leaf "
				+"  from T_OMN_ORGANIZATION t ");
		// The id "-1" stands for the root level; any other value goes through escapeSql, which
		// doubles single quotes, and is quoted as a PARENT_ID literal. A null id throws
		// NullPointerException at equals.
		if(id.equals("-1"))
			sql.append(" WHERE t.PARENT_ID IS NULL");
		else
			sql.append(" WHERE t.PARENT_ID = '"+StringEscapeUtils.escapeSql(id)+"'");
		sql.append("");
		// The two lists are filled in step, so each alias sits at the same index as its Hibernate
		// type; leaf is read as a boolean.
		List<String> param = new ArrayList();
		List<NullableType> type = new ArrayList();
		param.add("id");type.add(Hibernate.STRING);
		param.add("text");type.add(Hibernate.STRING);
		param.add("parentId");type.add(Hibernate.STRING);
		param.add("leaf");type.add(Hibernate.BOOLEAN);
		String jsonStr = this.queryJsonStr(sql.toString(),0, 100, param, type);
		return jsonStr;
	}
	public String getPositionTreeJsonStr(String id) {
		StringBuffer sql = new StringBuffer("select t.id as id,  t.POSI_NAME as text, t.IS_LEAF as leaf   from T_OMN_POSITION t ");
		if(id.equals("-1"))
			sql.append(" WHERE t.MANA_POSI IS NULL");
		else
			sql.append(" WHERE t.MANA_POSI = '"+StringEscapeUtils.escapeSql(id)+"'");
		List<String> param = new ArrayList();
		List<NullableType> type = new ArrayList();
		param.add("id");type.add(Hibernate.STRING);
		param.add("text");type.add(Hibernate.STRING);
		param.add("leaf");type.add(Hibernate.BOOLEAN);
		String jsonStr = this.queryJsonStr(sql.toString(),0, 100, param, type);
		return jsonStr;
	}
	public String getWorkGroupTreeJson(String id){
		JSONArray jsonArr = new JSONArray();
		// Only "-1" loads anything: all work groups come back as flat nodes with leaf false, and
		// any other id yields the empty array "[]".
		if(id.equals("-1")){
			String hql = "from WorkGroup t";
			List<WorkGroup> list = this.find(hql);
			HashMap<String,Comparable> hm = new HashMap<String,Comparable>();
			if(list!=null && list.size() >0){
				for (WorkGroup workGroup : list) {
					hm.put("id",  workGroup.getId());
					hm.put("text", workGroup.getGroupName());
					hm.put("leaf", false);
					jsonArr.add(hm);
				}
			}
		}
		return jsonArr.toString();
	}
	
	/**
	 * 根据员工id获取关联的工作组,用json格式返回给前台显示
	 * @param empId   员工id
	 * @return
	 */
	public String getEmpWorkGroupsJson(String empId){
		String hql = "from EmpWorkGroup work where work.employee.id=?";
		List<EmpWorkGroup> list = this.find(hql, empId);
		// The array is wrapped in an object, giving {"data":[...]}.
		StringBuffer json = new StringBuffer("{\"data\":");
		JSONArray jsonArr = new JSONArray();
		HashMap<String,String> hm = new HashMap<String,String>();
		// A null result list still produces one empty object, {"data":[{}]}, while an empty list
		// gives {"data":[]}.
		if(list == null){
			jsonArr.add(hm);
		}
		if(list!=null){
			for (EmpWorkGroup group : list) {
				hm.put("id", group.getWorkGroup().getId());
				hm.put("groupName", group.getWorkGroup().getGroupName());
				hm.put("isMain", group.getIsMain());
				jsonArr.add(hm);
			}
		}
		json.append(jsonArr.toString()+"}");
		return json.toString();
	}
}
