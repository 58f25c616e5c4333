/*
 * Transactional create, update and delete for Application entities through ApplicationDao. Delete
 * and the open-flag update accept either a single id or a JSON array of ids, and they tell the two
 * apart by whether the text contains '['. Save builds the entity from JSON and turns an empty id
 * into null before saving.
 */
package org.rallenex.framework.core.x27.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.ApplicationDao;
import org.rallenex.framework.core.x27.entity.Application;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ApplicationService extends EntityService<Application, String> {
    @Autowired
    private ApplicationDao applicationDao;
    public Class getModelClass(){
          return Application.class;
    }
    protected ApplicationDao getEntityDao() {
          return applicationDao;
    }
    
    /**
     * 删除应用信息
     * @param data
     */
	@Transactional
	public void deleteApplication(Object data){
		// Any '[' in data.toString() selects the array path. For example, ["a1","a2"] deletes a1
		// and then a2, while plain a1 is deleted as a single id. All deletes share this method's
		// one transaction.
		if(data.toString().indexOf('[')>-1) {
			JSONArray jsonArray = JSONArray.fromObject(data);
			List<String> ids = (List<String>) JSONArray.toCollection(jsonArray, String.class);
            for(String id : ids){
            	getEntityDao().delete(id);
            }
		}
		else
        	getEntityDao().delete(data.toString());
	}
	
	/**
	 * 修改应用信息
	 * @param data
	 * @param flag
	 */
	@Transactional
    public void updateApplication(Object data,String flag){
    	// Each id is loaded, its isOpen is set to flag, and it is saved again. A null from get
    	// would throw at setIsOpen and roll back the whole batch.
    	if(data.toString().indexOf('[')>-1) {
			JSONArray jsonArray = JSONArray.fromObject(data);
			List<String> ids = (List<String>) JSONArray.toCollection(jsonArray, String.class);
            for(String id : ids){
            	Application app=getEntityDao().get(id);
            	app.setIsOpen(flag);
            	getEntityDao().save(app);
            }
		}
		else{
	         //从数据库里面取出应用对象
	        Application app=getEntityDao().get(data.toString());
	        app.setIsOpen(flag);
	        getEntityDao().save(app);
		}
    }
	
	/**
	 * 保存应用信息
	 * @param data
	 */
	@Transactional
	public void saveApplication(Object data){
		JSONObject jsonObject = JSONObject.fromObject(data);
    	Application application = (Application) JSONObject.toBean(jsonObject,Application.class);
        // An empty id from the JSON becomes null, so "" is never passed to save as the key.
        if("".equals(application.getId())){
        	application.setId(null);
        }
        getEntityDao().save(application);
	}
    
    
    
}
