/*
 * JPA entity for table t_x27_users_org_buss_map that ties one Users to one BusiOrg and one
 * Department, with an isDefData flag. @Proxy(lazy = false) keeps Hibernate from proxying this
 * class. The org and department links tolerate rows that no longer exist.
 */
package org.rallenex.framework.core.x27.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.omn.entity.BusiOrg;
import org.rallenex.framework.core.omn.entity.Department;

@Entity
@Proxy(lazy = false)
@Table(name = "t_x27_users_org_buss_map")
public class UserOrgBusMap extends IdEntity {

	private Users user;
	private BusiOrg org;
	private Department busiLine;
	private String isDefData;

	/**
	 * USERS_ID is nullable here and the user loads lazily.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "USERS_ID")
	public Users getUser() {
		return user;
	}

	public void setUser(Users user) {
		this.user = user;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ORG_ID")
	@NotFound(action = NotFoundAction.IGNORE)
	@Fetch(FetchMode.JOIN)
	public BusiOrg getOrg() {
		return org;
	}

	public void setOrg(BusiOrg org) {
		this.org = org;
	}

	/**
	 * Same handling as org: a BUSS_ID pointing at a missing Department yields null, loaded by
	 * join.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "BUSS_ID")
	@NotFound(action = NotFoundAction.IGNORE)
	@Fetch(FetchMode.JOIN)
	public Department getBusiLine() {
		return busiLine;
	}

	public void setBusiLine(Department busiLine) {
		this.busiLine = busiLine;
	}

	@Column(name = "IS_DEF_DATA")
	public String getIsDefData() {
		return isDefData;
	}

	public void setIsDefData(String isDefData) {
		this.isDefData = isDefData;
	}

}
