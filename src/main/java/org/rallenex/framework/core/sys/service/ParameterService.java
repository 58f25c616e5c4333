/*
 * Handles the system parameter tree by passing each call to ParameterDao. Calls cover the largest
 * sort number under a parent, child lists and their JSON form, add, update and delete,
 * code-existence checks, and reordering. It can also run a raw SQL update through the DAO's
 * session.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.ParameterDao;
import org.rallenex.framework.core.sys.entity.Parameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 
 * 系统参数功能服务类
 * 
 */
@Service
@Transactional
public class ParameterService extends EntityService<Parameter, String >{

	@Autowired
	private ParameterDao parameterDao;

	@Override
	public Class getModelClass() {
		return Parameter.class;
	}
	
	@Override
	protected ParameterDao getEntityDao() {
		return parameterDao;
	}


	/**
	 * 获取父节点最大的sortno
	 * @param parentId
	 * @return
	 */
	public Integer getMaxSortNo(String parentId) {
		return parameterDao.getMaxSortNo(parentId);
	}
	/**
	 * 根据父节点得到所有子节点
	 * @param parentId
	 * @return
	 */
	public String getMenuJsonStr(String parentId) {
		// Returns the JSON string that the DAO's getParamJsonStr builds for the children of
		// parentId.
		return parameterDao.getParamJsonStr(parentId);
	}

	/**
	 * 根据父节点得到所有子节点
	 * @param parentId
	 * @return
	 */
	public List<Parameter> getParameterList(String parentId) {
		return parameterDao.getParameterList(parentId);
	}
	/**
	 * 添加参数
	 * @param parameter
	 */
	@Transactional
	public void addParameter(Parameter parameter) {
		parameterDao.addParameter(parameter);
	}
	@Transactional
	public void deleteParameter(Parameter parameter) {
		parameterDao.delete(parameter);
	}
	
	/**
	 * 更新参数
	 * @param parameter
	 */
	@Transactional
	public void updateParameter(Parameter parameter) {
		parameterDao.updateParameter(parameter);
	}
	/**
	 * 判断参数代码是否存在
	 * @param paramCode
	 * @return
	 */
	public boolean isExitCodeValidate(String paramCode) {
		return parameterDao.isExitCodeValidate(paramCode);
	}

	/**
	 * 参数排序
	 * @param parentId
	 * @param getDropNodeSno
	 * @param getTargetNodeSno
	 * @return
	 */
	public List<Parameter> loadForOrganizationSort(String parentId,int getDropNodeSno,
			int getTargetNodeSno) {
		// Passes the dropped node's and target node's sort numbers under parentId to the DAO's
		// loadForParameterSort, and returns the list it gives back.
		return parameterDao.loadForParameterSort(parentId, getDropNodeSno, getTargetNodeSno);
	}
	
	// 执行原生SQL更新语句
	public  int excuteSqlUpdateParams(String sql){
		// Runs the given string as native SQL on the DAO's current session and returns the number
		// of rows executeUpdate reports as changed.
		return parameterDao.getSession().createSQLQuery(sql).executeUpdate();
	}
}
