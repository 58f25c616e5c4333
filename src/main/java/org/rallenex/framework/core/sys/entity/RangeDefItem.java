/*
 * Maps one interval of a RangeDef, given by its upper and lower limit, with its place in the
 * sequence set by sort.
 */
package org.rallenex.framework.core.sys.entity;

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
 * 区间定义项: 所属区间定义, 上下限(数字文本)与顺序.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_RANGE_DEF_ITEM")
public class RangeDefItem extends IdEntity {

	private static final long serialVersionUID = 1L;

	private RangeDef rangeDefId;
	private String topLimit;
	private String lowerLimit;
	private Integer sort;

	/**
	 * The owning RangeDef is loaded eagerly with each item, so its sortFlag can be read even after
	 * the session has closed.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "RANGE_DEF_ID")
	public RangeDef getRangeDefId() {
		return rangeDefId;
	}

	public void setRangeDefId(RangeDef rangeDefId) {
		this.rangeDefId = rangeDefId;
	}

	/**
	 * Limits are stored as text of up to 50 characters, so comparing them as numbers needs parsing
	 * first; as plain strings, "10" would sort before "9".
	 */
	@Column(name = "TOP_LIMIT", length = 50)
	public String getTopLimit() {
		return topLimit;
	}

	public void setTopLimit(String topLimit) {
		this.topLimit = topLimit;
	}

	@Column(name = "LOWER_LIMIT", length = 50)
	public String getLowerLimit() {
		return lowerLimit;
	}

	public void setLowerLimit(String lowerLimit) {
		this.lowerLimit = lowerLimit;
	}

	@Column(name = "SORT")
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}
}
