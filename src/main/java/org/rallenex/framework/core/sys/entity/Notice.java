package org.rallenex.framework.core.sys.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

/**
 * 通知公告: 发给orgCode机构及其下级, state "0" 启用, "1" 停用.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_SYS_NOTICE")
public class Notice extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String orgCode;
	private String createUser;
	private String remindType;
	private String state;
	/** 附件在上传目录中的文件名. */
	private String fileName;
	private Date createDate;

	@Column(name = "TITLE", length = 256)
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Column(name = "CONTENT", length = 4000)
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "ORG_CODE", length = 32)
	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	@Column(name = "CREATE_USER", length = 32)
	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	@Column(name = "REMIND_TYPE", length = 1)
	public String getRemindType() {
		return remindType;
	}

	public void setRemindType(String remindType) {
		this.remindType = remindType;
	}

	@Column(name = "STATE", length = 1)
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Column(name = "FILE_NAME", length = 256)
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Set by the database when the row is inserted, then read back.
	 */
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_DATE", insertable = false, updatable = false, columnDefinition = "timestamp default sysdate")
	@Generated(GenerationTime.INSERT)
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
