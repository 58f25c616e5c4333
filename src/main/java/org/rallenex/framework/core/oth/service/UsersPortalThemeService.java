/*
 * Spring service for UsersPortalTheme records. It gives EntityService its DAO, deletes by a single
 * id or by a JSON array of ids, and passes the portal theme lookup straight through to the DAO.
 */
package org.rallenex.framework.core.oth.service;

import java.util.List;

import net.sf.json.JSONArray;

import org.rallenex.framework.core.oth.dao.UsersPortalThemeDao;
import org.rallenex.framework.core.oth.entity.UsersPortalTheme;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UsersPortalThemeService extends EntityService<UsersPortalTheme, String> {
	
	@Autowired
	private UsersPortalThemeDao usersPortalThemeDao;

	@Override
	public Class getModelClass() {
		return UsersPortalTheme.class;
	}

	@Override
	protected UsersPortalThemeDao getEntityDao() {
		return usersPortalThemeDao;
	}
	
	/**
	 * deleteUsersPortalTheme:(执行事务删除操作[前台传过来的是json对象]). <br/>
	 * @param data
	 */
	@Transactional
	public void deleteUsersPortalTheme(Object data){
		// The string form decides the path: one containing '[' is parsed as an id array such as
		// ["a","b"] and each id is deleted in the same transaction, otherwise the whole string is
		// one id.
		if(data.toString().indexOf('[')>-1){
			JSONArray jsonArray = JSONArray.fromObject(data);      
			List<String> ids = (List<String>) JSONArray.toCollection(jsonArray, String.class);
			for(String id:ids){
				this.getEntityDao().delete(id);
			}
		}else{
			this.getEntityDao().delete(data.toString());
		}
	}
	
	/**
	 * 
	 * getPortalThemeJsonStr:(获取用户的ExtJs门户主题配置信息). <br/>
	 *
	 * @param userId
	 * @return
	 */
	public String getPortalThemeJsonStr(String userId) {
		// The user id goes through unchanged, and the JSON text returned is built entirely by the
		// DAO.
		return usersPortalThemeDao.getPortalThemeJsonStr(userId);
	}

}
