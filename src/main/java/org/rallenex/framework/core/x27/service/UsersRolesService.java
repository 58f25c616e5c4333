/*
 * Spring service over UsersRolesDao for user-role link records, reading them by user or by role;
 * the generic persistence of EntityService works through the DAO that getEntityDao returns.
 */
package org.rallenex.framework.core.x27.service;

import java.util.List;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.UsersRolesDao;
import org.rallenex.framework.core.x27.entity.UsersRoles;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UsersRolesService extends EntityService<UsersRoles,String>{

	@Autowired
	private UsersRolesDao usersRolesDao;
	
	@Override
	protected UsersRolesDao getEntityDao() {
		// Hands this DAO to the operations inherited from EntityService.
		return usersRolesDao;
	}

	@Override
	public Class getModelClass() {
		return UsersRoles.class;
	}
	/*
	 * 根据用户Id获取该用户所拥有的 角色
	 */
	public List<UsersRoles> getUserRolesList(String userId){
		return usersRolesDao.getUserRolesList(userId);
	}
	/*
	 * 根据角色Id获取拥有该角色的用户
	 */
	public List<UsersRoles> getUserListByrolesId(String rolesId){
		// Delegates to the DAO's getUsersList; the result holds UsersRoles links, not user
		// entities.
		return usersRolesDao.getUsersList(rolesId);
	}

}
