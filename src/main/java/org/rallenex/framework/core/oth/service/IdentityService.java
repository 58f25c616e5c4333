/*
 * Spring service, transactional by default, that removes Identity records given one id or a JSON
 * id array and stores one Identity converted from a JSON object, using the injected IdentityDao.
 */
package org.rallenex.framework.core.oth.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.rallenex.framework.core.oth.dao.IdentityDao;
import org.rallenex.framework.core.oth.entity.Identity;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class IdentityService extends EntityService<Identity, String> {
	@Autowired
	private IdentityDao identityDao;

	@Override
	public Class getModelClass() {
		return Identity.class;
	}

	@Override
	protected IdentityDao getEntityDao() {
		return identityDao;
	}
	
	/**
	 * When the text contains '[', it is parsed as a JSON array and each id is deleted in turn,
	 * e.g. ["x","y"] gives two deletes; otherwise the whole text, such as x, is the single id.
	 */
	@Transactional
	public void deleteIdentity(Object data){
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
	public void saveIdentity(Object data){
		JSONObject jsonObject = JSONObject.fromObject(data); 

		// A blank id becomes null before save, so the new Identity is not stored with an
		// empty-string key.
		Identity identity = (Identity)JSONObject.toBean(jsonObject, Identity.class);
		if("".equals(identity.getId()))
			identity.setId(null);
		getEntityDao().save(identity);
	}
}
