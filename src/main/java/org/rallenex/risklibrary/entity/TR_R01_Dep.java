/*
 * Links an R01 record, held only as its id string, to one Organization, with one row per pair.
 * R01DepDao selects these rows by r01Id.
 */
package org.rallenex.risklibrary.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.omn.entity.Organization;

/**
 * R01记录与关联机构(部门)的对应关系: one row per organization linked to the R01 record r01Id.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "TR_R01_DEP")
public class TR_R01_Dep extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String r01Id;
	private Organization org;

	/**
	 * r01Id is a plain column, not a relation, so nothing checks that the R01 record exists.
	 */
	@Column(name = "R01_ID", length = 32)
	public String getR01Id() {
		return r01Id;
	}

	public void setR01Id(String r01Id) {
		this.r01Id = r01Id;
	}

	/**
	 * EAGER loads the Organization together with each row, so callers of R01DepDao.getThisList can
	 * read org after the session ends.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DEP_ID")
	public Organization getOrg() {
		return org;
	}

	public void setOrg(Organization org) {
		this.org = org;
	}

}
