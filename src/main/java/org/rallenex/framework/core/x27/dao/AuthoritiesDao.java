/*
 * Repository for Authorities entities: thin wrappers over the inherited save, get and delete, plus
 * one native SQL query that returns a level of the authority-group tree as a JSON string built by
 * the inherited queryJsonStr.
 */
package org.rallenex.framework.core.x27.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.x27.entity.Authorities;
import org.springframework.stereotype.Repository;

@Repository
public class AuthoritiesDao extends HibernateDao<Authorities, String> {

	public void saveAuthorities(final Authorities authorities) {
		save(authorities);
	}

	public Authorities getAuthorities(String id) {
		return get(id);
	}

	public void deleteAuthorities(final Authorities authorities) {
		delete(authorities);
	}

	/**
	 * Updating goes through save, the same call that saveAuthorities makes.
	 */
	public void updateAuthorities(final Authorities authorities) {
		save(authorities);
	}

	/**
	 * Picks the level from fromto: "app" gives the top-level groups of application id, and
	 * "authgp" gives the direct children of group id. Any other value, including null or blank,
	 * returns an empty string without querying. Every row carries fromto 'authgp', the value this
	 * method takes for child lookups.
	 */
	public String getAuthoritiesGroupTreeJsonStr(String id, String fromto) {
		StringBuffer sql = new StringBuffer(
				"select t.id as id,  t.auth_group_name as text, (select a.auth_group_name from t_x27_auth_group a  where a.id = t.parent_group ) as parentId , t.is_leaf as leaf ,'authgp' as fromto   from t_x27_auth_group t ");
		if (StringUtils.isNotBlank(fromto) && fromto.equals("app")) {
			sql.append(new StringBuilder(" WHERE t.app_id  = '").append(StringEscapeUtils.escapeSql(id))
					.append("' and t.parent_group is null").toString());
		} else if (StringUtils.isNotBlank(fromto) && fromto.equals("authgp")) {
			sql.append(new StringBuilder(" WHERE t.parent_group = '").append(StringEscapeUtils.escapeSql(id))
					.append("'").toString());
		} else
			return "";
		// The alias and type lists are parallel, so each alias must sit at the same index as its
		// Hibernate type.
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");
		type.add(Hibernate.STRING);
		param.add("text");
		type.add(Hibernate.STRING);
		param.add("parentId");
		type.add(Hibernate.STRING);
		param.add("leaf");
		type.add(Hibernate.BOOLEAN);
		param.add("fromto");
		type.add(Hibernate.STRING);
		String jsonStr = queryJsonStr(sql.toString(), 0, 100, param, type);
		return jsonStr;
	}
}
