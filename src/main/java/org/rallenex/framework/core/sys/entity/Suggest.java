package org.rallenex.framework.core.sys.entity;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Formula;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

@Entity
@JsonAutoDetect
@Proxy(lazy=false)
@Table(name="T_SYS_SUGGEST")
@JsonIgnoreProperties(value = { "suggestReplys" })
public class Suggest extends IdEntity{

	protected String subject;
	protected String content;
	protected Timestamp createTime;
	protected String senderId;
	protected String senderFullName;
	protected String isOpen;
	protected Integer replyCount;
	protected Integer readCount;
	protected String type;
	private Set<SuggestReply> suggestReplys;
	protected String status;

	public void setSuggestReplys(Set<SuggestReply> suggestReplys) {
		this.suggestReplys = suggestReplys;
	}

	@OneToMany(cascade = CascadeType.ALL, mappedBy = "suggest",fetch=FetchType.LAZY)
	@OrderBy("replyTime ASC")
	public Set<SuggestReply> getSuggestReplys() {
		return suggestReplys;
	}

	public Integer getReadCount() {
		return readCount;
	}
	


	@Column(name="type",length=20)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Column(name="subject",length=256)
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Column(name="content",length=4000)
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Column(name="create_time",updatable=false,insertable=false,columnDefinition="timestamp default sysdate")
	@Generated(value=GenerationTime.INSERT)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreatetime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Column(name="sender_id",length=32)
	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	@Formula("(select u.user_name from t_x27_users u  where u.id=sender_id)")
	public String getSenderFullName() {
		return senderFullName;
	}

	public void setSenderFullName(String senderFullName) {
		this.senderFullName = senderFullName;
	}

	@Column(name="is_open",length=22)
	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
	
	@Formula("(select count(u.id) from t_Sys_Suggest_Reply u  where u.SUGGEST_ID=id)")
	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	@Column(name="status",length=22)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
}
