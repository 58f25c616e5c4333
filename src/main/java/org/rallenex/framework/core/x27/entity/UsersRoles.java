/*
 * Persists one row of T_X27_USERS_ROLES joining a user to a role, and is the owning side of
 * Users.usersRoleses. Both join columns are non-null and fetched lazily, and ENABLED is a nullable
 * Integer kept as a plain column.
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
 * 用户-角色关系.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "T_X27_USERS_ROLES")
public class UsersRoles extends IdEntity {

	private static final long serialVersionUID = 1L;

	private Users users;
	private Roles roles;
	private Integer enabled;

	public UsersRoles() {
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "USER_ID", nullable = false)
	public Users getUsers() {
		return users;
	}

	/**
	 * Setting this alone does not add the link to the user's set; keep both sides in step when
	 * working in one session.
	 */
	public void setUsers(Users users) {
		this.users = users;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ROLE_ID", nullable = false)
	public Roles getRoles() {
		return roles;
	}

	public void setRoles(Roles roles) {
		this.roles = roles;
	}

	@Column(name = "ENABLED")
	public Integer getEnabled() {
		return enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

}
