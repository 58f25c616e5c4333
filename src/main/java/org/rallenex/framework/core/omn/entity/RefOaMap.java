package org.rallenex.framework.core.omn.entity;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * OA机构与组织机构关系实体
 */
@JsonAutoDetect
@Entity
@Proxy(lazy = false)
@Table(name = "t_omn_ref_oa_map")
public class RefOaMap extends IdEntity implements Serializable {

	/**
	 * Keep this value fixed while the serialized form stays compatible; changing it stops earlier
	 * serialized instances from being read back.
	 */
	private static final long serialVersionUID = 7301006442808298493L;

	/**
	 * 组织机构ID
	 */
	private BusiOrg refCode;
	/**
	 * OA机构id
	 */
	private OaOrganization oaCode;

	/**
	 * @return the refCode
	 */
	@OneToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH }, fetch = FetchType.LAZY)
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "ref_code")
	@NotFound(action = NotFoundAction.IGNORE)
	@Fetch(FetchMode.JOIN)
	public BusiOrg getRefCode() {
		// FetchMode.JOIN loads the organization in the same query despite the lazy setting.
		// Because of NotFoundAction.IGNORE, a missing row gives null instead of an exception.
		return refCode;
	}

	/**
	 * @param refCode
	 *            the refCode to set
	 */
	public void setRefCode(BusiOrg refCode) {
		this.refCode = refCode;
	}

	/**
	 * @return the oaCode
	 */
	@OneToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH }, fetch = FetchType.LAZY)
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "oa_code", referencedColumnName = "org_code")
	@NotFound(action = NotFoundAction.IGNORE)
	@Fetch(FetchMode.JOIN)
	public OaOrganization getOaCode() {
		// This joins on OaOrganization's org_code, not on its primary key. The cascade carries
		// saves of this mapping through to the linked rows, but not deletes.
		return oaCode;
	}

	/**
	 * @param oaCode
	 *            the oaCode to set
	 */
	public void setOaCode(OaOrganization oaCode) {
		this.oaCode = oaCode;
	}

}
