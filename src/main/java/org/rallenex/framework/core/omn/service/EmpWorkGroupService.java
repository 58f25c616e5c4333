/*
 * Gives EmpWorkGroup records the generic EntityService operations through the injected
 * EmpWorkGroupDao, and adds one lookup of an employee's group entries; public methods run in
 * transactions.
 */
package org.rallenex.framework.core.omn.service;

import java.util.List;

import org.rallenex.framework.core.omn.dao.EmpWorkGroupDao;
import org.rallenex.framework.core.omn.entity.EmpWorkGroup;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 员工与工作组操作类<br>
 */
@Service
// 默认将类中的所有public函数纳入事务管理.
@Transactional
public class EmpWorkGroupService extends EntityService<EmpWorkGroup, String> {
	
	@Autowired
	private EmpWorkGroupDao empWorkGroupDao;

	@Override
	public Class getModelClass() {
		return EmpWorkGroup.class;
	}

	@Override
	protected EmpWorkGroupDao getEntityDao() {
		return empWorkGroupDao;
	}
	
	public List<String> loadEmpGroupList(String empId) {
		// Returns the DAO's list of strings for the given employee id unchanged.
		return empWorkGroupDao.loadEmpGroupList(empId);
	}

}
