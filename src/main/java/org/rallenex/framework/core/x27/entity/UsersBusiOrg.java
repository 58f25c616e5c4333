/*
 * JPA entity for table T_X27_USERS_BUSI_ORG that links one Users to one BusiOrg with an
 * is_def_data flag. Unlike UserOrgBusMap, both foreign keys are non-null and there is no
 * department link. @Proxy(lazy = false) stops Hibernate from proxying it.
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

/**
 * 用户-业务机构关系表
 */
@Entity
@Proxy(lazy = false)
@Table(name = "T_X27_USERS_BUSI_ORG")
public class UsersBusiOrg extends IdEntity {

	private Users users;
	private BusiOrg busiOrg;
	private String isDefData;
	
	public UsersBusiOrg() {}
	
	/**
	 * USER_ID is required; the user loads lazily on first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "USER_ID", nullable = false)
	public Users getUsers() {
		return users;
	}
	
	public void setUsers(Users users) {
		this.users = users;
	}
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "BUSI_ORG_ID", nullable = false)
	@NotFound(action = NotFoundAction.IGNORE)
	@Fetch(FetchMode.JOIN)
	public BusiOrg getBusiOrg() {
		return busiOrg;
	}
	
	public void setBusiOrg(BusiOrg busiOrg) {
		this.busiOrg = busiOrg;
	}

	/**
	 * Nullable string flag; no allowed values are checked here.
	 */
	@Column(name = "is_def_data")
	public String getIsDefData() {
		return isDefData;
	}

	public void setIsDefData(String isDefData) {
		this.isDefData = isDefData;
	}

}
