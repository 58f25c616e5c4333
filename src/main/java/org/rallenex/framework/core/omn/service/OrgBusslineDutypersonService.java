/*
 * Maintains the records that assign a duty person to an organization, optionally under a business
 * line. Incoming JSON strings are turned into entities and written through the injected DAO.
 * UsersService resolves duty-person user ids to Users objects.
 */
package org.rallenex.framework.core.omn.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.rallenex.framework.core.omn.dao.OrgBusslineDutypersonDao;
import org.rallenex.framework.core.omn.entity.OrgBusslineDutyperson;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.entity.Users;
import org.rallenex.framework.core.x27.service.UsersService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OrgBusslineDutypersonService extends
		EntityService<OrgBusslineDutyperson, String> {
	@Autowired
    private OrgBusslineDutypersonDao orgBusslineDutypersonDao;
	@Autowired
	private UsersService userService;
	@Autowired
	private EmployeeService employeeService;

	@SuppressWarnings("unchecked")
	@Override
	public Class getModelClass() {
		return OrgBusslineDutyperson.class;
	}
	@SuppressWarnings("unchecked")
	@Override
	protected OrgBusslineDutypersonDao getEntityDao() {
		return orgBusslineDutypersonDao;
	}
	// data is either a JSON array of ids or a single id
	@Transactional
	public void deleteOrgBusslineDutyperson(Object data) {
		// Any '[' in the string form means a JSON array of ids, so "[\"a\",\"b\"]" deletes a then
		// b. Otherwise the whole string is taken as one id, so "x1" deletes x1.
		if (data.toString().indexOf('[') > -1) {
			JSONArray jsonArray = JSONArray.fromObject(data);
			List<String> ids = (List<String>) JSONArray.toCollection(jsonArray,
					String.class);
			for (String id : ids) {
				this.getEntityDao().delete(id);
			}
			return;
		}
		this.getEntityDao().delete(data.toString());
	}
	@Transactional 
	public void saveOrgBusslineDutyperson(Object data) {
		JSONObject jsonObject = JSONObject.fromObject(data);
		OrgBusslineDutyperson orgBusslineDutyperson = (OrgBusslineDutyperson) JSONObject
				.toBean(jsonObject, OrgBusslineDutyperson.class);
		// An empty id coming from the JSON becomes null before the entity is saved.
		if ("".equals(orgBusslineDutyperson.getId())) {
			orgBusslineDutyperson.setId(null);
		}
		this.getEntityDao().save(orgBusslineDutyperson);
	}
	/**
	 * Despite the name, this runs an HQL query. It returns only the organization's duty-person
	 * records that have no business line attached.
	 */
	public List<OrgBusslineDutyperson> orgBusslineDutypersonDao(String orgId){
		String sql="from OrgBusslineDutyperson where orgId=? and bussId is null";
		return orgBusslineDutypersonDao.find(sql, orgId);
	};
	/**
	 * Takes a JSON array of row objects and upserts each one. A non-empty id loads the existing
	 * record; a missing or empty id creates a new one.
	 */
	public void editleader(String data){
		JSONArray btFactor = JSONArray.fromObject(data);
		for(int j=0;j<btFactor.size();j++){
			JSONObject js = btFactor.getJSONObject(j);
			OrgBusslineDutyperson obdp = null;
			if (js.get("id") != null && !"".equals(js.getString("id"))) {
				obdp = getEntityDao().get(js.getString("id"));
			} else {
				obdp =new OrgBusslineDutyperson();
			}
			// The literal text "null" in bussId is stored as a real null, which marks an
			// organization-level entry with no business line.
			if(js.getString("bussId").equals("null")){
				obdp.setBussId(null);
			}else{
				obdp.setBussId(js.getString("bussId"));
			}
			obdp.setOrgId(js.getString("orgId"));
			// A non-empty userId takes precedence over a non-blank dutyperson, and both are looked
			// up as user ids. If neither is given, the duty person is cleared.
			if (js.get("userId") != null && !"".equals(js.getString("userId"))) {
				Users user = userService.get(js.getString("userId"));
				obdp.setDutyperson(user);
			}else if (js.get("dutyperson") != null && !StringUtils.isBlank(js.getString("dutyperson"))){
				Users user=userService.get(js.getString("dutyperson"));
				obdp.setDutyperson(user);
			}else{
				obdp.setDutyperson(null);
			}
			getEntityDao().save(obdp);
		}	
	}
	

}
