/*
 * Serves BusiOrg records through the injected BusiOrgDao, which getEntityDao hands to the
 * inherited EntityService operations. Most methods pass their arguments straight to that DAO.
 * deleteBusiOrg and getByOrgId work on the DAO directly: the first deletes by one or many ids, the
 * second loads one record by id through an HQL query on the DAO's session. Public methods run in
 * transactions from the class-level annotation, and the bean is created eagerly.
 */
package org.rallenex.framework.core.omn.service;

import java.util.List;

import net.sf.json.JSONArray;

import org.rallenex.framework.core.omn.dao.BusiOrgDao;
import org.rallenex.framework.core.omn.entity.BusiOrg;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 机构Service处理类<br>
 */
@Service
// 默认将类中的所有public函数纳入事务管理.
@Lazy(false)
@Transactional
public class BusiOrgService extends EntityService<BusiOrg, String> {

	@Autowired
	private BusiOrgDao busiOrgDao;

	@Override
	public Class getModelClass() {
		return BusiOrg.class;
	}

	@Override
	protected BusiOrgDao getEntityDao() {
		return busiOrgDao;
	}

	public boolean isExitCodeValidate(String orgCode) {
		return busiOrgDao.isExitCodeValidate(orgCode);
	}

	/**
	 * 获取机构数据字典json格式<br>
	 * 
	 * @param id
	 * @param orgId
	 * @return String
	 */
	public String getBusiOrgJsonStr(String id, String orgId) {
		return busiOrgDao.getBusiOrgJsonStr(id, orgId);
	}

	public Integer getMaxSortNo(String parentId) {
		return busiOrgDao.getMaxSortNo(parentId);
	}

	public List<BusiOrg> getSubList(String parentId) {
		return busiOrgDao.getSubList(parentId);
	}

	public List<BusiOrg> loadAppendSort(String dropNodeParentId, int dropNodeSno) {
		return busiOrgDao.loadAppendSort(dropNodeParentId, dropNodeSno);
	}

	public List<BusiOrg> loadOuterSort(String targetNodeParentId, String dropNodeId, int targetNodeSno) {
		return busiOrgDao.loadOuterSort(targetNodeParentId, dropNodeId, targetNodeSno);
	}

	public List<BusiOrg> loadDataForSort(String dropNodeParentId, String targetNodeParentId, int getDropNodeSno,
			int getTargetNodeSno) {

		return busiOrgDao.loadDataForSort(dropNodeParentId, targetNodeParentId, getDropNodeSno, getTargetNodeSno);
	}

	@SuppressWarnings("unchecked")
	@Transactional
	public void deleteBusiOrg(Object data) {
		// Any text containing '[' is parsed as a JSON array of ids, each deleted in turn, so
		// ["a","b"] deletes two rows; otherwise the whole text is taken as a single id.
		if (data.toString().indexOf('[') > -1) {
			JSONArray jsonArray = JSONArray.fromObject(data);
			List<String> ids = (List<String>) JSONArray.toCollection(jsonArray, String.class);
			for (String id : ids) {
				this.getEntityDao().delete(id);
			}
		} else {
			this.getEntityDao().delete(data.toString());
		}
	}

	public BusiOrg getByOrgId(String orgId) {
		String hql = " from BusiOrg  where  id=?";
		// Binds orgId to the single positional parameter; uniqueResult gives null when no row
		// matches.
		return (BusiOrg) this.getEntityDao().getSession().createQuery(hql).setParameter(0, orgId).uniqueResult();
	}

}
