package org.rallenex.framework.core.sys.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;
import org.rallenex.framework.core.x27.entity.Users;

/**
 * 督办回复: 用户对一条提醒的回复.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_OVERSEE_REPLY")
public class OverseeReply extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String content;
	private Date createDate;
	private Users crtateMan;
	private Remind remindId;

	@Column(name = "CONTENT", length = 4000)
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_DATE")
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/** 回复人. */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CRTATE_MAN")
	public Users getCrtateMan() {
		return crtateMan;
	}

	public void setCrtateMan(Users crtateMan) {
		this.crtateMan = crtateMan;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "REMIND_ID")
	public Remind getRemindId() {
		return remindId;
	}

	public void setRemindId(Remind remindId) {
		this.remindId = remindId;
	}
}
