/*
 * Makes Spring's details source build MyWebAuthenticationDetails for each request instead of its
 * default details class.
 */
package org.rallenex.framework.core.x27.support;

import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;

public class MyWebAuthenticationDetailsSource extends
		WebAuthenticationDetailsSource {
	public MyWebAuthenticationDetailsSource() {
		super.setClazz(MyWebAuthenticationDetails.class);
	}

}
