/*
 * Handles notification events: it deletes by one or many ids, marks one as read, saves one from
 * JSON, and lists the events for a user. Writes go through the entity DAO, and reads use HQL with
 * bound parameters.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.RemindEventDao;
import org.rallenex.framework.core.sys.entity.RemindEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 
 * 知会事件管理 
 * 
 */
@Service
@Transactional
public class RemindEventService extends EntityService<RemindEvent, String >{

	@Autowired
	private RemindEventDao remindEventDao;

	@Override
	public Class getModelClass() {
		return RemindEvent.class;
	}
	
	@Override
	protected RemindEventDao getEntityDao() {
		return remindEventDao;
	}
 

	/**
	 * 删除知会信息
	 * @param data
	 */
	@Transactional
	public void deleteRemindEvent(Object data) {
	 
		// Input containing '[' is treated as a JSON array of ids, each deleted. Any other value is
		// a single id.
		if(data.toString().indexOf('[')>-1){
			JSONArray jsonArray=JSONArray.fromObject(data);
			List<String> ids = (List<String>)JSONArray.toCollection( jsonArray, String.class);
			for(String id :ids){
				getEntityDao().delete(id);
			}
		}else{
			getEntityDao().delete(data.toString());
		}
	}
	
	/**
	 * 阅读信息
	 * @param id
	 */
	@Transactional
	public void readRemindEvent(String id) {
		String hql="update RemindEvent set isRead='1' where id=?";
			// The single id fills the positional ? and sets isRead to '1' for that row.
			getEntityDao().batchExecute(hql,new String[]{id});
	}
	
	/**
	 *保存
	 * @param data
	 */
	@Transactional
	public void saveRemindEvent(Object data) {
		JSONObject jsonObject=JSONObject.fromObject(data);
		RemindEvent remindEvent=(RemindEvent) JSONObject.toBean(jsonObject, RemindEvent.class);
		// An empty-string id is cleared to null before the event is saved.
		if("".equals(remindEvent.getId()))
			remindEvent.setId(null);
		getEntityDao().save(remindEvent);
	}
		
	
	/**
	 * 获取用户的知会事件
	 * @param userId
	 */
	public  List<RemindEvent> remindEvents(String userId) {
		String hql="from RemindEvent where userId = :userId";
		// The userId is bound to :userId, and the result holds every event for that user in no set
		// order.
		List<RemindEvent> lists=getEntityDao().createQuery(hql).setParameter("userId", userId).list();
		return lists;
	}
}
