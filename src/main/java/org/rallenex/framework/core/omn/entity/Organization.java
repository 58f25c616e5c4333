/*
 * Maps one organization or department node of T_OMN_ORGANIZATION with its code, type,
 * tree-position fields and display data. Two links hang off it: an eager many-to-one to the OA
 * organization, matched by code, and a lazy, inverse set of EmpOrg rows. Employee links are
 * written through EmpOrg, not through this set.
 */
package org.rallenex.framework.core.omn.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 组织机构. org_type "1"为机构(营业部), "2"为部门; 根机构的parent_id为空, org_level从1起.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "T_OMN_ORGANIZATION")
@JsonIgnoreProperties(value = { "empOrgs" })
public class Organization extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String orgCode;
	private String orgName;
	private String orgType;
	// This is the parent's id as a plain string; no association or foreign key is mapped for it.
	private String parentId;
	private Integer orgLevel;
	private String orgSeq;
	private Integer sortNo;
	private String isLeaf;
	private String webUrl;
	private String remark;
	/**
	 * 对应的OA(HR)机构
	 */
	private OaOrganization mapHrOrg;
	// The set starts empty so a new Organization never returns null. After a load, Hibernate
	// substitutes its own lazy set, which can be read only while the session is open. Jackson
	// skips it, because serializing it would walk each EmpOrg back to this Organization.
	private Set<EmpOrg> empOrgs = new HashSet<EmpOrg>(0);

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

	@Column(name = "ORG_LEVEL")
	public Integer getOrgLevel() {
		return orgLevel;
	}

	public void setOrgLevel(Integer orgLevel) {
		this.orgLevel = orgLevel;
	}

	@Column(name = "ORG_SEQ", length = 500)
	public String getOrgSeq() {
		return orgSeq;
	}

	public void setOrgSeq(String orgSeq) {
		this.orgSeq = orgSeq;
	}

	@Column(name = "SORT_NO")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	@Column(name = "IS_LEAF", length = 1)
	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	/**
	 * 机构简称
	 */
	@Column(name = "WEB_URL", length = 100)
	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	@Column(name = "REMARK", length = 200)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * map_hr_org holds the org_code of the OA organization, not its id. A code with no OA row
	 * reads as null.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "MAP_HR_ORG", referencedColumnName = "org_code")
	@NotFound(action = NotFoundAction.IGNORE)
	public OaOrganization getMapHrOrg() {
		return mapHrOrg;
	}

	// This writes the given entity's orgCode into MAP_HR_ORG, so that OaOrganization must have its
	// code set. Passing null clears the link.
	public void setMapHrOrg(OaOrganization mapHrOrg) {
		this.mapHrOrg = mapHrOrg;
	}

	/**
	 * Inverse side; EmpOrg.organizations holds ORG_ID.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "organizations")
	public Set<EmpOrg> getEmpOrgs() {
		return empOrgs;
	}

	public void setEmpOrgs(Set<EmpOrg> empOrgs) {
		this.empOrgs = empOrgs;
	}

}
