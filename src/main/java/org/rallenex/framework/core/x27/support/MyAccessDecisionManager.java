/*
 * Grants access when the user holds any one of the roles configured for the requested resource,
 * and throws AccessDeniedException otherwise. A null attribute collection lets every request
 * through. Both supports methods return true, so it accepts any attribute and any secured object
 * type.
 */
package org.rallenex.framework.core.x27.support;

import java.util.Collection;
import java.util.Iterator;

import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

public class MyAccessDecisionManager implements AccessDecisionManager {

	@Override
	public void decide(Authentication authentication, Object object,
			Collection<ConfigAttribute> configAttributes)
			throws AccessDeniedException, InsufficientAuthenticationException {
		if (configAttributes == null) {
			return;
		}
		System.out.println("Url连接：" + object.toString());
		Iterator<ConfigAttribute> ite = configAttributes.iterator();
		while (ite.hasNext()) {
			ConfigAttribute ca = ite.next();
			// Casts every attribute to SecurityConfig, so another ConfigAttribute type would raise
			// ClassCastException.
			String needRole = ((SecurityConfig) ca).getAttribute();

			for (GrantedAuthority ga : authentication.getAuthorities()) {// ga是用户所被赋予的权限
																			// needRole是访问相应的资源应有的权限
				if (needRole.equals(ga.getAuthority())) {
					return;
				}
			}
		}
		// Also reached for an empty attribute collection, so empty denies while null allows.
		throw new AccessDeniedException("no right");
	}

	@Override
	public boolean supports(ConfigAttribute attribute) {
		return true;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return true;
	}

}
