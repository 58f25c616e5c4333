package org.rallenex.framework.core.x27.support;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.authentication.WebAuthenticationDetails;

/**
 * Login details that MyWebAuthenticationDetailsSource builds from the login request; they keep the
 * remote address and session id that WebAuthenticationDetails reads from it.
 */
public class MyWebAuthenticationDetails extends WebAuthenticationDetails {

	private static final long serialVersionUID = 1L;

	/**
	 * WebAuthenticationDetailsSource creates the details through this constructor.
	 */
	public MyWebAuthenticationDetails(HttpServletRequest request) {
		super(request);
	}

}
