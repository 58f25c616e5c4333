/*
 * Department row in t_omn_department with a code and a name. It is tied to its OA organization
 * only through parentCode, a plain org_code string. With no mapped association, joins must be
 * written explicitly and nothing in the mapping checks that the code exists.
 */
package org.rallenex.framework.core.omn.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 部门(业务条线). parent_code为所属OA机构的org_code.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "t_omn_department")
public class Department extends IdEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Business code of the department, separate from the generated ID.
	 */
	private String deptCode;
	private String deptName;
	private String parentCode;

	@Column(name = "dept_code", length = 32)
	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	@Column(name = "dept_name", length = 100)
	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	@Column(name = "parent_code", length = 32)
	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

}
