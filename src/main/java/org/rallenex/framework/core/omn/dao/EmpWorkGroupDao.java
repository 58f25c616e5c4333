/*
 * Gives the ids of the work groups an employee belongs to, read from EmpWorkGroup rows.
 */
package org.rallenex.framework.core.omn.dao;

import java.util.List;

import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.omn.entity.EmpWorkGroup;
import org.springframework.stereotype.Repository;

@Repository
public class EmpWorkGroupDao extends HibernateDao<EmpWorkGroup, String> {

	public List<String> loadEmpGroupList(String empId) {
		// Matches rows through the employee association's id. The result is empty when the
		// employee has no group.
		String hql = "select group.id from EmpWorkGroup group where group.employee.id=?";
		List<String> idList = this.find(hql, empId);
		return idList;
	}
}
