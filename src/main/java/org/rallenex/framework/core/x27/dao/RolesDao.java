/*
 * Reads roles with native SQL and HQL: a JSON list of all roles, the applications reached through
 * a role's authorities, and the roles linked to a user. Authorities reach applications through
 * their authority group's app_id, and reach roles through t_x27_roles_authorities.
 */
package org.rallenex.framework.core.x27.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.x27.entity.Roles;
import org.springframework.stereotype.Repository;

@Repository
public class RolesDao extends HibernateDao<Roles, String> {

	public String getRoleJsonStr(){
		StringBuffer sql = new StringBuffer(" select  t.id as id, t.role_name as roleName , t.role_desc as  roleDesc, t.enabled as enabled ,t.issys as issys " +
				"from t_x27_roles t ");
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");type.add(Hibernate.STRING);
		param.add("roleName");type.add(Hibernate.STRING);
		param.add("roleDesc");type.add(Hibernate.STRING);
		param.add("enabled");type.add(Hibernate.STRING);
		param.add("issys");type.add(Hibernate.STRING);
		
		// This list goes through queryDataJsonStr rather than queryJsonStr, with every column,
		// enabled and issys included, typed as a string.
		String jsonStr = queryDataJsonStr(sql.toString(),0,100,param,type);
		return jsonStr;
	}
	
	//获取菜单树结构
	public List getApplicationTree(String roleId,String isForSelect){
		// distinct collapses an application that matches through several authorities into a single
		// row.
		StringBuffer sql = new StringBuffer(" select distinct t.id as id , t.app_name as text , 0 as isLeaf ,'app' as fromto,'images/section.png' as icon from t_x27_application t ");
		sql.append(" ,T_X27_AUTHORITIES A, T_X27_AUTH_GROUP G WHERE T.ID = G.APP_ID AND A.AUTH_GROUP_ID = G.ID");
		// NOT IN is chosen only when roleId is non-blank and isForSelect equals the literal
		// 'forSelete'; e.g. for an app with authorities A1 and A2 where the role holds A1, both
		// the IN and the NOT IN form list that app.
		if(StringUtils.isNotBlank(roleId)&&StringUtils.isNotBlank(isForSelect)&&isForSelect.equals("forSelete")){
			sql.append("  and a.id not ") ;
		}else{
			sql.append("  and a.id  ");
		}
		sql.append("IN(SELECT R.AUTHORITY_ID FROM T_X27_ROLES_AUTHORITIES r WHERE  R.ROLE_ID = '"+StringUtils.replace(roleId, "'", "''")+"') ");
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");type.add(Hibernate.STRING);
		param.add("text");type.add(Hibernate.STRING);
		param.add("isLeaf");type.add(Hibernate.BOOLEAN);
		param.add("fromto");type.add(Hibernate.STRING);
		param.add("icon");type.add(Hibernate.STRING);
		List list = queryList(sql.toString(),param,type);
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public List<Roles> getByUserId(String userId){
		// The user id is quoted with doubled apostrophes and matched against UsersRoles links, so
		// each linked role appears once.
		String hql =" from Roles where id in (select roles.id from UsersRoles where users.id='"+StringUtils.replace(userId, "'", "''")+"')";
		return getSession().createQuery(hql).list();
	}
	
}
