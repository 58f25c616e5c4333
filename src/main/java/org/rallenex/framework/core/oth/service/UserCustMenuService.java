/*
 * Spring service for UserCustMenu records. It gives the generic EntityService its DAO and adds
 * delete and save entry points for the front end, both driven by JSON. A delete takes one id or a
 * JSON array of ids, and a save binds a JSON object to the entity.
 */
package org.rallenex.framework.core.oth.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.rallenex.framework.core.oth.dao.UserCustMenuDao;
import org.rallenex.framework.core.oth.entity.UserCustMenu;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserCustMenuService extends EntityService<UserCustMenu, String> {
    
	@Autowired
	private UserCustMenuDao userCustMenuDao;
	
	@Override
    public Class getModelClass() {
    	return UserCustMenu.class;
    }
	
	@Override
	protected UserCustMenuDao getEntityDao(){
        return userCustMenuDao;
    }
	
	/**
	 * deleteUserCustMenu:(执行事务删除操作[前台传过来的是json对象]). <br/>
	 * @param data
	 */
	@Transactional
	public void deleteUserCustMenu(Object data){
		// A '[' anywhere in the text selects array parsing. ["a","b"] deletes both ids in one
		// transaction, while a plain a deletes only that id.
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
	 * saveUserCustMenu:(执行保存/更新操作). <br/>
	 * @param data
	 */
	@Transactional
	public void saveUserCustMenu(Object data) {
		JSONObject jsonObject = JSONObject.fromObject(data);
		UserCustMenu userCustMenu = (UserCustMenu) JSONObject.toBean(jsonObject,UserCustMenu.class);
		// A new-record form sends an empty id, and it is replaced by null so save never receives
		// an empty string as the key.
		if("".equals(userCustMenu.getId())){
			userCustMenu.setId(null);
		}
		this.getEntityDao().save(userCustMenu);
	}
  
}
