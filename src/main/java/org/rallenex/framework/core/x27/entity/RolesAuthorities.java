/*
 * Persists one row of T_X27_ROLES_AUTHORITIES that links a single role to a single authority, with
 * an optional integer enabled flag. Both ends are lazy many-to-one links whose join columns are
 * declared non-null, so each side must be set before the row is flushed.
 */
package org.rallenex.framework.core.x27.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 角色-权限关系.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "T_X27_ROLES_AUTHORITIES")
public class RolesAuthorities extends IdEntity {

	private static final long serialVersionUID = 1L;

	private Roles roles;
	private Authorities authorities;
	private Integer enabled;

	public RolesAuthorities() {
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ROLE_ID", nullable = false)
	public Roles getRoles() {
		return roles;
	}

	public void setRoles(Roles roles) {
		this.roles = roles;
	}

	/**
	 * This is the owning side of Authorities.rolesAuthoritieses.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "AUTHORITY_ID", nullable = false)
	public Authorities getAuthorities() {
		return authorities;
	}

	public void setAuthorities(Authorities authorities) {
		this.authorities = authorities;
	}

	/**
	 * Nullable Integer, so a missing value reads as null; callers must not unbox it without a
	 * check.
	 */
	@Column(name = "ENABLED")
	public Integer getEnabled() {
		return enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

}
