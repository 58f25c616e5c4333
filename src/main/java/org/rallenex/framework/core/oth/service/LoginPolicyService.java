/*
 * Spring service, transactional by default, that deletes LoginPolicy rows given one id or a JSON
 * array of ids and saves a policy converted from a JSON object through LoginPolicyDao.
 */
package org.rallenex.framework.core.oth.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.rallenex.framework.core.oth.dao.LoginPolicyDao;
import org.rallenex.framework.core.oth.entity.LoginPolicy;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** <strong>实现功能:</strong>
 * <p>
 * 用户登录策略操作服务类
 * </p>
 */
@Service
@Transactional
public class LoginPolicyService extends EntityService<LoginPolicy, String> {
	@Autowired
	private LoginPolicyDao loginPolicyDao;

	@Override
	public Class getModelClass() {
		return LoginPolicy.class;
	}

	@Override
	protected LoginPolicyDao getEntityDao() {
		return loginPolicyDao;
	}
	
	/**
	 * Input whose text holds '[' is treated as a JSON array: ["p1","p2"] removes both inside this
	 * one transaction, while p1 alone removes just that row.
	 */
	@Transactional
	public void deleteLoginPolicy(Object data){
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
	public void saveLoginPolicy(Object data){
		JSONObject jsonObject = JSONObject.fromObject(data); 

		// JSON keys map onto the LoginPolicy setters; an empty id is replaced by null so the saved
		// policy does not keep an empty-string key.
		LoginPolicy loginPolicy = (LoginPolicy)JSONObject.toBean(jsonObject, LoginPolicy.class);
		if("".equals(loginPolicy.getId()))
			loginPolicy.setId(null);
		getEntityDao().save(loginPolicy);
	}
}
