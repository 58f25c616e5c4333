/*
 * Spring Security principal that extends User with an id, real name, isSys flag, last login time,
 * org authorization config and an ETL date string. It carries no persistence annotations.
 * Username, password, the account flags and the authorities go to User's constructor and are fixed
 * there, while the added fields stay changeable through setters. User compares principals by
 * username alone, so none of the added fields affect equality or hashing.
 */
package org.rallenex.framework.core.x27.entity;

import java.util.Collection;
import java.util.Date;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

public class SystemUser extends User {

	private String id;
	private String userRealName;
	private String isSys;
	/**
	 * The Date is stored and returned by reference, so callers share one mutable object.
	 */
	private Date lastLoginTime;
	private String userOrgAuthConfig;
	private String userETLDate;
	/**
	 * User is Serializable; a fixed value lets serialized principals, such as those kept in
	 * sessions, deserialize while the fields stay compatible.
	 */
	private static final long serialVersionUID = -8475218156179499114L;

	/**
	 * Leaves every added field null.
	 */
	public SystemUser(String username, String password, boolean enabled,
			boolean accountNonExpired, boolean credentialsNonExpired,
			boolean accountNonLocked,
			Collection<GrantedAuthority> authorities) {
		super(username, password, enabled, accountNonExpired,
				credentialsNonExpired, accountNonLocked, authorities);
	}

	public SystemUser(String username, String password, boolean enabled,
			boolean accountNonExpired, boolean credentialsNonExpired,
			boolean accountNonLocked,
			Collection<GrantedAuthority> authorities, String id,
			String userRealName, String isSys, Date lastLoginTime,
			String userOrgAuthConfig, String userETLDate) {
		// Account state and authorities are passed to User first; the extra fields are assigned
		// afterwards.
		super(username, password, enabled, accountNonExpired,
				credentialsNonExpired, accountNonLocked, authorities);
		this.id = id;
		this.userRealName = userRealName;
		this.isSys = isSys;
		this.lastLoginTime = lastLoginTime;
		this.userOrgAuthConfig = userOrgAuthConfig;
		this.userETLDate = userETLDate;
	}

	public String getId() {
		return id;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsSys() {
		return isSys;
	}

	public void setIsSys(String isSys) {
		this.isSys = isSys;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setUserOrgAuthConfig(String userOrgAuthConfig) {
		this.userOrgAuthConfig = userOrgAuthConfig;
	}

	public String getUserOrgAuthConfig() {
		return userOrgAuthConfig;
	}

	public void setUserETLDate(String userETLDate) {
		this.userETLDate = userETLDate;
	}

	public String getUserETLDate() {
		return userETLDate;
	}
}
