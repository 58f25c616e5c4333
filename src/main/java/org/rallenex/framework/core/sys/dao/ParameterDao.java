/*
 * Maintains a tree of Parameter records that are linked by parentId and ordered among siblings by
 * sortNo. Most methods take a parent id in which "-1" selects the root level, meaning records
 * whose parentId is null; loadForParameterSort instead uses a blank id for the root. Tree UIs can
 * read child nodes as JSON, find the next sort number, check that a code is unique and fetch a run
 * of siblings to reorder after a drag. Saves and deletes go through the inherited HibernateDao
 * operations.
 */
package org.rallenex.framework.core.sys.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.sys.entity.Parameter;
import org.springframework.stereotype.Repository;

@Repository
public class ParameterDao extends HibernateDao<Parameter, String> {
	/**
	 * Gives the highest sortNo among children of parentId, or 0 when there are none, because max
	 * over no rows yields a single null. For example, siblings numbered 1, 3 and 7 give 7. A null
	 * parentId throws NullPointerException at the equals call.
	 */
	public Integer getMaxSortNo(String parentId) {
		StringBuffer hql = new StringBuffer("select max(sortNo) from Parameter p");
		Object[] values = {};
		if(!parentId.equals("-1")){
			hql.append(" where p.parentId=?");
			values = new Object[] { parentId };
		}else{
			hql.append(" where p.parentId is null");			
		}
		List<Integer> list = super.find(hql.toString(), values);
		if (null != list && list.size() > 0) {
			Integer i = list.get(0) != null ? list.get(0) : 0;
			return i;
		}

		return 0;
	}

	public String getParamJsonStr(String parentId) {
		StringBuffer sql = new StringBuffer(
				"select t.id as id,t.param_code as paramCode,t.param_name as paramName,t.is_leaf as leaf," +
				"(select p.param_name from t_sys_params p where p.id = t.parent_id) as parentName,'col' as uiProvider," +
				"t.sort_no as sno,t.parent_id as parentId " +
				"from t_sys_params t");
		if(parentId.equals("-1")){
			sql.append(" where t.parent_id is null order by t.sort_no asc");			
		}else{
			// Before the id is put into the SQL text, it is checked against the database; an
			// unknown id falls to the always-false branch and yields empty JSON.
			List<String> parentIds = super.find("select p.id from Parameter p where p.id = ?", parentId);
			if (null != parentIds && parentIds.size() > 0) {
				sql.append(" where t.parent_id='"+parentIds.get(0)+"' order by t.sort_no asc");
			} else {
				sql.append(" where 1=0");
			}
		}
			

		// Each name in param is matched with the type at the same index in type; leaf is read as
		// BOOLEAN, while sno is read as STRING even though it comes from sort_no.
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");
		type.add(Hibernate.STRING);
		param.add("paramCode");
		type.add(Hibernate.STRING);
		param.add("paramName");
		type.add(Hibernate.STRING);
		param.add("parentName");
		type.add(Hibernate.STRING);
		param.add("uiProvider");
		type.add(Hibernate.STRING);
		param.add("leaf");
		type.add(Hibernate.BOOLEAN);
		param.add("sno");
		type.add(Hibernate.STRING);
		param.add("parentId");
		type.add(Hibernate.STRING);

		String jsonStr = queryJsonStr(sql.toString(), 0, 100, param, type);
		return jsonStr;
	}
	
	/**
	 * Returns true when any Parameter already uses paramCode; the query selects only ids, so no
	 * entities are loaded.
	 */
	public boolean isExitCodeValidate(String paramCode){
		List<Parameter> list = null;
		String hql = "select t.id from Parameter t where t.paramCode = ?";
		list = super.find(hql, paramCode);
		if (null != list && list.size() > 0) {
			return true;
		}
		return false;
	}
	
	public List<Parameter> getParameterList(String parentId){
		StringBuffer hql = new StringBuffer(" from Parameter p ");
		Object[] values = {};
		if(parentId.equals("-1")){
			hql.append(" where p.parentId is null ");
		}else{
			hql.append(" where p.parentId = ?");
			values = new Object[] { parentId };
		}
		return super.find(hql.toString(), values);
	}
	
	/**
	 * Adding and updating both call save, so the inherited save decides between insert and update.
	 */
	public void addParameter(Parameter parameter){
		this.save(parameter);
	}
	
	public void deleteParameter(Parameter parameter){
		super.delete(parameter);
	}
	
	public void updateParameter(Parameter parameter){
		this.save(parameter);
	}
	
	//同级节点间的拖动
	public List<Parameter> loadForParameterSort(String parentId, int getDropNodeSno, int getTargetNodeSno) {
		List<Parameter> list = null;
		int tempt = -1;
		// Puts the two sort numbers in ascending order so the BETWEEN range is valid; a drop at 5
		// onto 2 becomes the range 2 to 5.
		if (getDropNodeSno > getTargetNodeSno) {
			// DropNodeSno与TargetNodeSno大小兑换
			tempt = getDropNodeSno;
			getDropNodeSno = getTargetNodeSno;
			getTargetNodeSno = tempt;
		}
		// The root level is chosen here by a blank parentId, not by "-1". Siblings with sortNo 0
		// are left out, and the result comes back in ascending sortNo order.
		if(StringUtils.isBlank(parentId)){
			String hql = "from Parameter a where a.parentId is null and a.sortNo  between ? and ? and a.sortNo !=0 order by sortNo asc";
			Object[] o = { getDropNodeSno, getTargetNodeSno };
			list = super.find(hql, o);
		}else{
			String hql = "from Parameter a where a.parentId=? and a.sortNo  between ? and ? and a.sortNo !=0 order by sortNo asc";
			Object[] o = { parentId, getDropNodeSno, getTargetNodeSno };
			list = super.find(hql, o);
		}		
		return list;
	}
}
