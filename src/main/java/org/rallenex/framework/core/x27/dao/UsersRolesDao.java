/*
 * Spring repository for user-role link entities, offering two HQL lookups through the inherited
 * find: the links of one user by user id, and the links of one role by role name.
 */
package org.rallenex.framework.core.x27.dao;

import java.util.List;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.x27.entity.UsersRoles;
import org.springframework.stereotype.Repository;

@Repository
public class UsersRolesDao extends HibernateDao<UsersRoles, String> {

	/**
	 * 根据用户ID，取出该用户下的所有角色列表
	 * 
	 * @param userId
	 *            用户ID
	 */
	public List<UsersRoles> getUserRolesList(String userId) {
		String hql = "from UsersRoles ur where ur.users.id=?";
		List<UsersRoles> list = find(hql, userId);
		return list;
	}
	/**
	 * 根据角色名称，取出该角色下的所有用户
	 * @param rolesId 角色名称
	 */
	public List<UsersRoles> getUsersList(String rolesId) {
		// The argument is compared to roles.roleName, so a role name must be passed, not an id.
		String hql = "from UsersRoles ur where ur.roles.roleName=?";
		List<UsersRoles> list = find(hql, rolesId);
		return list;
	}
	
}
