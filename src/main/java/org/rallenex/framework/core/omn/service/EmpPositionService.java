/*
 * Gives EmpPosition records the generic EntityService operations by supplying their model class
 * and the injected EmpPositionDao; public methods run in transactions from the class-level
 * annotation.
 */
package org.rallenex.framework.core.omn.service;

import org.rallenex.framework.core.omn.dao.EmpPositionDao;
import org.rallenex.framework.core.omn.entity.EmpPosition;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 人员和岗位对应信息操作类<br>
 */
@Service
// 默认将类中的所有public函数纳入事务管理.
@Transactional
public class EmpPositionService extends EntityService<EmpPosition, String> {
	
	@Autowired
	private EmpPositionDao empPositionDao;

	@Override
	public Class getModelClass() {
		return EmpPosition.class;
	}

	@Override
	protected EmpPositionDao getEntityDao() {
		return empPositionDao;
	}

}
