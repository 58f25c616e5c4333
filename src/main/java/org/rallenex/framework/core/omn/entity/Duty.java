/*
 * Maps one duty row of t_omn_duty to a Hibernate entity whose state is read and written through
 * the annotated getters and setters. Loads return the concrete class rather than a lazy proxy, and
 * Jackson serializes it through the same getters.
 */
package org.rallenex.framework.core.omn.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 职务. 树形结构, 根节点parent_id为空.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "t_omn_duty")
public class Duty extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String dutyCode;
	private String dutyName;
	/**
	 * This is a plain id string, not an association, so the mapping adds no foreign key. A parent
	 * id that points at no row is stored as is, and nothing is loaded for it.
	 */
	private String parentId;
	private String dutySeq;
	private String dutyType;
	private String remark;
	private Integer sortNo;
	/**
	 * This is a one-character text flag rather than a boolean. Callers set its value; this entity
	 * does not derive it from whether children exist.
	 */
	private String isLeaf;

	@Column(name = "duty_code", length = 32)
	public String getDutyCode() {
		return dutyCode;
	}

	public void setDutyCode(String dutyCode) {
		this.dutyCode = dutyCode;
	}

	@Column(name = "duty_name", length = 100)
	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	@Column(name = "parent_id", length = 32)
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Column(name = "duty_seq", length = 500)
	public String getDutySeq() {
		return dutySeq;
	}

	public void setDutySeq(String dutySeq) {
		this.dutySeq = dutySeq;
	}

	@Column(name = "duty_type", length = 10)
	public String getDutyType() {
		return dutyType;
	}

	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}

	@Column(name = "remark", length = 200)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Column(name = "sort_no")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	@Column(name = "is_leaf", length = 1)
	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

}
