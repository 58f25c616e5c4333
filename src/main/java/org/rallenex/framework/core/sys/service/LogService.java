/*
 * Manages login-log records: it deletes one or many by id, saves a log built from JSON, and pages
 * through logs filtered by name, account and login date range. Deletes and saves go through the
 * DAO that getEntityDao returns. searchDataList builds the HQL text and a parameter map together,
 * then uses both for a count query and for the page query, and fills the given Page.
 */
package org.rallenex.framework.core.sys.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.LogDao;
import org.rallenex.framework.core.sys.entity.Log;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 
 * 系统登录日志表服务类
 * 
 */
@Service
@Transactional
public  class LogService extends EntityService<Log, String >{

	@Autowired
	private LogDao logDao;
	

	@Override
	public Class getModelClass() {
		return Log.class;
	}
	
	@Override
	protected LogDao getEntityDao() {
		return logDao;
	}
	public LogService() {
		super();
	}

	/**
	 * 删除日志
	 * @param data
	 */
	@Transactional
	public void deleteLog(Object data) {
	 
		// Any string containing '[' is read as a JSON array of ids, and each id is deleted in
		// turn, so ["a","b"] deletes a and then b. Anything else is deleted as a single id taken
		// from toString.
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
	 * 保存日志信息
	 * @param data
	 */
	@Transactional
	public void saveLog(Object data) {
		JSONObject jsonObject=JSONObject.fromObject(data);
		Log log=(Log) JSONObject.toBean(jsonObject, Log.class);
		// An empty-string id from the JSON is cleared to null before the entity is saved.
		if("".equals(log.getId()))
			log.setId(null);
		getEntityDao().save(log);
	}
	
 
	
	 //系统登陆日志管理    为列表加载用
	@SuppressWarnings("unchecked")
	public  Page<Log> searchDataList(Page<Log> page, JSONObject js, String dir, String sort) {
		String hql = " from Log where 1=1";
		Map<String, Object> params = new HashMap<String, Object>();
		if(js.get("loginName")!=null && !"".equals(js.getString("loginName"))){
			hql +=" and loginName like :loginName";
			params.put("loginName", "%"+js.getString("loginName")+"%");
		}
		if(js.get("loginAccount")!=null && !"".equals(js.getString("loginAccount"))){
			hql +=" and loginAccount=:loginAccount";
			params.put("loginAccount", js.getString("loginAccount"));
		}
		// The date filter applies only when both bounds are non-empty; if either is missing, the
		// range is dropped. The database's to_date parses each bound as yyyy-MM-dd.
		if(js.get("loginTime1")!=null && !"".equals(js.getString("loginTime1")) && js.get("loginTime2")!=null && !"".equals(js.getString("loginTime2"))){
			hql +=" and loginTime between to_date(:loginTime1,'yyyy-MM-dd')"+" "+" and  "+" to_date(:loginTime2,'yyyy-MM-dd')";
			params.put("loginTime1", js.getString("loginTime1"));
			params.put("loginTime2", js.getString("loginTime2"));
		}
		// The count query is taken before any order clause is added, so it counts the same
		// filtered rows without sorting them.
		String countHql = "select count(*)" + hql;
		if(!StringUtils.isBlank(dir)&&!StringUtils.isBlank(sort)&&isOrderBy(sort, dir))
		{
			hql+=" order by "+ sort.trim() +" "+ dir.trim();
		}
		Query q = logDao.createQuery(hql);
		setParameters(q, params);
		
		if(page.isAutoCount()){
			Query countQuery = logDao.createQuery(countHql);
			setParameters(countQuery, params);
			long totalCount = ((Number) countQuery.uniqueResult()).longValue();
			page.setTotalCount(totalCount);
		}
		// Subtracting 1 turns the page's one-based first row into the zero-based offset that
		// setFirstResult takes, so a first row of 1 gives offset 0.
		q.setFirstResult(page.getFirst()-1);
		q.setMaxResults(page.getPageSize());
		page.setResult(q.list());
		return page;
	}

	/**
	 * Sorting is accepted only when sort looks like a property path (a letter or underscore, then
	 * letters, digits, underscores or dots) and dir is asc or desc in any case. For example,
	 * "loginTime" with " DESC " passes, but "loginTime desc" as the sort fails on the space.
	 */
	private static boolean isOrderBy(String sort, String dir) {
		String d = dir.trim();
		return sort.trim().matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& ("asc".equalsIgnoreCase(d) || "desc".equalsIgnoreCase(d));
	}

	private static void setParameters(Query query, Map<String, Object> params) {
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			query.setParameter(entry.getKey(), entry.getValue());
		}
	}
}
