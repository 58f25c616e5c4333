/*
 * Maps a role with its name, description and flags, plus two lazy link sets to users and to
 * authorities. Neither set owns a foreign key; the link entities hold ROLE_ID. Jackson ignores
 * both sets, so serialising a role loads neither.
 */
package org.rallenex.framework.core.x27.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * Roles entity.
 */
@Entity
@Table(name = "t_x27_roles")
@JsonIgnoreProperties(value = { "usersRoleses", "rolesAuthoritieses" })
public class Roles extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String roleName;
	private String roleDesc;
	private String enabled;
	private String issys;
	// With cascade ALL, saving or merging a role also saves new link rows added to these sets.
	// Each link must still have its roles field set, because the mappedBy side writes no ROLE_ID.
	private Set<UsersRoles> usersRoleses = new HashSet<UsersRoles>(0);
	private Set<RolesAuthorities> rolesAuthoritieses = new HashSet<RolesAuthorities>(0);

	public Roles() {
	}

	@Column(name = "role_name", nullable = false, length = 40)
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	@Column(name = "role_desc", length = 100)
	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	@Column(name = "enabled")
	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	@Column(name = "issys")
	public String getIssys() {
		return issys;
	}

	public void setIssys(String issys) {
		this.issys = issys;
	}

	/**
	 * Inverse side; UsersRoles.roles holds ROLE_ID. Deleting the role deletes its user links.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "roles")
	public Set<UsersRoles> getUsersRoleses() {
		return usersRoleses;
	}

	public void setUsersRoleses(Set<UsersRoles> usersRoleses) {
		this.usersRoleses = usersRoleses;
	}

	/**
	 * Inverse side; RolesAuthorities.roles holds ROLE_ID. Deleting the role deletes its authority
	 * links.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "roles")
	public Set<RolesAuthorities> getRolesAuthoritieses() {
		return rolesAuthoritieses;
	}

	public void setRolesAuthoritieses(Set<RolesAuthorities> rolesAuthoritieses) {
		this.rolesAuthoritieses = rolesAuthoritieses;
	}

}
