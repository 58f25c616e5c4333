/*
 * Spring transactional service for positions that passes each call straight to PositionDao: code
 * existence checks, the position tree as a JSON string, the positions under a parent, the largest
 * sort number under a parent, and the lists used when a dropped node is reordered.
 */
package org.rallenex.framework.core.omn.service;

import java.util.List;

import org.rallenex.framework.core.omn.dao.PositionDao;
import org.rallenex.framework.core.omn.entity.Position;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 岗位操作Service类
 */
@Service
@Transactional
public class PositionService extends
		EntityService<Position, String> {

	/**
	 * Every position query here goes through this injected DAO, and getEntityDao hands it to the
	 * EntityService base.
	 */
	@Autowired
	private PositionDao positionDao;

	@Override
	public Class getModelClass() {
		return Position.class;
	}

	@Override
	protected PositionDao getEntityDao() {
		return this.positionDao;
	}

	/**
	 * 岗位编码是否存在
	 */
	public boolean isExitCodeValidate(String posiCode) {
		return this.positionDao.isExitCodeValidate(posiCode);
	}

	/**
	 * 岗位树
	 */
	public String getPositionJsonStr(String id) {
		return this.positionDao.getPositionJsonStr(id);
	}

	/**
	 * 岗位信息列表
	 */
	public List<Position> getPositionList(String parentId) {
		return this.positionDao.getPositionList(parentId);
	}

	/**
	 * 获取子节点最大值
	 */
	public Integer getMaxSortNo(String parentId) {
		return this.positionDao.getMaxSortNo(parentId);
	}

	/**
	 * 返回同一个父节点下排序之后的List
	 */
	public List<Position> loadAppendSort(String dropNodeParentId,
			int dropNodeSno) {
		return this.positionDao.loadAppendSort(dropNodeParentId, dropNodeSno);
	}

	public List<Position> loadOuterSort(String targetNodeParentId, String dropNodeId,
			int targetNodeSno) {
		return this.positionDao.loadOuterSort(targetNodeParentId, dropNodeId,
				targetNodeSno);
	}

	public List<Position> loadDataForSort(String dropNodeParentId,
			String targetNodeParentId, int getDropNodeSno, int getTargetNodeSno) {
		return this.positionDao.loadDataForSort(dropNodeParentId,
				targetNodeParentId, getDropNodeSno, getTargetNodeSno);
	}
}
