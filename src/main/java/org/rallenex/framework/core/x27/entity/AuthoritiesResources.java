/*
 * JPA link entity for table t_x27_authorities_resources that joins one Authorities to one
 * Resources and carries an integer enabled flag. It is the owning side of
 * Authorities.authoritiesResourceses, so authority_id is written from this object's authorities
 * property. @Proxy(lazy = false) stops Hibernate from handing out lazy proxies of this class.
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
 * AuthoritiesResources entity.
 */

@Entity
@Proxy(lazy = false)
@Table(name = "t_x27_authorities_resources")
public class AuthoritiesResources extends IdEntity {

	// Fields

	private Authorities authorities;
	private Resources resources;
	private Integer enabled;

	

	// Constructors

	/** default constructor */
	public AuthoritiesResources() {
	}

	/** full constructor */
	public AuthoritiesResources(Authorities authorities, Resources resources,
			Integer enabled) {
		this.authorities = authorities;
		this.resources = resources;
		this.enabled = enabled;
	}

	/**
	 * Both foreign keys are non-null, so authorities and resources must be set before persisting;
	 * each loads lazily on first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "authority_id", nullable = false)
	public Authorities getAuthorities() {
		return this.authorities;
	}

	public void setAuthorities(Authorities authorities) {
		this.authorities = authorities;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "resource_id", nullable = false)
	public Resources getResources() {
		return this.resources;
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Unlike the string enabled flag on Authorities, this one is an Integer, and it is required.
	 */
	@Column(name = "enabled", nullable = false)
	public Integer getEnabled() {
		return this.enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

}
