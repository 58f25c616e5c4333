/*
 * Maps a reply to a Remind and links it to the replying user through the read-only nested Replier
 * view. Replier is built from a SQL subselect over the users, employee and organization tables and
 * has no table of its own. @Synchronize makes Hibernate flush pending changes to those three
 * tables before it queries the view. A reply's JSON includes the remind but not the replier.
 */
package org.rallenex.framework.core.sys.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Proxy;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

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
	private Replier crtateMan;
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
	public Replier getCrtateMan() {
		// The replier is lazy and left out of JSON, so the Replier subselect runs only when this
		// getter's object is used inside a session.
		return crtateMan;
	}

	public void setCrtateMan(Replier crtateMan) {
		this.crtateMan = crtateMan;
	}

	/**
	 * The Remind is fetched eagerly and included in JSON, so each reply carries its full remind.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "REMIND_ID")
	public Remind getRemindId() {
		return remindId;
	}

	public void setRemindId(Remind remindId) {
		this.remindId = remindId;
	}

	/**
	 * 回复人(只读): 用户的姓名及其员工记录所在机构的名称.
	 */
	@Entity
	@Subselect("select u.ID, u.USER_NAME, (select min(o.ORG_NAME) from T_OMN_EMPLOYEE e join T_OMN_ORGANIZATION o"
			+ " on o.ID = e.ORG_ID where e.USER_ID = u.ID) ORG_NAME from T_X27_USERS u")
	@Synchronize({ "T_X27_USERS", "T_OMN_EMPLOYEE", "T_OMN_ORGANIZATION" })
	public static class Replier {
		// The view gives one row per user. min(o.ORG_NAME) reduces several employee records to a
		// single name, the lowest in collation order, so a user in organizations "B" and "A" shows
		// "A"; a user with no employee record gets null.
		private String id;
		private String userName;
		private String orgName;

		// ID is the user's id from T_X27_USERS, so the CRTATE_MAN column must hold such an id for
		// the replier to resolve.
		@Id
		@Column(name = "ID")
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		@Column(name = "USER_NAME")
		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		@Column(name = "ORG_NAME")
		public String getOrgName() {
			return orgName;
		}

		public void setOrgName(String orgName) {
			this.orgName = orgName;
		}
	}
}
