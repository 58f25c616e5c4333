/*
 * JPA entity for one row of T_OTH_LOGIN_POLICY: a policy name, user-name and IP limits with their
 * type codes, a start and end time limit with its type code, a policy type and an enabled flag.
 * Mapping sits on the getters, each backed by a protected field of the same name. @Proxy(lazy =
 * false) makes Hibernate return real instances rather than lazy proxies, and @JsonAutoDetect marks
 * the class for Jackson serialization.
 */
package org.rallenex.framework.core.oth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/** <strong>实现功能:</strong>
 * <p>
 * 用户登录策略类
 * </p>
 */
@Entity
@Table(name = "T_OTH_LOGIN_POLICY")
@JsonAutoDetect
@Proxy(lazy = false)
public class LoginPolicy extends IdEntity {
	/**
	 * Hibernate needs this public no-argument constructor to instantiate rows.
	 */
	public LoginPolicy() {}
	
	/** s_策略名称 **/
	protected String policyName;
	
	/** s_登录名限制 **/
	protected String logNameLimit;
	
	/** s_登录名限制类型 **/
	protected String logNameLmtType;
	
	/** s_登录IP限制 **/
	protected String logIpLimit;
	
	/** s_登录IP限制类型 **/
	protected String logIpLmtType;
	
	/** s_起始时间限制 **/
	protected String startTimeLimit;
	
	/** s_截止时间限制 **/
	protected String endTimeLimit;
	
	/** s_登录时间限制类型 **/
	protected String logTimeLmtType;
	
	/** s_策略类型 **/
	protected String policyType;
	
	/** i_是否启用 **/
	protected Integer isEnabled;
	
	/**
	 * Every column of this entity is declared nullable = false, and each string column is limited
	 * to 255 characters.
	 */
	@Column(name = "policy_name", nullable = false, length = 255)
	public String getPolicyName() {
		return this.policyName;
	}
	
	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}
	
	@Column(name = "log_name_limit", nullable = false, length = 255)
	public String getLogNameLimit() {
		return this.logNameLimit;
	}
	
	public void setLogNameLimit(String logNameLimit) {
		this.logNameLimit = logNameLimit;
	}
	
	@Column(name = "log_name_lmt_type", nullable = false, length = 255)
	public String getLogNameLmtType() {
		return this.logNameLmtType;
	}
	
	public void setLogNameLmtType(String logNameLmtType) {
		this.logNameLmtType = logNameLmtType;
	}
	
	@Column(name = "log_ip_limit", nullable = false, length = 255)
	public String getLogIpLimit() {
		return this.logIpLimit;
	}
	
	public void setLogIpLimit(String logIpLimit) {
		this.logIpLimit = logIpLimit;
	}
	
	@Column(name = "log_ip_lmt_type", nullable = false, length = 255)
	public String getLogIpLmtType() {
		return this.logIpLmtType;
	}
	
	public void setLogIpLmtType(String logIpLmtType) {
		this.logIpLmtType = logIpLmtType;
	}
	
	/**
	 * Both time limits are kept as free text; nothing in the entity checks their format or that
	 * the start comes before the end.
	 */
	@Column(name = "start_time_limit", nullable = false, length = 255)
	public String getStartTimeLimit() {
		return this.startTimeLimit;
	}
	
	public void setStartTimeLimit(String startTimeLimit) {
		this.startTimeLimit = startTimeLimit;
	}
	
	@Column(name = "end_time_limit", nullable = false, length = 255)
	public String getEndTimeLimit() {
		return this.endTimeLimit;
	}
	
	public void setEndTimeLimit(String endTimeLimit) {
		this.endTimeLimit = endTimeLimit;
	}
	
	@Column(name = "log_time_lmt_type", nullable = false, length = 255)
	public String getLogTimeLmtType() {
		return this.logTimeLmtType;
	}
	
	public void setLogTimeLmtType(String logTimeLmtType) {
		this.logTimeLmtType = logTimeLmtType;
	}
	
	@Column(name = "policy_type", nullable = false, length = 255)
	public String getPolicyType() {
		return this.policyType;
	}
	
	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}
	
	/**
	 * In JPA the length attribute applies only to string columns, so length = 0 has no effect on
	 * this Integer column, which stays NOT NULL.
	 */
	@Column(name = "is_enabled", nullable = false, length = 0)
	public Integer getIsEnabled() {
		return this.isEnabled;
	}
	
	public void setIsEnabled(Integer isEnabled) {
		this.isEnabled = isEnabled;
	}
}
