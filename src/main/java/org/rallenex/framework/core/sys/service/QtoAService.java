/*
 * Handles question records: it deletes by one or many ids, saves a new question under a creator,
 * counts reads, and pages through questions by subject, type and status. searchDataList builds the
 * HQL and a parameter map together, runs a count query and the page query from them, and fills the
 * given Page. Results are sorted by the caller's column when isOrderBy accepts it, and by
 * createTime descending otherwise.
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
import org.rallenex.framework.core.sys.dao.QtoADao;
import org.rallenex.framework.core.sys.entity.QtoA;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 问题管理服务类
 * 
 */
@Service
@Transactional
public class QtoAService extends EntityService<QtoA, String> {

	@Autowired
	private QtoADao qtoADao;

	@Override
	public Class getModelClass() {
		return QtoA.class;
	}

	@Override
	protected QtoADao getEntityDao() {
		return qtoADao;
	}

	public QtoAService() {
		super();
	}

	/**
	 * 删除
	 * 
	 * @param data
	 */
	@Transactional
	public void deleteQtoA(Object data) {

		// Input containing '[' is read as a JSON array of ids, and each is deleted. Any other
		// input is treated as one id.
		if (data.toString().indexOf('[') > -1) {
			JSONArray jsonArray = JSONArray.fromObject(data);
			List<String> ids = (List<String>) JSONArray.toCollection(jsonArray,
					String.class);
			for (String id : ids) {
				getEntityDao().delete(id);
			}
		} else {
			getEntityDao().delete(data.toString());
		}

	}

	/**
	 * 添加问题
	 * 
	 * @param userId
	 * @param data
	 */
	@Transactional
	public void saveNewQtoA(String userId, Object data) {
		JSONObject jsonObject = JSONObject.fromObject(data);
		QtoA qtoA = (QtoA) JSONObject.toBean(jsonObject, QtoA.class);
		// An empty-string id is cleared to null before the creator is set and the entity is saved.
		if ("".equals(qtoA.getId()))
			qtoA.setId(null);
		   qtoA.setCreateUser(userId);
		this.getEntityDao().save(qtoA);
	}

	/**
	 * 保存阅读,阅读次数
	 * 
	 * @param qtoA
	 *            问题对象
	 */
	@Transactional
	public void saveReadQtoA(QtoA qtoA) {
		if (qtoA != null) {
			// The read count goes up by one on each call before the same object is saved again.
			qtoA.setReadCount((qtoA.getReadCount() + 1)); // 阅读次数
		}
		this.getEntityDao().save(qtoA);
	}

	/**
	 * 列表查询
	 * 
	 */
	public Page<QtoA> searchDataList(Page<QtoA> page, String data,
			String status, String dir, String sort) {
		JSONObject js = JSONObject.fromObject(data);
		String hql = " from QtoA where 1=1 ";
		Map<String, Object> params = new HashMap<String, Object>();
		// The subject filter is a contains match, so "log" becomes %log%. type, and the separate
		// status argument, must match exactly.
		if (js.get("subject") != null && !"".equals(js.get("subject"))) { 
			hql += " and subject like :subject";
			params.put("subject", "%" + js.getString("subject") + "%");
		}
		if (js.get("type") != null && !"".equals(js.getString("type"))) {
			hql += " and type=:type";
			params.put("type", js.getString("type"));
		}
		if (status != null && !"".equals(status)) {
			hql += " and status=:status";
			params.put("status", status);
		}
		// The count query is taken before any order clause, so sorting does not change the total.
		String countHql = "select count(*)" + hql;
		if (StringUtils.isNotBlank(dir) && StringUtils.isNotBlank(sort) && isOrderBy(sort, dir)) {
			hql += " order by " + sort.trim() + " " + dir.trim();
		} else {
			// Without an accepted sort, the newest questions come first.
			hql += " order by " + "createTime desc";
		}
		Query q = qtoADao.createQuery(hql);
		setParameters(q, params);
		if (page.isAutoCount()) {
			Query countQuery = qtoADao.createQuery(countHql);
			setParameters(countQuery, params);
			long totalCount = ((Number) countQuery.uniqueResult()).longValue();
			page.setTotalCount(totalCount);
		}
		// The page's one-based first row becomes the zero-based offset, so 1 becomes 0.
		q.setFirstResult(page.getFirst() - 1);
		q.setMaxResults(page.getPageSize());
		page.setResult(q.list());
		return page;

	}

	/**
	 * The sort must look like a property path, and the direction must be asc or desc ignoring
	 * case.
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
