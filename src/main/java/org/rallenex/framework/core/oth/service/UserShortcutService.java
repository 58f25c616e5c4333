/*
 * Spring service for UserShortcut records. It supplies its DAO to EntityService and exposes
 * JSON-driven delete and save methods for the front end. Delete accepts either a single id or a
 * JSON array of ids, and save maps a JSON object onto a UserShortcut before storing it.
 */
package org.rallenex.framework.core.oth.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.rallenex.framework.core.oth.dao.UserShortcutDao;
import org.rallenex.framework.core.oth.entity.UserShortcut;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserShortcutService extends EntityService<UserShortcut, String> {
    
	@Autowired
	private UserShortcutDao userShortcutDao;
	
	@Override
    public Class getModelClass() {
    	return UserShortcut.class;
    }
	
	@Override
	protected UserShortcutDao getEntityDao(){
        return userShortcutDao;
    }
	
	/**
	 * deleteUserShortcut:(执行事务删除操作[前台传过来的是json对象]). <br/>
	 * @param data
	 */
	@Transactional
	public void deleteUserShortcut(Object data){
		// Text containing '[' is treated as a JSON array, so ["a","b"] removes both ids in one
		// transaction; any other text is used whole as one id.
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
	 * saveUserShortcut:(执行保存/更新操作). <br/>
	 * @param data
	 */
	@Transactional
	public void saveUserShortcut(Object data) {
		JSONObject jsonObject = JSONObject.fromObject(data);
		UserShortcut userShortcut = (UserShortcut) JSONObject.toBean(jsonObject,UserShortcut.class);
		// An empty-string id from the form becomes null before the entity reaches save.
		if("".equals(userShortcut.getId())){
			userShortcut.setId(null);
		}
		this.getEntityDao().save(userShortcut);
	}
    
}
