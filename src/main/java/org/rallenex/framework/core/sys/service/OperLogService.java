/*
 * Handles operation-log records: it deletes by one or many ids, saves entries from JSON or from an
 * action name and description, and pages through logs filtered by user name and operation date
 * range. The short saveOperLog overload fills the user, IP and time fields from
 * SpringSecurityUtils and the clock. searchDataList builds the HQL and a parameter map together,
 * runs a count query and the page query from them, and fills the given Page.
 */
package org.rallenex.framework.core.sys.service;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.OperLogDao;
import org.rallenex.framework.core.sys.entity.OperLog;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统操作日志服务类
 * 
 */
@Service
@Transactional
public class OperLogService extends EntityService<OperLog, String> {

	@Autowired
	private OperLogDao operLogDao;

	@Override
	public Class getModelClass() {
		return OperLog.class;
	}

	@Override
	protected OperLogDao getEntityDao() {
		return operLogDao;
	}

	public OperLogService() {
		super();
	}

	/**
	 * 删除操作日志
	 * 
	 * @param data
	 */
	@Transactional
	public void deleteOperLog(Object data) {

		// Input containing '[' is treated as a JSON array of ids, and each one is deleted. Any
		// other value is deleted as a single id.
		if (data.toString().indexOf('[') > -1) {
			JSONArray jsonArray = JSONArray.fromObject(data);
			List<String> ids = (List<String>) JSONArray.toCollection(
					jsonArray, String.class);
			for (String id : ids) {
				getEntityDao().delete(id);
			}
		} else {
			getEntityDao().delete(data.toString());
		}

	}

	/**
	 * 保存操作日志
	 * 
	 * @param data
	 */
	@Transactional
	public void saveOperLog(Object data) {
		JSONObject jsonObject = JSONObject.fromObject(data);
		OperLog operLog = (OperLog) JSONObject.toBean(jsonObject, OperLog.class);
		// An empty-string id is cleared to null before the entity is saved.
		if ("".equals(operLog.getId()))
			operLog.setId(null);
		getEntityDao().save(operLog);
	}
	/**
	 * 保存操作日志 保存动作名称 以及 动作描述
	 * 
	 * @param fucName
	 *            动作名称
	 * @param operDesc
	 *            动作描述
	 */
	@Transactional
	public void saveOperLog(String fucName, String operDesc) {
		// Each entry is stored with status "0" and the current time. The user id, user name and
		// client IP come from SpringSecurityUtils for the current request.
		OperLog ts = new OperLog();
		ts.setLogStatus("0"); // 状态
		ts.setFuncName(fucName); // 动作名称
		ts.setClientIp((SpringSecurityUtils.getCurrentUserIp()));// clientIp
		ts.setUserId(SpringSecurityUtils.getCurrentUserId());// 用户id
		ts.setUserName(SpringSecurityUtils.getCurrentUserName());// 用户名
		ts.setOperDesc(operDesc);// 动作描述
		ts.setOperTime(new Date());
		getEntityDao().save(ts);
	}

	public Page<OperLog> searchDataList(Page<OperLog> page,String data, String dir, String sort) {

		String hql = " from OperLog where 1=1";
		Map<String, Object> params = new HashMap<String, Object>();
		JSONObject js = JSONObject.fromObject(data);
		if (js.get("loginName") != null && !"".equals(js.getString("loginName"))) {
			// The request key loginName filters the userName property with a contains match, e.g.
			// "ad" becomes %ad%.
			hql += " and userName like :loginName";
			params.put("loginName", "%" + js.getString("loginName") + "%");
		}
		// The range applies only when both operTime1 and operTime2 are non-empty. The database's
		// to_date parses each one as yyyy-MM-dd.
		if (js.get("operTime1") != null && !"".equals(js.getString("operTime1")) && js.get("operTime2") != null&&!"".equals(js.getString("operTime2"))) {
			hql += " and operTime between to_date(:operTime1,'yyyy-MM-dd')" + " " + " and  " + " to_date(:operTime2,'yyyy-MM-dd')";
			params.put("operTime1", js.getString("operTime1"));
			params.put("operTime2", js.getString("operTime2"));
		}
		String countHql = "select count(*)" + hql;
		if (!StringUtils.isBlank(dir) && !StringUtils.isBlank(sort) && isOrderBy(sort, dir)) {
			// The client column name loginName is mapped to the userName property, matching the
			// filter above. Any other sort that passes isOrderBy is used as given.
			if(sort.equals("loginName")){
				hql += " order by userName " + dir.trim() ;
			}else{
				hql += " order by " + sort.trim() + " " + dir.trim() ;
			}
		}
		Query q = this.operLogDao.createQuery(hql);
		setParameters(q, params);
		
		if (page.isAutoCount()) {
			Query countQuery = operLogDao.createQuery(countHql);
			setParameters(countQuery, params);
			long totalCount = ((Number) countQuery.uniqueResult()).longValue();
			page.setTotalCount(totalCount);
		}
		// The page's one-based first row becomes Hibernate's zero-based offset, so 1 becomes 0.
		q.setFirstResult(page.getFirst() - 1);
		q.setMaxResults(page.getPageSize());
		page.setResult(q.list());
		return page;

	}

	/**
	 * The sort must be a property-path identifier, and the direction must be asc or desc in any
	 * case; otherwise no order clause is added.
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
