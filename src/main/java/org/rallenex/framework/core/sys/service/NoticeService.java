/*
 * Handles notices: it deletes by one or many ids, switches the state of a set of notices, and
 * creates or edits a notice from a form map. On an edit, noticeManage loads the existing entity;
 * otherwise it creates a new one. In both cases it overwrites the owner, org and state fields
 * before saving.
 */
package org.rallenex.framework.core.sys.service;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.NoticeDao;
import org.rallenex.framework.core.sys.entity.Notice;
import org.rallenex.framework.core.x27.dao.UserBusiOrgDao;
import org.rallenex.framework.core.x27.dao.UsersDao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 
 * 系统通知公告（消息） 服务类
 * 
 */
@Service
@Transactional
public class NoticeService extends EntityService<Notice, String> {

	@Autowired
	private NoticeDao noticeDao;
	@Autowired
	private UsersDao usersDao;
	@Autowired
	private UserBusiOrgDao userBusiOrgDao;
	 

	@Override
	public Class getModelClass() {
		return Notice.class;
	}

	@Override
	protected NoticeDao getEntityDao() {
		return noticeDao;
	}

	@Transactional
	public void deleteNotice(Object data) {

		if (data.toString().indexOf('[') > -1) {
			JSONArray jsonArray = JSONArray.fromObject(data);
			List<String> ids = (List<String>) JSONArray.toCollection(jsonArray, String.class);
			for (String id : ids) {
				getEntityDao().delete(id);
			}
		} else {
			getEntityDao().delete(data.toString());
		}

	}

	@Transactional
	public void jyNotice(String data[], Integer type) {
		String state = "0";
		// A type of 0 sets state "1", and any other value sets "0". A null type throws
		// NullPointerException on unboxing.
		if (type == 0) {
			state = "1";
		}
		String sql = " update Notice set state='" + state + "' where id in(:id)";
		Map map = new HashMap();
		// The id array is passed under "id" to fill the in(:id) list.
		map.put("id", data);
		getEntityDao().batchExecute(sql, map);
	}

	public  Notice noticeManage(Map<String, Object> map,String userId,String orgId) throws Exception {
 
		Notice notice = null;
		// A non-empty id means edit, so the stored notice is loaded; otherwise a new one is built.
		// content and title must be present, because a missing key makes toString throw.
		if (map.get("id") != null && !"".equals(map.get("id").toString())) {
			 notice = noticeDao.get(map.get("id").toString());
		} else {
			 notice = new Notice();
		}
		notice.setContent(map.get("content").toString());
		notice.setTitle(map.get("title").toString());
		notice.setOrgCode(orgId);
		notice.setCreateUser(userId);
		notice.setRemindType("0");	
		notice.setState("0");
		// 判断是否上传过附件
		if (map.get("file") != null&&!map.get("file").toString().equals("")){ 
			String fileName = map.get("file").toString();
			// 从路径中取出上传的文件名
			notice.setFileName(fileName.substring(fileName.lastIndexOf(File.separator) + 1));
		}
		 notice = noticeDao.save(notice);
		
		
		return notice;

	}
	 
}
