/*
 * Maps a grading plan to T_RCA_GRAD_PLA with a name and start and end timestamps; the id comes
 * from IdEntity. The mapping annotations sit on the getters, so Hibernate reads and writes through
 * them. RcaGradeTaskService copies endDate into each task it creates as that task's deadline.
 */
package org.rallenex.risklibrary.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

/**
 * 评分计划: 名称与评分起止日期, 其评分任务在T_RCA_GRAD_TASK中.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_RCA_GRAD_PLA")
public class RcaGradePlan extends IdEntity {

	private static final long serialVersionUID = -4412512006335950431L;
	private String gname;
	private Date startDate;
	private Date endDate;

	@Column(name = "GNAME")
	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	/**
	 * TIMESTAMP keeps the time of day. The custom serializer decides how the date appears in JSON,
	 * in the same way as endDate below.
	 */
	@Column(name = "START_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Column(name = "END_DATE")
	@Temporal(TemporalType.TIMESTAMP)
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
