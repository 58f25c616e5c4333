/*
 * Loads a login user for Spring Security from UsersDao. The first matching Users row supplies
 * password, real name, status, system flag and last login time. Its config of type 4 supplies an
 * org-auth value, and role names from a second query become granted authorities. It returns a
 * SystemUser carrying these plus an ETL date string, or throws UsernameNotFoundException when no
 * row matches.
 */
package org.rallenex.framework.core.x27.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.rallenex.common.util.StringUtils;
import org.rallenex.framework.core.oth.entity.UserConfig;
import org.rallenex.framework.core.x27.dao.UsersDao;
import org.rallenex.framework.core.x27.entity.Authorities;
import org.rallenex.framework.core.x27.entity.SystemUser;
import org.rallenex.framework.core.x27.entity.Users;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class MyUserDetailService implements UserDetailsService {

	@Autowired
	private UsersDao usersDao;

	/**
	 * SpEL reads etlDateTableOwner from a bean named app; the value only selects the ETL date
	 * query below.
	 */
	@Value("#{app.etlDateTableOwner}")
	private String etlDateTableOwner;

	@Override
	public UserDetails loadUserByUsername(String username)
			throws UsernameNotFoundException, DataAccessException {
		String password = null;
		List<Users> users = usersDao.findUserByname(username);
		String userRealName = "";
		boolean enable = false;
		String id = "";
		String isSys = "0";

		Date lastLoginTime = null;
		Set<UserConfig> userConfigs = null;
		String userOrgAuthConfig = "";
		// Queried before the user lookup is checked, so it runs even for unknown names; dashes are
		// removed, turning a yyyy-MM-dd text into yyyyMMdd.
		String userETLDate = StringUtils.replace(usersDao.findUserETLDate(etlDateTableOwner).toString(), "-", "");

		// Only the first row is used when several share the name.
		if (users.size() > 0) {
			password = users.get(0).getUserPassword();
			userRealName = users.get(0).getUserName();
			String status = users.get(0).getStatus();
			isSys = users.get(0).getIsSys();
			

			lastLoginTime = users.get(0).getLastLoginTime();
			userConfigs = users.get(0).getUserConfigs(); 
			// If several configs have type 4 the last one iterated wins; with none the value stays
			// empty.
			Iterator<UserConfig> configs = userConfigs.iterator();
			while(configs.hasNext()) {
				UserConfig userConfig = configs.next();
				if(userConfig.getConfigType() == 4) {
					userOrgAuthConfig = userConfig.getConfigValue();
				}
			}
			
			if ("1".equals(status)) {// 1表示有效用户，其他均为无效用户
				enable = true;
			}
			id = users.get(0).getId();

			Collection<GrantedAuthority> auths = new ArrayList<GrantedAuthority>();
			// Roles are fetched by username again, not by the id read above.
			List<Authorities> auth = usersDao.findAuthByUserName(username);
			for (Authorities role : auth) {
				String authorityName = role.getAuthorityName();
				GrantedAuthorityImpl grantedAuthority = new GrantedAuthorityImpl(
						authorityName);
				auths.add(grantedAuthority);
			}

			// Only the first boolean comes from the status check; the other three are fixed true.
			SystemUser user = new SystemUser(username, password, enable, true,
					true, true, auths, id, userRealName, isSys,lastLoginTime,userOrgAuthConfig,userETLDate);
			System.out.println("this is login user:" + user);
			return user;
		} else {
			throw new UsernameNotFoundException(username);
		}
	}

}
