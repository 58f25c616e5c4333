/*
 * Persists a system user in T_X27_USERS with login account, display name, password column, e-mail,
 * status flags and last login time. Role links and per-user configuration rows hang off the user
 * as two lazy one-to-many sets that Jackson is told to skip, so turning a user into JSON neither
 * includes nor loads them.
 */
package org.rallenex.framework.core.x27.entity;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.oth.entity.UserConfig;
import org.rallenex.framework.core.util.CustomDateTimeSerializer;

/**
 * 系统用户. 密码为不加盐的MD5十六进制串, status为"1"时用户有效.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "T_X27_USERS")
@JsonIgnoreProperties(value = { "usersRoleses", "userConfigs" })
public class Users extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String userAccount;
	private String userName;
	private String userPassword;
	private String email;
	private String status;
	private String isSys;
	private Date lastLoginTime;
	// Both sets start empty rather than null, so a new user can take links before its first save;
	// loaded users get the collection Hibernate supplies.
	private Set<UsersRoles> usersRoleses = new HashSet<UsersRoles>(0);
	private Set<UserConfig> userConfigs = new HashSet<UserConfig>(0);

	public Users() {
	}

	@Column(name = "USER_ACCOUNT", nullable = false, length = 40)
	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	@Column(name = "USER_NAME", length = 40)
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	// Required and limited to 32 characters in generated DDL; the value is stored as given, with
	// no hashing in this class.
	@Column(name = "USER_PASSWORD", nullable = false, length = 32)
	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	@Column(name = "EMAIL", length = 100)
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * "1"为有效用户, 其他值均为无效(删除员工时置为"4").
	 */
	@Column(name = "STATUS", length = 1)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * "1"为超级管理员.
	 */
	@Column(name = "IS_SYS", length = 1)
	public String getIsSys() {
		return isSys;
	}

	public void setIsSys(String isSys) {
		this.isSys = isSys;
	}

	// TIMESTAMP keeps the time of day, and the custom serializer controls how the date appears in
	// JSON.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LAST_LOGIN_TIME")
	@JsonSerialize(using = CustomDateTimeSerializer.class)
	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * UsersRoles.users holds USER_ID; saving or deleting the user saves or deletes its role links.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "users")
	public Set<UsersRoles> getUsersRoleses() {
		return usersRoleses;
	}

	public void setUsersRoleses(Set<UsersRoles> usersRoleses) {
		this.usersRoleses = usersRoleses;
	}

	/**
	 * UserConfig.userId holds USER_ID of T_OTH_USERS_CONFIG.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "userId")
	public Set<UserConfig> getUserConfigs() {
		return userConfigs;
	}

	public void setUserConfigs(Set<UserConfig> userConfigs) {
		this.userConfigs = userConfigs;
	}

}
