// Stand-in for net.simpleframework.web.page.component.ComponentParameter of the simpleframework
// web framework (not served by any registry): the request a page component is handling.
package net.simpleframework.web.page.component;

import javax.servlet.http.HttpServletRequest;

import net.simpleframework.web.page.PageParameter;

/**
 * Wraps the HTTP request sent by a page component, such as an ajax request.
 */
public class ComponentParameter extends PageParameter {

	public ComponentParameter(HttpServletRequest request) {
		super(request);
	}
}
