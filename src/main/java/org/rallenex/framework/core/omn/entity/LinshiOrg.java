/*
 * Maps one row of T_LINSHI_ORG_DEPT as a flat entity. Every property is a plain column and no
 * association is mapped, so any tree shape comes only from the parentId and orgSeq values that
 * callers store.
 */
package org.rallenex.framework.core.omn.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 临时机构部门. parent_id存上级的org_code(地域树)或id(部门树), 由查询决定.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "T_LINSHI_ORG_DEPT")
public class LinshiOrg extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String orgCode;
	private String orgName;
	private String orgType;
	/**
	 * No foreign key is mapped here, and none could be, since the column holds either a code or an
	 * id.
	 */
	private String parentId;
	private String orgSeq;

	@Column(name = "ORG_CODE", length = 32)
	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	@Column(name = "ORG_NAME", length = 100)
	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	@Column(name = "ORG_TYPE", length = 1)
	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	@Column(name = "PARENT_ID", length = 32)
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Column(name = "ORG_SEQ", length = 500)
	public String getOrgSeq() {
		return orgSeq;
	}

	public void setOrgSeq(String orgSeq) {
		this.orgSeq = orgSeq;
	}

}
