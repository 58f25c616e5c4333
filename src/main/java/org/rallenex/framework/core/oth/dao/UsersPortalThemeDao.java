/*
 * Repository for user-to-portal-theme bindings that adds one native SQL lookup returning the
 * themes bound to a user as a JSON string.
 */
package org.rallenex.framework.core.oth.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.oth.entity.UsersPortalTheme;
import org.springframework.stereotype.Repository;

@Repository
public class UsersPortalThemeDao extends HibernateDao<UsersPortalTheme, String> {
	
	/**
	 * Selects id and name of themes bound to the user with obj_type '1', drops is_sys '0' rows and
	 * sorts by is_sys; a null userId becomes the text null, and an id o'b is sent as 'o''b'.
	 */
	public String getPortalThemeJsonStr(String userId) {
		// single quotes are doubled so the id cannot end the SQL literal
		StringBuffer sql = new StringBuffer("select p.id,p.name from t_oth_portal_theme p, t_oth_users_portal_theme t where p.id=t.theme_id and t.obj_type='1' and t.obj_id= '")
						.append(String.valueOf(userId).replace("'", "''")+"'")
						.append(" and p.is_sys<>'0' order by p.is_sys asc " +
								"  ");
		
		@SuppressWarnings("rawtypes")
		List param = new ArrayList();
		
		@SuppressWarnings("rawtypes")
		List type = new ArrayList();
		
		// Aliases and Hibernate types are added in matching order, so index i of both lists
		// describes the same selected column.
		param.add("id");
		type.add(Hibernate.STRING);
		
		param.add("name");
		type.add(Hibernate.STRING);
		
		String jsonStr = this.queryJsonStr(sql.toString(), 0, 100, param, type);
		
		return jsonStr;
	}
}
