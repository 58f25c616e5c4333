/*
 * Maps a range definition. RangeDefItem rows point back to it through RANGE_DEF_ID, and this side
 * holds only the direction flag, with no list of items.
 */
package org.rallenex.framework.core.sys.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 区间定义: sortFlag 1 正向(上限大于下限), 0 反向.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_RANGE_DEF")
public class RangeDef extends IdEntity {

	private static final long serialVersionUID = 1L;

	private Integer sortFlag;

	@Column(name = "SORT_FLAG")
	public Integer getSortFlag() {
		return sortFlag;
	}

	public void setSortFlag(Integer sortFlag) {
		this.sortFlag = sortFlag;
	}
}
