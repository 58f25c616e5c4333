/*
 * Maps one OA organization row with its code, name and parent code as plain columns. No
 * association to the parent is mapped.
 */
package org.rallenex.framework.core.omn.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * OA机构. 组织机构(map_hr_org)与OA机构映射(oa_code)按org_code关联, 故org_code唯一.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "t_omn_oa_organization")
public class OaOrganization extends IdEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 机构代码
	 */
	private String orgCode;
	/**
	 * 机构名称
	 */
	private String orgName;
	/**
	 * 上级机构代码
	 */
	private String parentCode;

	/**
	 * Changing a stored code breaks every Organization whose MAP_HR_ORG still holds the old value.
	 * Because of NotFound IGNORE, those rows read back with a null mapHrOrg and raise no error.
	 */
	@Column(name = "org_code", unique = true, length = 32)
	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	@Column(name = "org_name", length = 100)
	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	/**
	 * This holds the parent's code as plain text, so no parent row is loaded with this entity.
	 */
	@Column(name = "parent_code", length = 32)
	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

}
