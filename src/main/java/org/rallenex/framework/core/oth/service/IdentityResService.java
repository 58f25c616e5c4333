/*
 * Spring service, transactional by default, that deletes IdentityRes records by one id or by a
 * JSON array of ids and saves one record built from a JSON object, all through the injected
 * IdentityResDao.
 */
package org.rallenex.framework.core.oth.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.rallenex.framework.core.oth.dao.IdentityResDao;
import org.rallenex.framework.core.oth.entity.IdentityRes;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class IdentityResService extends EntityService<IdentityRes, String> {
	@Autowired
	private IdentityResDao identityResDao;

	@Override
	public Class getModelClass() {
		return IdentityRes.class;
	}

	@Override
	protected IdentityResDao getEntityDao() {
		return identityResDao;
	}
	
	/**
	 * Any '[' in data.toString() selects the array path, so ["a","b"] deletes a, then b, in this
	 * one transaction, while a plain a deletes only a; null data throws NullPointerException.
	 */
	@Transactional
	public void deleteIdentityRes(Object data){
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
	public void saveIdentityRes(Object data){
		JSONObject jsonObject = JSONObject.fromObject(data); 

		// An empty id coming from the JSON is set to null before saving, so the record is not
		// stored under an empty-string key.
		IdentityRes identityRes = (IdentityRes)JSONObject.toBean(jsonObject, IdentityRes.class);
		if("".equals(identityRes.getId()))
			identityRes.setId(null);
		getEntityDao().save(identityRes);
	}
}
