/*
 * JPA entity for rows of T_OTH_RESTRICTION_TMP, each pairing a first and a second resource, each
 * with its own id, name and type text, under a restriction name and a restriction value.
 * Annotations sit on the getters, Hibernate never hands out lazy proxies for it, and Jackson may
 * auto-detect its properties.
 */
package org.rallenex.framework.core.oth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/** <strong>实现功能:</strong>
 * <p>
 * 系统功能权限点临时表
 * </p>
 */
@Entity
@Table(name = "T_OTH_RESTRICTION_TMP")
@JsonAutoDetect
@Proxy(lazy = false)
public class RestrictionTmp extends IdEntity {
	/**
	 * Hibernate and the JSON-to-bean conversion in RestrictionTmpService create instances through
	 * this no-argument constructor.
	 */
	public RestrictionTmp() {}
	
	/** s_权限名称 **/
	protected String restrictName;

	/** s_左侧主题 **/
	protected String firResource;

	/** s_左侧主题名称 **/
	protected String firResName;

	/** s_左侧主题类型 **/
	protected String firResType;

	/** s_右侧主题 **/
	protected String secResource;

	/** s_右侧主题名称 **/
	protected String secResName;

	/** s_右侧主题类型 **/
	protected String secResType;

	/** s_限制 **/
	protected String restriction;
	
	/**
	 * The first six columns are NOT NULL and capped at 255 characters; only sec_res_type and
	 * restriction accept null.
	 */
	@Column(name = "restrict_name", nullable = false, length = 255)
	public String getRestrictName() {
		return this.restrictName;
	}

	public void setRestrictName(String restrictName) {
		this.restrictName = restrictName;
	}

	@Column(name = "fir_resource", nullable = false, length = 255)
	public String getFirResource() {
		return this.firResource;
	}

	public void setFirResource(String firResource) {
		this.firResource = firResource;
	}

	@Column(name = "fir_res_name", nullable = false, length = 255)
	public String getFirResName() {
		return this.firResName;
	}

	public void setFirResName(String firResName) {
		this.firResName = firResName;
	}

	@Column(name = "fir_res_type", nullable = false, length = 255)
	public String getFirResType() {
		return this.firResType;
	}

	public void setFirResType(String firResType) {
		this.firResType = firResType;
	}

	@Column(name = "sec_resource", nullable = false, length = 255)
	public String getSecResource() {
		return this.secResource;
	}

	public void setSecResource(String secResource) {
		this.secResource = secResource;
	}

	@Column(name = "sec_res_name", nullable = false, length = 255)
	public String getSecResName() {
		return this.secResName;
	}

	public void setSecResName(String secResName) {
		this.secResName = secResName;
	}

	/**
	 * Unlike the second resource id and name, its type may be null, so a row can hold a second
	 * resource with no type.
	 */
	@Column(name = "sec_res_type", length = 255)
	public String getSecResType() {
		return this.secResType;
	}

	public void setSecResType(String secResType) {
		this.secResType = secResType;
	}

	@Column(name = "restriction", length = 255)
	public String getRestriction() {
		return this.restriction;
	}

	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}

}
