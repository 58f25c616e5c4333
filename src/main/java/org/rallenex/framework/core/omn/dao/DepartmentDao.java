package org.rallenex.framework.core.omn.dao;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.omn.entity.Department;
import org.springframework.stereotype.Repository;

/**
 * 部门Dao
 */
@Repository
public class DepartmentDao extends HibernateDao<Department, String> {

}
