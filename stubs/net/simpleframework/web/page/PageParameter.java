// Stand-in for net.simpleframework.web.page.PageParameter of the simpleframework web framework
// (not served by any registry): the request a page is being loaded for.
package net.simpleframework.web.page;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Wraps the HTTP request of the page being loaded.
 */
public class PageParameter {

	protected final HttpServletRequest request;

	public PageParameter(HttpServletRequest request) {
		this.request = request;
	}

	public ServletContext getServletContext() {
		return request.getServletContext();
	}

	/** The request parameter of this name, or null. */
	public String getRequestParameter(String name) {
		return request.getParameter(name);
	}
}
