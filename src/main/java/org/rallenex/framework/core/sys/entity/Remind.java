package org.rallenex.framework.core.sys.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

/**
 * 提醒: 在alertDate提醒一次(alertType "0"), 或每天同一时刻提醒; 每次提醒生成一个RemindEvent.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_REMIND")
public class Remind extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String createUser;
	private Timestamp alertDate;
	private String alertType;
	private Timestamp createDate;
	private String messageTitle;
	private String messageType;
	private String content;
	/** 提醒所关联的业务数据的id. */
	private String dbId;

	@Column(name = "CREATE_USER", length = 32)
	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Column(name = "ALERT_DATE")
	public Timestamp getAlertDate() {
		return alertDate;
	}

	public void setAlertDate(Timestamp alertDate) {
		this.alertDate = alertDate;
	}

	@Column(name = "ALERT_TYPE", length = 1)
	public String getAlertType() {
		return alertType;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	/**
	 * Set by the database when the row is inserted, then read back.
	 */
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Column(name = "CREATE_DATE", insertable = false, updatable = false, columnDefinition = "timestamp default sysdate")
	@Generated(GenerationTime.INSERT)
	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	@Column(name = "MESSAGE_TITLE", length = 256)
	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	@Column(name = "MESSAGE_TYPE", length = 2)
	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	@Column(name = "CONTENT", length = 4000)
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "DB_ID", length = 32)
	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}
}
