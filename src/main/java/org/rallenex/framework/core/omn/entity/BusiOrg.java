/*
 * Business organization node stored in t_omn_busi_org, with its ID from IdEntity. Nodes form a
 * tree through parentId, which is null for roots. orgId links a node to its organization, and
 * level, sort number, child count, leaf flag and sequence text describe its place in the tree.
 * Proxying is off, so loads return real instances instead of lazy proxies.
 */
package org.rallenex.framework.core.omn.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 业务机构. 树形结构, 根节点parent_id为空; org_id为所属组织机构. sub_count为子节点数, 新节点从0起.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "t_omn_busi_org")
public class BusiOrg extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String orgCode;
	private String orgName;
	/**
	 * Holds the parent node's ID as a plain string, not a mapped association, so walking the tree
	 * needs explicit queries.
	 */
	private String parentId;
	private String orgId;
	private Integer orgLevel;
	private Integer sortNo;
	/**
	 * Starts at 0, so a new node is saved with 0 children instead of null unless set.
	 */
	private Integer subCount = 0;
	/**
	 * A one-character flag stored as text.
	 */
	private String isLeaf;
	/**
	 * Up to 500 characters.
	 */
	private String seqNo;
	private String manaPos;
	private String busiType;

	@Column(name = "org_code", length = 32)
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

	@Column(name = "parent_id", length = 32)
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Column(name = "org_id", length = 32)
	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	@Column(name = "org_level")
	public Integer getOrgLevel() {
		return orgLevel;
	}

	public void setOrgLevel(Integer orgLevel) {
		this.orgLevel = orgLevel;
	}

	@Column(name = "sort_no")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	@Column(name = "sub_count")
	public Integer getSubCount() {
		return subCount;
	}

	public void setSubCount(Integer subCount) {
		this.subCount = subCount;
	}

	@Column(name = "is_leaf", length = 1)
	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	@Column(name = "seq_no", length = 500)
	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	@Column(name = "mana_pos", length = 32)
	public String getManaPos() {
		return manaPos;
	}

	public void setManaPos(String manaPos) {
		this.manaPos = manaPos;
	}

	/**
	 * 节点类型
	 */
	@Column(name = "node_type", length = 10)
	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

}
