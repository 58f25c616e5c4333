/*
 * Maps one row of T_SYS_LOG holding the login name, the account and the login time. The time is
 * written to JSON through CustomDateTimeSerializer rather than Jackson's default date form.
 */
package org.rallenex.framework.core.sys.entity;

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
 * 系统登录日志.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_LOG")
public class Log extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String loginName;
	private String loginAccount;
	private Date loginTime;

	@Column(name = "LOGIN_NAME", length = 100)
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	@Column(name = "LOGIN_ACCOUNT", length = 100)
	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	/**
	 * TIMESTAMP keeps the time of day along with the date. This mapping does not generate the
	 * value, so a log saved without one has no login time.
	 */
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LOGIN_TIME")
	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}
}
