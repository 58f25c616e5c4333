/*
 * Maps one employee-to-work-group link of t_omn_emp_work_group and loads the Employee and
 * WorkGroup eagerly on every read. Unlike the other link entities, its properties are named
 * employee and workGroup in the singular, and HQL over this entity must use those names.
 */
package org.rallenex.framework.core.omn.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 员工与工作组关系. is_main "1"为员工的主工作组.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "t_omn_emp_work_group")
public class EmpWorkGroup extends IdEntity {

	private static final long serialVersionUID = 1L;

	private Employee employee;
	private WorkGroup workGroup;
	private String isMain;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "EMP_ID", nullable = false)
	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "GROUP_ID", nullable = false)
	public WorkGroup getWorkGroup() {
		return workGroup;
	}

	/**
	 * WorkGroup maps no collection back to these rows, so this property is the only side of the
	 * relation. GROUP_ID must be set before the row is written.
	 */
	public void setWorkGroup(WorkGroup workGroup) {
		this.workGroup = workGroup;
	}

	@Column(name = "IS_MAIN", length = 1)
	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

}
