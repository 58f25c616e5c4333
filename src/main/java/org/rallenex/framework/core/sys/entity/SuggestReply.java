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
import org.hibernate.annotations.Formula;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

@Entity
@JsonAutoDetect
@Proxy(lazy=false)
@Table(name="t_Sys_Suggest_Reply")
public class SuggestReply extends IdEntity{

	protected Suggest suggest;
	protected String replySubject;
	protected String replyContent;
	protected Timestamp replyTime;
	protected String replyUserId;
	protected String replyFullName;
	protected Integer status;


	@Column(name="reply_subject",length=4000)
	public String getReplySubject() {
		return replySubject;
	}

	public void setReplySubject(String replySubject) {
		this.replySubject = replySubject;
	}
	

	@Column(name="reply_content",length=4000)
	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	@JsonSerialize(using = CustomDateTimeSerializer.class)
	@Column(name="reply_time",updatable=false,insertable=false,columnDefinition="timestamp default sysdate")
	@Generated(value=GenerationTime.INSERT)
	public Timestamp getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(Timestamp replyTime) {
		this.replyTime = replyTime;
	}

	@Column(name="reply_id",length=32)
	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	@Formula("(select u.user_name from t_x27_users u  where u.id=reply_id)")
	public String getReplyFullName() {
		return replyFullName;
	}
	
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "suggest_id")
	public Suggest getSuggest() {
		return suggest;
	}

	public void setSuggest(Suggest suggest) {
		this.suggest = suggest;
	}

	public void setReplyFullName(String replyFullName) {
		this.replyFullName = replyFullName;
	}

	@Column(name="status",length=22)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	} 
}
