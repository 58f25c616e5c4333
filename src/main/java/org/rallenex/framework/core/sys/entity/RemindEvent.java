/*
 * Maps a single delivery of a Remind to one user. The remind is joined as an entity, but the
 * recipient is only an id string, so loading an event does not load the user.
 */
package org.rallenex.framework.core.sys.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

/**
 * 提醒事件: 一次提醒送到一个用户, 记录是否已读("1")和已回复("1").
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_REMIND_EVENT")
public class RemindEvent extends IdEntity {

	private static final long serialVersionUID = 1L;

	private Remind remind;
	private String userId;
	private Timestamp createDate;
	private String isRead;
	private String isReply;

	/**
	 * Eager fetch means every loaded event carries its Remind's title, content and dates, both in
	 * memory and in JSON.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "REMIND_ID")
	public Remind getRemind() {
		return remind;
	}

	public void setRemind(Remind remind) {
		this.remind = remind;
	}

	@Column(name = "USER_ID", length = 32)
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Unlike Remind's creation date, this is an ordinary insertable column, so the caller sets it
	 * when the event is created.
	 */
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Column(name = "CREATE_DATE")
	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	/**
	 * The flags are one-character strings; a newly built event holds null rather than "0" until
	 * the caller sets them.
	 */
	@Column(name = "IS_READ", length = 1)
	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	@Column(name = "IS_REPLY", length = 1)
	public String getIsReply() {
		return isReply;
	}

	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}
}
