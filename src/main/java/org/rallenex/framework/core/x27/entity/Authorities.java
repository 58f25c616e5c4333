/*
 * JPA entity for table t_x27_authorities that describes one authority by name, description and two
 * string flags, enabled and issys. It is the parent side of two sets of link rows,
 * RolesAuthorities and AuthoritiesResources, and each of those holds the foreign key through its
 * own "authorities" property. It also points to the AuthoritiesGroup it belongs to through
 * AUTH_GROUP_ID. The mapping is declared on the getters, so mapped property names come from the
 * accessor names. Saving or deleting an authority cascades to both sets of link rows.
 */
package org.rallenex.framework.core.x27.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.rallenex.framework.core.entity.IdEntity;

/**
 * Authorities entity.
 */

@Entity
@Table(name = "t_x27_authorities")
public class Authorities extends IdEntity {

	// Fields

	private String authorityName;
	private String authorityDesc;
	private String enabled;

	private String issys;
	/**
	 * Both sets start empty (capacity 0) so a new entity returns an empty set instead of null; the
	 * full constructor replaces them with whatever the caller passes, null included.
	 */
	private Set<RolesAuthorities> rolesAuthoritieses = new HashSet<RolesAuthorities>(
			0);
	private Set<AuthoritiesResources> authoritiesResourceses = new HashSet<AuthoritiesResources>(
			0);

	/**
	 * AUTH_GROUP_ID is not declared non-null, so an authority may exist without a group.
	 */
	private AuthoritiesGroup authoritiesGroup;

	// Constructors

	/** default constructor */
	public Authorities() {
	}

	/** minimal constructor */
	public Authorities(String authorityName, String authorityDesc,
			String enabled, String issys) {
		// Leaves both link sets empty and the group null.
		this.authorityName = authorityName;
		this.authorityDesc = authorityDesc;
		this.enabled = enabled;
		this.issys = issys;
	}

	/** full constructor */
	public Authorities(String authorityName, String authorityDesc,
			String enabled, String issys,
			Set<RolesAuthorities> rolesAuthoritieses,
			Set<AuthoritiesResources> authoritiesResourceses,
			AuthoritiesGroup authoritiesGroup) {
		this.authorityName = authorityName;
		this.authorityDesc = authorityDesc;
		this.enabled = enabled;

		this.issys = issys;
		// The caller's sets are stored by reference, so later edits to those sets change this
		// entity's collections.
		this.rolesAuthoritieses = rolesAuthoritieses;
		this.authoritiesResourceses = authoritiesResourceses;
		this.authoritiesGroup = authoritiesGroup;
	}

	// Property accessors

	@Column(name = "authority_name", nullable = false, length = 40)
	public String getAuthorityName() {
		return this.authorityName;
	}

	public void setAuthorityName(String authorityName) {
		this.authorityName = authorityName;
	}

	/**
	 * Description is required and up to 100 characters; the name above is required and capped at
	 * 40.
	 */
	@Column(name = "authority_desc", nullable = false, length = 100)
	public String getAuthorityDesc() {
		return this.authorityDesc;
	}

	public void setAuthorityDesc(String authorityDesc) {
		this.authorityDesc = authorityDesc;
	}

	/**
	 * enabled is kept as a string and no allowed values are checked here; issys below is handled
	 * the same way.
	 */
	@Column(name = "enabled", nullable = false)
	public String getEnabled() {
		return this.enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	
	@Column(name = "issys", nullable = false)
	public String getIssys() {
		return this.issys;
	}

	public void setIssys(String issys) {
		this.issys = issys;
	}

	/**
	 * Because of mappedBy the foreign key lives on RolesAuthorities, so adding to this set does
	 * not link a row until the child's authorities property is also set; cascade ALL persists and
	 * removes children with this authority.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "authorities")
	public Set<RolesAuthorities> getRolesAuthoritieses() {
		return this.rolesAuthoritieses;
	}

	public void setRolesAuthoritieses(Set<RolesAuthorities> rolesAuthoritieses) {
		this.rolesAuthoritieses = rolesAuthoritieses;
	}

	/**
	 * Same ownership rule as the roles set: the AuthoritiesResources row must have its authorities
	 * property set before the link is stored.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "authorities")
	public Set<AuthoritiesResources> getAuthoritiesResourceses() {
		return this.authoritiesResourceses;
	}

	public void setAuthoritiesResourceses(
			Set<AuthoritiesResources> authoritiesResourceses) {
		this.authoritiesResourceses = authoritiesResourceses;
	}

    /**
     * Cascade covers PERSIST and MERGE only, so saving an authority with a new group saves the
     * group too, but deleting the authority leaves the group in place.
     */
    @ManyToOne(cascade={CascadeType.PERSIST,CascadeType.MERGE},fetch=FetchType.LAZY)
	@JoinColumn(name="AUTH_GROUP_ID")
	public AuthoritiesGroup getAuthoritiesGroup() {
		return this.authoritiesGroup;
	}

	public void setAuthoritiesGroup(AuthoritiesGroup authoritiesGroup) {
		this.authoritiesGroup = authoritiesGroup;
	}

}
