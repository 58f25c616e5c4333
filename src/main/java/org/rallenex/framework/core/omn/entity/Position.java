/*
 * Maps one position node of t_omn_position: code, name, parent position id, sequence path, status,
 * text dates and sort data. Employee assignments are reached through a lazy inverse set of
 * EmpPosition rows. Jackson skips that set, and Hibernate does not write it from this side.
 */
package org.rallenex.framework.core.omn.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 岗位定义. 树形结构, mana_posi为上级岗位id, 根节点为空. 日期与时间按文本保存.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "t_omn_position")
@JsonIgnoreProperties(value = { "empPositions" })
public class Position extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String posiCode;
	private String posiName;
	// This is the parent id as plain text, with no mapped association or foreign key. If the
	// parent is removed elsewhere, this value is left pointing at nothing.
	private String manaPosi;
	private String positionSeq;
	private String status;
	// The date and time fields are strings of at most 20 characters, so range checks and sorting
	// on them compare text. That order matches date order only if every value uses the same
	// zero-padded layout; for example, a month written as 9 sorts after 10 unless it is padded to
	// 09.
	private String startDate;
	private String endDate;
	private String createTime;
	// This is free text of up to 32 characters; nothing here links it to a user.
	private String updator;
	private String lastUpdate;
	// This is an Integer, so it can be null, and callers that sort by it must handle rows with no
	// value.
	private Integer sortNo;
	private String isLeaf;
	// The set starts empty so a new Position never returns null. After a load it is Hibernate's
	// lazy set, which can be read only inside an open session.
	private Set<EmpPosition> empPositions = new HashSet<EmpPosition>(0);

	@Column(name = "posi_code", length = 32)
	public String getPosiCode() {
		return posiCode;
	}

	public void setPosiCode(String posiCode) {
		this.posiCode = posiCode;
	}

	@Column(name = "posi_name", length = 100)
	public String getPosiName() {
		return posiName;
	}

	public void setPosiName(String posiName) {
		this.posiName = posiName;
	}

	@Column(name = "mana_posi", length = 32)
	public String getManaPosi() {
		return manaPosi;
	}

	public void setManaPosi(String manaPosi) {
		this.manaPosi = manaPosi;
	}

	@Column(name = "position_seq", length = 500)
	public String getPositionSeq() {
		return positionSeq;
	}

	public void setPositionSeq(String positionSeq) {
		this.positionSeq = positionSeq;
	}

	@Column(name = "status", length = 10)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "start_date", length = 20)
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	@Column(name = "end_date", length = 20)
	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	@Column(name = "create_time", length = 20)
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Column(name = "updator", length = 32)
	public String getUpdator() {
		return updator;
	}

	public void setUpdator(String updator) {
		this.updator = updator;
	}

	@Column(name = "last_update", length = 20)
	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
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

	/**
	 * Inverse side; EmpPosition.positions holds POSITION_ID.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "positions")
	public Set<EmpPosition> getEmpPositions() {
		return empPositions;
	}

	public void setEmpPositions(Set<EmpPosition> empPositions) {
		this.empPositions = empPositions;
	}

}
