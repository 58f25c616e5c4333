/*
 * Serves Department records through the injected DepartmentDao used by the inherited EntityService
 * operations. It adds one lookup of departments linked to a business organization through the
 * RefOaMap mapping.
 */
package org.rallenex.framework.core.omn.service;

import java.util.List;

import org.rallenex.framework.core.omn.dao.DepartmentDao;
import org.rallenex.framework.core.omn.entity.Department;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * OA机构service层类<br>
 */
@Service
//默认将类中的所有public函数纳入事务管理.
@Lazy(false)
@Transactional
public class DepartmentService extends EntityService<Department, String> {
	
	@Autowired
	private DepartmentDao departmentDao;

	@Override
	protected DepartmentDao getEntityDao() {
		return departmentDao;
	}

	@Override
	public Class getModelClass() {
		return Department.class;
	}
	
	@SuppressWarnings("unchecked")
	public List<Department> getDepeByOrgId(String orgId) {
		// The subquery collects the orgCode of each OA organization mapped to the given
		// organization id, and departments whose parentCode equals any of them are returned; with
		// no mapping the list is empty.
		String hql =" from Department where parentCode in (select  oaCode.orgCode from RefOaMap where refCode.id=?)";
		return this.getEntityDao().getSession().createQuery(hql).setParameter(0,orgId).list();
	}
}
