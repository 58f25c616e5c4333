package org.rallenex.framework.core.omn.service;

import java.util.List;

import net.sf.json.JSONObject;

import org.rallenex.framework.core.omn.dao.DutyDao;
import org.rallenex.framework.core.omn.entity.Duty;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 岗位Service处理类<br>
 */
@Service
// 默认将类中的所有public函数纳入事务管理.
@Transactional
public class DutyService extends EntityService<Duty, String> {

	@Autowired
	private DutyDao dutyDao;

	@Override
	public Class getModelClass() {
		return Duty.class;
	}

	@Override
	protected DutyDao getEntityDao() {
		return dutyDao;
	}

	/**
	 * 获取岗位JSON形式字符串
	 *
	 * @param id
	 * @return String
	 */
	public String getDutyJsonStr(String id) {
		return dutyDao.getDutyJsonStr(id);
	}

	/**
	 * 获取岗位列表
	 *
	 * @param parentId
	 * @return List<Duty>
	 */
	public List<Duty> getDutyList(String parentId) {
		return dutyDao.getDutyList(parentId);
	}

	/**
	 * 根据岗位编号验证岗位是否已经存在
	 *
	 * @param orgCode
	 * @return
	 */
	public boolean isExitCodeValidate(String orgCode) {
		return dutyDao.isExitCodeValidate(orgCode);
	}

	/**
	 * 获取相同父列表中最大的SortNo
	 *
	 * @param parentId
	 * @return Integer
	 */
	public Integer getMaxSortNo(String parentId) {
		return dutyDao.getMaxSortNo(parentId);
	}

	/**
	 * 追加排序节点数据查询
	 *
	 * @param dropNodeParentId
	 * @param dropNodeSno
	 * @return List<Duty>
	 */
	public List<Duty> loadAppendSort(String dropNodeParentId, int dropNodeSno) {
		return dutyDao.loadAppendSort(dropNodeParentId, dropNodeSno);
	}

	/**
	 * 移动排序同父节点数据查询
	 *
	 * @param targetNodeParentId
	 * @param dropNodeId
	 * @param targetNodeSno
	 * @return List<Duty>
	 */
	public List<Duty> loadOuterSort(String targetNodeParentId, String dropNodeId, int targetNodeSno) {
		return dutyDao.loadOuterSort(targetNodeParentId, dropNodeId, targetNodeSno);
	}

	/**
	 * 内部排序数据查询
	 *
	 * @param dropNodeParentId
	 * @param targetNodeParentId
	 * @param getDropNodeSno
	 * @param getTargetNodeSno
	 * @return List<Duty>
	 */
	public List<Duty> loadDataForSort(String dropNodeParentId, String targetNodeParentId, int getDropNodeSno,
			int getTargetNodeSno) {
		return dutyDao.loadDataForSort(dropNodeParentId, targetNodeParentId, getDropNodeSno, getTargetNodeSno);
	}

	/**
	 * 保存岗位
	 *
	 * @param data
	 */
	@Transactional
	public void saveDuty(Object data) {
		// JSONObject.fromObject accepts a JSON string, a map or a bean.
		JSONObject jsonObject = JSONObject.fromObject(data);
		Duty duty = (Duty) JSONObject.toBean(jsonObject, Duty.class);
		// A missing id stays null. An empty id becomes null, so
		// the save inserts a new row.
		if ("".equals(duty.getId())) {
			duty.setId(null);
		}
		// This saves through the entity DAO inside the method's transaction.
		this.getEntityDao().save(duty);
	}

}
