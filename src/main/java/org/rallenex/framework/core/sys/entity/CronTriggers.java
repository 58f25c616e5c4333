/*
 * Maps the scheduler's cron trigger rows, with the next and previous fire times filled in from
 * T_QTZ_TRIGGERS by SQL formulas each time a trigger is loaded. Because of @Immutable, Hibernate
 * never writes changes back, so setter calls change only the object in memory. The class does not
 * extend IdEntity; its identity is the trigger name alone.
 */
package org.rallenex.framework.core.sys.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Formula;
import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Proxy;

/**
 * Cron触发器: Quartz 1.8的表T_QTZ_CRON_TRIGGERS, 只读; 触发时间取自T_QTZ_TRIGGERS.
 * Quartz's key is TRIGGER_NAME with TRIGGER_GROUP; the code looks triggers up by one String id,
 * so TRIGGER_NAME serves as the id.
 */
@Entity
@JsonAutoDetect
@Immutable
@Proxy(lazy = false)
@Table(name = "T_QTZ_CRON_TRIGGERS")
public class CronTriggers implements Serializable {

	private static final long serialVersionUID = 1L;

	private String triggerName;
	private String triggerGroup;
	private String cronExpression;
	private String timeZoneId;
	/** 下次/上次触发时间, 毫秒数. */
	private BigDecimal nextFireTime;
	private BigDecimal prveFireTime;

	/**
	 * With only the name as the id, a lookup by id matches one row only while trigger names are
	 * unique across groups.
	 */
	@Id
	@Column(name = "TRIGGER_NAME", length = 200)
	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	@Column(name = "TRIGGER_GROUP", length = 200)
	public String getTriggerGroup() {
		return triggerGroup;
	}

	public void setTriggerGroup(String triggerGroup) {
		this.triggerGroup = triggerGroup;
	}

	@Column(name = "CRON_EXPRESSION", length = 120)
	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	@Column(name = "TIME_ZONE_ID", length = 80)
	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	/**
	 * The formula runs as a correlated subquery on load. Hibernate prefixes the unqualified
	 * TRIGGER_NAME and TRIGGER_GROUP with this entity's table alias, so the match uses both parts
	 * of the outer row's key. If no trigger row matches, the value is null.
	 */
	@Formula("(select t.NEXT_FIRE_TIME from T_QTZ_TRIGGERS t where t.TRIGGER_NAME = TRIGGER_NAME and t.TRIGGER_GROUP = TRIGGER_GROUP)")
	public BigDecimal getNextFireTime() {
		return nextFireTime;
	}

	public void setNextFireTime(BigDecimal nextFireTime) {
		this.nextFireTime = nextFireTime;
	}

	/**
	 * Same subquery shape as the next fire time, but it reads PREV_FIRE_TIME. A formula property
	 * is never written, so setPrveFireTime changes only the loaded object.
	 */
	@Formula("(select t.PREV_FIRE_TIME from T_QTZ_TRIGGERS t where t.TRIGGER_NAME = TRIGGER_NAME and t.TRIGGER_GROUP = TRIGGER_GROUP)")
	public BigDecimal getPrveFireTime() {
		return prveFireTime;
	}

	public void setPrveFireTime(BigDecimal prveFireTime) {
		this.prveFireTime = prveFireTime;
	}
}
