/*
 * Maps one system parameter row. The two-level tree is held through a plain parentId string, not
 * an entity link, so loading a parameter never loads its parent, and children are found by
 * querying on PARENT_ID.
 */
package org.rallenex.framework.core.sys.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 系统参数: 两级树, 顶级参数的parentId为空.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_PARAMS")
public class Parameter extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String paramCode;
	private String paramName;
	private String paramValue;
	/** "0" 顶级, "1" 叶子. */
	private String isLeaf;
	private String parentId;
	private Integer sortNo;
	private String remark;

	@Column(name = "PARAM_CODE", length = 100)
	public String getParamCode() {
		return paramCode;
	}

	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}

	@Column(name = "PARAM_NAME", length = 200)
	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	/**
	 * Values are kept as text of up to 1000 characters, so a parameter of any other type has to be
	 * converted by whatever reads it.
	 */
	@Column(name = "PARAM_VALUE", length = 1000)
	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	/**
	 * isLeaf is stored apart from parentId, so the two are set together: a top-level row has "0"
	 * and an empty parentId, and a leaf has "1" and its parent's id.
	 */
	@Column(name = "IS_LEAF", length = 1)
	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	@Column(name = "PARENT_ID", length = 32)
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Column(name = "SORT_NO")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	@Column(name = "REMARK", length = 500)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
