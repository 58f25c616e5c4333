/*
 * Roles service. It gets role JSON and an application tree from RolesDao, saves and deletes roles
 * in a transaction, and finds the roles linked to a user through UsersRoles with its own HQL
 * query.
 */
package org.rallenex.framework.core.x27.service;

import java.util.List;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.RolesDao;
import org.rallenex.framework.core.x27.entity.Roles;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class RolesService extends EntityService<Roles, String> {

	@Autowired
	private RolesDao rolesDao;

	@Override
	protected RolesDao getEntityDao() {
		return rolesDao;
	}

	public Class getModelClass() {
		return Roles.class;
	}

	public String getRoleJsonStr() {
		return rolesDao.getRoleJsonStr();
	}

	@Transactional
	public void saveOrUpdate(Roles roles) {
		rolesDao.save(roles);
	}

	@Transactional
	public void deleteRoles(Roles roles) {
		rolesDao.delete(roles);
	}

	/**
	 * roleId and isForSelect are passed to the DAO unchanged; the result is an untyped List.
	 */
	public List getApplicationTree(String roleId, String isForSelect) {
		return rolesDao.getApplicationTree(roleId, isForSelect);
	}
	
	//通过用户ID查找角色
	@SuppressWarnings("unchecked")
	public List<Roles> getRoleListByUserId(String userId) {
		 // The subquery collects role ids from UsersRoles rows whose users.id matches the
		 // parameter. Because of the in clause, a role linked twice still appears once, and a user
		 // with no links gives an empty list.
		 String hql=" from Roles where id in (select roles.id from UsersRoles where users.id=? )";
		 return rolesDao.getSession().createQuery(hql).setParameter(0, userId).list();
	}
}
