/*
 * Loads scheduler job rows as read-only entities. Only the mapped columns come from the table.
 * triggerStatus and cronTriggers are @Transient, so they stay null until the caller sets them, and
 * then they go into JSON with the rest of the job. Because of @Immutable, Hibernate never writes
 * changes to the mapped columns.
 */
package org.rallenex.framework.core.sys.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Proxy;

/**
 * 定时任务: Quartz 1.8的任务表T_QTZ_JOB_DETAILS, 只读; 任务由Quartz写入.
 * Quartz's key is JOB_NAME with JOB_GROUP; the code looks jobs up by one String id, so JOB_NAME
 * serves as the id.
 */
@Entity
@JsonAutoDetect
@Immutable
@Proxy(lazy = false)
@Table(name = "T_QTZ_JOB_DETAILS")
public class JobDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String jobName;
	private String jobGroup;
	private String description;
	private String jobClassName;
	/** "1" 是, "0" 否. */
	private String isDurable;
	private String isVolatile;
	private String isStateful;
	private String requestsRecovery;
	/** 触发器状态, 由JobDetailsService.quartzList从T_QTZ_TRIGGERS读入. */
	private String triggerStatus;
	/** 任务的cron触发器, 同样由quartzList读入. */
	private CronTriggers cronTriggers;

	/**
	 * A lookup by id ignores JOB_GROUP, so it matches one job only while job names are unique
	 * across groups.
	 */
	@Id
	@Column(name = "JOB_NAME", length = 200)
	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	@Column(name = "JOB_GROUP", length = 200)
	public String getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}

	@Column(name = "DESCRIPTION", length = 250)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "JOB_CLASS_NAME", length = 250)
	public String getJobClassName() {
		return jobClassName;
	}

	public void setJobClassName(String jobClassName) {
		this.jobClassName = jobClassName;
	}

	@Column(name = "IS_DURABLE", length = 1)
	public String getIsDurable() {
		return isDurable;
	}

	public void setIsDurable(String isDurable) {
		this.isDurable = isDurable;
	}

	/**
	 * Each flag column is one character wide and mapped as a String, not a boolean, so callers
	 * compare text codes rather than true or false.
	 */
	@Column(name = "IS_VOLATILE", length = 1)
	public String getIsVolatile() {
		return isVolatile;
	}

	public void setIsVolatile(String isVolatile) {
		this.isVolatile = isVolatile;
	}

	@Column(name = "IS_STATEFUL", length = 1)
	public String getIsStateful() {
		return isStateful;
	}

	public void setIsStateful(String isStateful) {
		this.isStateful = isStateful;
	}

	@Column(name = "REQUESTS_RECOVERY", length = 1)
	public String getRequestsRecovery() {
		return requestsRecovery;
	}

	public void setRequestsRecovery(String requestsRecovery) {
		this.requestsRecovery = requestsRecovery;
	}

	/**
	 * No column backs this property, so saves and queries ignore it, and a freshly loaded job has
	 * it as null.
	 */
	@Transient
	public String getTriggerStatus() {
		return triggerStatus;
	}

	public void setTriggerStatus(String triggerStatus) {
		this.triggerStatus = triggerStatus;
	}

	/**
	 * Held as a plain object, not an association, so Hibernate neither joins nor loads it together
	 * with the job.
	 */
	@Transient
	public CronTriggers getCronTriggers() {
		return cronTriggers;
	}

	public void setCronTriggers(CronTriggers cronTriggers) {
		this.cronTriggers = cronTriggers;
	}
}
