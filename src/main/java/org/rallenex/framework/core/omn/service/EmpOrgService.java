/*
 * Gives EmpOrg records the generic EntityService operations by supplying the model class and the
 * injected EmpOrgDao; public methods run in transactions from the class-level annotation.
 */
package org.rallenex.framework.core.omn.service;

import org.rallenex.framework.core.omn.dao.EmpOrgDao;
import org.rallenex.framework.core.omn.entity.EmpOrg;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 人员和机构Service层类<br>
 */
@Service
// 默认将类中的所有public函数纳入事务管理.
@Transactional
public class EmpOrgService extends EntityService<EmpOrg, String> {
	
	@Autowired
	private EmpOrgDao empOrgDao;

	@Override
	public Class getModelClass() {
		return EmpOrg.class;
	}

	@Override
	protected EmpOrgDao getEntityDao() {
		return empOrgDao;
	}

}
