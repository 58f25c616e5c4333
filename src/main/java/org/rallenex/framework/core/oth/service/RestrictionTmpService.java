/*
 * Spring service, transactional by default, that deletes RestrictionTmp rows given one id or a
 * JSON array of ids and saves a row built from a JSON object, both through RestrictionTmpDao.
 */
package org.rallenex.framework.core.oth.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.rallenex.framework.core.oth.dao.RestrictionTmpDao;
import org.rallenex.framework.core.oth.entity.RestrictionTmp;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** <strong>实现功能:</strong>
 * <p>
 * 系统功能权限点临时表
 * </p>
 */
@Service
@Transactional
public class RestrictionTmpService extends EntityService<RestrictionTmp, String> {
	@Autowired
	private RestrictionTmpDao restrictionTmpDao;

	@Override
	public Class getModelClass() {
		return RestrictionTmp.class;
	}

	/**
	 * The methods below reach the DAO through this override, which narrows the return type to
	 * RestrictionTmpDao.
	 */
	@Override
	protected RestrictionTmpDao getEntityDao() {
		return restrictionTmpDao;
	}
	
	/**
	 * A '[' in the text means a JSON id array, so ["r1","r2"] causes two deletes in this one
	 * transaction; otherwise the whole text, such as r1, is deleted as one id.
	 */
	@Transactional
	public void deleteRestrictionTmp(Object data){
		if(data.toString().indexOf('[') > -1){
			JSONArray jsonArray = JSONArray.fromObject(data);
			List<String> ids = (List<String>)JSONArray.toCollection(jsonArray, String.class);
			for(String id :ids ){
				getEntityDao().delete(id);
			}
		}
		else
			getEntityDao().delete(data.toString());	
	}
	
	@Transactional
	public void saveRestrictionTmp(Object data){
		JSONObject jsonObject = JSONObject.fromObject(data); 
		
		// JSON keys are copied onto RestrictionTmp properties; an empty id is then cleared to null
		// so the row is not saved under an empty-string key.
		RestrictionTmp restrictionTmp = (RestrictionTmp)JSONObject.toBean(jsonObject, RestrictionTmp.class);
		if("".equals(restrictionTmp.getId()))
			restrictionTmp.setId(null);
		getEntityDao().save(restrictionTmp);
	}
}
