/*
 * Service for links between users and business organisations. It lists links by user or by
 * organisation, builds organisation tree JSON through one of two DAO methods chosen by
 * isForSelect, and loads a user's default link with HQL. @Lazy(false) makes Spring create the bean
 * at startup.
 */
package org.rallenex.framework.core.x27.service;

import java.util.List;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.UserBusiOrgDao;
import org.rallenex.framework.core.x27.entity.UsersBusiOrg;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@Lazy(false)
public class UserBusiOrgService extends EntityService<UsersBusiOrg, String>{
	@Autowired
	private UserBusiOrgDao userBusiOrgDao;
	protected UserBusiOrgDao getEntityDao() {
		return userBusiOrgDao;
	}
	public Class getModelClass(){
		return UsersBusiOrg.class;
	}
	
	public List<UsersBusiOrg> getUserBusiOrgList(String userId){
		return userBusiOrgDao.getUserBusiOrgList(userId);
	}
	public List<UsersBusiOrg> getUserBusiOrgListByUserId(String userId){
		return userBusiOrgDao.getUserBusiOrgListByUserId(userId);
	}
	public List<UsersBusiOrg> getUserBusiOrgListByOrgId(String orgId){
		return userBusiOrgDao.getUserBusiOrgListByOrgId(orgId);
	}

	/**
	 * 构造组织选择树
	 * @param userId 用户编号
	 * @param parentId 组织编号
	 * @param orgId 下拉框Id
	 * @param isForSelect 是否过滤，forSelete-是 其他-否
	 * @return
	 */
	public String getBusiOrgJsonStr(String userId, String parentId, String orgId, String isForSelect){
		// Only the exact string forSelete selects getBusiOrgNoSelectedJsonStr; any other value,
		// including forSelect, selects the other variant. A null isForSelect throws.
		if (isForSelect.equals("forSelete"))
			return userBusiOrgDao.getBusiOrgNoSelectedJsonStr(userId, parentId, orgId);
		else 
			return userBusiOrgDao.getBusiOrgSelectedJsonStr(userId, parentId, orgId);
		
	}
	
	
	public UsersBusiOrg getDefaultOrgUuserId(String userId){
		String hql=" from UsersBusiOrg where users.id=? and isDefData='1'";
		// uniqueResult returns null when the user has no link with isDefData '1', and it throws
		// when more than one link matches. Each user must therefore have at most one default link.
		return (UsersBusiOrg) userBusiOrgDao.getSession().createQuery(hql).setParameter(0, userId).uniqueResult();
	}
	
}
