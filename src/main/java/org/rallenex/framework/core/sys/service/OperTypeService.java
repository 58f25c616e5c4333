/*
 * Gives access to operation-type records. Its one added call returns the full OperType list to
 * fill search conditions.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.OperTypeDao;
import org.rallenex.framework.core.sys.entity.OperType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 
 * 操作类型服务类
 * 
 */
@Service
@Transactional
public class OperTypeService extends EntityService<OperType, String >{

	@Autowired
	private OperTypeDao operTypeDao;

	@Override
	protected OperTypeDao getEntityDao() {
		return operTypeDao;
	}


	/**
	 * Returns every OperType row through the inherited getAll, with no filtering or ordering
	 * applied here.
	 */
	public List<OperType> getConditiosInit() {
		 
		List<OperType> conditions = getAll();
		return conditions;

	}

	 

	@Override
	public Class getModelClass() {
		return OperType.class;
	}
}
