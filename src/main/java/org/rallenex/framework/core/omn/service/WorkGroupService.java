/*
 * Spring service for WorkGroup entities that turns raw JSON request data into deletes and saves
 * through the work group DAO, and passes tree and JSON-string lookups on to the work group and
 * employee DAOs. The class-level @Transactional applies to every public method, so all deletes for
 * one multi-id request share a single transaction.
 */
package org.rallenex.framework.core.omn.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.rallenex.framework.core.omn.dao.EmployeeDao;
import org.rallenex.framework.core.omn.dao.WorkGroupDao;
import org.rallenex.framework.core.omn.entity.WorkGroup;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class WorkGroupService  extends EntityService<WorkGroup, String> {

	/**
	 * Tells the EntityService base which entity class it manages.
	 */
	public Class getModelClass() {
		return WorkGroup.class;
	}

	@Autowired
	private WorkGroupDao workGroupDao;

	@Autowired
	private EmployeeDao employeeDao;


	protected WorkGroupDao getEntityDao() {
		return workGroupDao;
	}

	@Transactional
	public void deleteWorkGroup(Object data) {
		// Any '[' anywhere in the text makes it a JSON array of ids. For example, ["a","b"]
		// deletes a and then b, while a plain a is deleted as one id.
		if(data.toString().indexOf('[') >-1){//判断删除多条数据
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
	 * 保存工作小组信息，id 为空时按新增处理。
	 * 
	 * @param data
	 */
	@Transactional
	public void saveWorkGroup(Object data) {
		JSONObject jsonObject = JSONObject.fromObject(data);
		WorkGroup workGroup = (WorkGroup) JSONObject.toBean(jsonObject, WorkGroup.class);
		// Only an exactly empty id is cleared. A whitespace id is kept as given, and a missing id
		// stays null.
		if ("".equals(workGroup.getId())) {
			workGroup.setId(null);
		}
		this.getEntityDao().save(workGroup);
	}

	
	/**
	 * 获取工作小组树子节点
	 * @param parentId
	 * @return List<WorkGroup>
	 */
	public List<WorkGroup> getSubList(String parentId) {
		return workGroupDao.getSubList(parentId);
	}
	
	
	/**
	 * Served by the employee DAO rather than the work group DAO.
	 */
	public String getOrganizationTreeJsonStr(String id) {
		return employeeDao.getOrganizationTreeJsonStr(id);
	}

	public String getWorkGroupJsonStr(String parentId,String orgId) {
		return workGroupDao.getWorkGroupJsonStr(parentId,orgId);
	}
	
}
