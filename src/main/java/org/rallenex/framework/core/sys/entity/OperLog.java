/*
 * Maps one audit row of T_SYS_OPER_LOG. The user is stored as plain id and name strings, not as a
 * link to a user entity, so showing a record needs no join and the stored values stay as they were
 * written. The outcome is held in operStatus, and the error text goes in exceptionMsg.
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
 * 系统操作日志: 谁在何时从哪里调用了哪个功能, 结果如何.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_OPER_LOG")
public class OperLog extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String logStatus;
	private String funcName;
	private String clientIp;
	private String userId;
	private String userName;
	private String operDesc;
	private Date operTime;
	/** "1" 成功, "0" 失败. */
	private String operStatus;
	private String exceptionMsg;

	@Column(name = "LOG_STATUS", length = 1)
	public String getLogStatus() {
		return logStatus;
	}

	public void setLogStatus(String logStatus) {
		this.logStatus = logStatus;
	}

	@Column(name = "FUNC_NAME", length = 200)
	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	/**
	 * 64 characters is enough for an IPv6 address in text form, whose longest form is 45
	 * characters, as well as for IPv4.
	 */
	@Column(name = "CLIENT_IP", length = 64)
	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	@Column(name = "USER_ID", length = 32)
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Column(name = "USER_NAME", length = 100)
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Column(name = "OPER_DESC", length = 500)
	public String getOperDesc() {
		return operDesc;
	}

	public void setOperDesc(String operDesc) {
		this.operDesc = operDesc;
	}

	/**
	 * The caller supplies operTime; unlike the insert-generated dates on some other entities, this
	 * mapping does not take it from the database.
	 */
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "OPER_TIME")
	public Date getOperTime() {
		return operTime;
	}

	public void setOperTime(Date operTime) {
		this.operTime = operTime;
	}

	@Column(name = "OPER_STATUS", length = 1)
	public String getOperStatus() {
		return operStatus;
	}

	public void setOperStatus(String operStatus) {
		this.operStatus = operStatus;
	}

	/**
	 * The column is 4000 characters long, so a longer exception message has to be cut down before
	 * the row is saved.
	 */
	@Column(name = "EXCEPTION_MSG", length = 4000)
	public String getExceptionMsg() {
		return exceptionMsg;
	}

	public void setExceptionMsg(String exceptionMsg) {
		this.exceptionMsg = exceptionMsg;
	}
}
