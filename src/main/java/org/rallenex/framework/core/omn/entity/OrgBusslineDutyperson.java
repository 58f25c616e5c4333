/*
 * Maps one row of t_omn_org_bussline_dutyperson, which pairs an organization id and a
 * business-line id, both plain strings, with the Users row it names. That user is loaded eagerly
 * with the row.
 */
package org.rallenex.framework.core.omn.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.x27.entity.Users;

/**
 * 机构条线负责人映射. buss_id为空时dutyperson为机构负责人.
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "t_omn_org_bussline_dutyperson")
public class OrgBusslineDutyperson extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String orgId;
	private String bussId;
	private Users dutyperson;

	@Column(name = "ORG_ID", length = 32)
	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	@Column(name = "BUSS_ID", length = 32)
	public String getBussId() {
		return bussId;
	}

	public void setBussId(String bussId) {
		this.bussId = bussId;
	}

	/**
	 * DUTYPERSON holds the Users id. The Users object given to the setter must already be saved,
	 * since no cascade is mapped.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DUTYPERSON")
	public Users getDutyperson() {
		return dutyperson;
	}

	public void setDutyperson(Users dutyperson) {
		this.dutyperson = dutyperson;
	}

}
