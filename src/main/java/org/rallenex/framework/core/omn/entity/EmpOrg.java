/*
 * Maps one employee-to-organization link of t_omn_emp_org and eagerly loads both ends whenever a
 * link is read. A link is written by setting its employee and organization and then saving it. The
 * organization's empOrgs set only mirrors these rows.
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
 * 员工与机构关系. is_main "1"为员工的主机构.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "t_omn_emp_org")
public class EmpOrg extends IdEntity {

	private static final long serialVersionUID = 1L;

	private Employee employees;
	private Organization organizations;
	private String isMain;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "EMP_ID", nullable = false)
	public Employee getEmployees() {
		return employees;
	}

	public void setEmployees(Employee employees) {
		this.employees = employees;
	}

	/**
	 * This is the owning side of Organization.empOrgs.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ORG_ID", nullable = false)
	public Organization getOrganizations() {
		return organizations;
	}

	/**
	 * This setter is what records ORG_ID. Adding the link to Organization.getEmpOrgs alone writes
	 * nothing, and both join columns are mapped nullable = false.
	 */
	public void setOrganizations(Organization organizations) {
		this.organizations = organizations;
	}

	@Column(name = "IS_MAIN", length = 1)
	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

}
