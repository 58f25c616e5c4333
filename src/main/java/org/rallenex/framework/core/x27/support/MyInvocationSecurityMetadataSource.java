/*
 * Gives Spring Security the authorities a request needs by reading every enabled resource and its
 * linked authority names from the database on each call, with no caching. The request path,
 * without its query string, is tested against each resource pattern, and every matching row adds
 * its authority.
 */
package org.rallenex.framework.core.x27.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.util.AntPathMatcher;

/**
 * 资源与权限的对应: 请求地址匹配某个启用资源的地址(可含Ant通配符)时, 需要与该资源关联的权限之一.
 * 不属于任何资源的地址不受限制.
 */
public class MyInvocationSecurityMetadataSource implements FilterInvocationSecurityMetadataSource {

	private static final String SQL = "select r.resource_string, a.authority_name from t_x27_resources r"
			+ " join t_x27_authorities_resources ar on ar.resource_id = r.id"
			+ " join t_x27_authorities a on a.id = ar.authority_id where r.enabled = 1 and r.resource_string is not null";

	private final AntPathMatcher matcher = new AntPathMatcher();

	@Autowired
	private JdbcTemplate jdbcTemplate;

	public Collection<ConfigAttribute> getAttributes(Object object) {
		String url = ((FilterInvocation) object).getRequestUrl();
		int query = url.indexOf('?');
		if (query > -1) {
			url = url.substring(0, query);
		}
		List<ConfigAttribute> attributes = new ArrayList<ConfigAttribute>();
		// JdbcTemplate row maps ignore key case, so the upper-case keys also match lower-case
		// column labels.
		for (Map<String, Object> row : jdbcTemplate.queryForList(SQL)) {
			String pattern = ((String) row.get("RESOURCE_STRING")).trim();
			if (!pattern.startsWith("/")) {
				pattern = "/" + pattern;
			}
			if (matcher.match(pattern, url)) {
				attributes.add(new SecurityConfig((String) row.get("AUTHORITY_NAME")));
			}
		}
		return attributes.isEmpty() ? null : attributes;
	}

	/**
	 * Null tells the security interceptor there is no full attribute list to check at startup.
	 */
	public Collection<ConfigAttribute> getAllConfigAttributes() {
		return null;
	}

	public boolean supports(Class<?> clazz) {
		return FilterInvocation.class.isAssignableFrom(clazz);
	}
}
