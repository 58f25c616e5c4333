/*
 * Stores Resources entities through the inherited HibernateDao and builds JSON nodes for an
 * application and resource-group tree from native SQL. Each node carries a fromto tag, 'app' or
 * 'resgp', which a caller sends back with the node id to getResourcesGroupTreeJsonStr to load the
 * next level.
 */
package org.rallenex.framework.core.x27.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.x27.entity.Resources;
import org.springframework.stereotype.Repository;

@Repository
public class ResourcesDao extends HibernateDao<Resources, String> {
	
	//获取菜单树结构
	public String getApplicationTreeJsonStr(){
		StringBuffer sql = new StringBuffer(" select t.id as id , t.app_name as text , 0 as isLeaf ,'app' as fromto,'images/section.png' as icon " +
				"from t_x27_application t ");
		// Aliases and Hibernate types go into two parallel lists, so entry i of each list must
		// describe the same SQL column alias.
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");type.add(Hibernate.STRING);
		param.add("text");type.add(Hibernate.STRING);
		param.add("isLeaf");type.add(Hibernate.BOOLEAN);
		param.add("fromto");type.add(Hibernate.STRING);
		param.add("icon");type.add(Hibernate.STRING);
		String jsonStr = queryJsonStr(sql.toString(),0,100,param,type);
		return jsonStr;
	}
	public String getResourcesGroupTreeJsonStr(String id,String fromto){
		// The parentId column holds the parent group's res_group_name fetched by a subquery, not
		// the parent's id.
		StringBuffer sql = new StringBuffer("select t.id as id,  t.res_group_name as text, " +
				"(select a.res_group_name from t_x27_res_group a  " +
				"where a.id = t.parent_group ) as parentId , t.is_leaf as leaf ,'resgp' as fromto " +
				"  from t_x27_res_group t ");
		// Doubling apostrophes keeps the id inside the quoted literal, e.g. a'b becomes 'a''b'.
		String safeId = StringUtils.replace(id, "'", "''");
		// An 'app' node yields its top-level groups and a 'resgp' node its child groups; a blank
		// or any other tag returns an empty string without querying.
		if(StringUtils.isNotBlank(fromto)&&fromto.equals("app")){
			sql.append(" WHERE t.app_id  = '"+ safeId +"' and t.parent_group is null") ;
		}else if(StringUtils.isNotBlank(fromto)&&fromto.equals("resgp")){
			sql.append(" WHERE t.parent_group = '"+ safeId +"'");
		}else{
			return "";
		}
		
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");type.add(Hibernate.STRING);
		param.add("text");type.add(Hibernate.STRING);
		param.add("parentId");type.add(Hibernate.STRING);
		param.add("leaf");type.add(Hibernate.BOOLEAN);
		param.add("fromto");type.add(Hibernate.STRING);
		String jsonStr = queryJsonStr(sql.toString(),0,100,param,type);
		return jsonStr;
	}
	public void saveResources(Resources resources) {
		save(resources);
	}

	public Resources getResources(String id) {
		return get(id);
	}

	public void deleteResources(Resources resources) {
		delete(resources);
	}

	/**
	 * Updating goes through the same save call as saveResources.
	 */
	public void updateResources(Resources resources) {
		save(resources);
	}
	
	public List<Resources> findResAll(){
		
		// Only resources whose enabled field is the string '1' are returned.
		String hql ="  from Resources res where res.enabled='1' ";
		return find(hql);
	}
	
	public List<Resources> findTypeGroup(){
		String groupType="select q.resourceType as resourceType from GroupByType q group by q.resourceType";
		System.out.println("groupByType ==========="+groupType);
		return find(groupType);
	}
}
