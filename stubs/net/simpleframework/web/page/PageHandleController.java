// Stand-in for the part of the simpleframework web framework (not served by any registry) that
// called, by name, the handler methods its pages declared: an ajax request's method taking a
// ComponentParameter (such as PortalThemeAction.addTab/delTab) and a page load's method filling the
// page's data binding (such as PortalThemePageLoad.tabEdit). The pages that named them are not in
// the repository, so the request names the handler class and method. PortalThemeAction copies a tab
// by clearing the id of the entity it read and saving it, which needs that entity detached: so an
// ajax handler runs without the request's Hibernate session (the open-session-in-view filter's),
// and each service call it makes has a session of its own.
package net.simpleframework.web.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.simpleframework.web.AbstractTitleAwarePageLoad;
import net.simpleframework.web.page.component.ComponentParameter;
import net.simpleframework.web.page.component.base.ajaxrequest.AbstractAjaxRequestHandle;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.support.WebApplicationContextUtils;

@Controller
public class PageHandleController {

	/** Calls handleMethod(ComponentParameter) of the ajax request handler handleClass and writes its answer. */
	@RequestMapping("simpleframework/ajax.action")
	public void ajax(@RequestParam String handleClass, @RequestParam String handleMethod, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Object handle = handle(handleClass, AbstractAjaxRequestHandle.class);
		SessionFactory sessionFactory = WebApplicationContextUtils.getRequiredWebApplicationContext(
				request.getServletContext()).getBean(SessionFactory.class);
		Object session = TransactionSynchronizationManager.unbindResourceIfPossible(sessionFactory);
		try {
			IForward forward = (IForward) handle.getClass().getMethod(handleMethod, ComponentParameter.class)
					.invoke(handle, new ComponentParameter(request));
			write(response, forward.getResponseText());
		} finally {
			if (session != null) {
				TransactionSynchronizationManager.bindResource(sessionFactory, session);
			}
		}
	}

	/** Calls handleMethod of the page-load handler handleClass and writes the data binding it filled. */
	@RequestMapping("simpleframework/pageload.action")
	public void pageLoad(@RequestParam String handleClass, @RequestParam String handleMethod, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Object handle = handle(handleClass, AbstractTitleAwarePageLoad.class);
		Map<String, Object> dataBinding = new LinkedHashMap<String, Object>();
		handle.getClass().getMethod(handleMethod, PageParameter.class, Map.class, List.class, List.class, List.class)
				.invoke(handle, new PageParameter(request), dataBinding, new ArrayList<String>(), new ArrayList<String>(),
						new ArrayList<String>());
		write(response, JSONObject.fromObject(dataBinding).toString());
	}

	/** A new instance of the named class, which must be a handler of the given kind. */
	private static Object handle(String className, Class<?> kind) throws Exception {
		Class<?> c = Class.forName(className, false, PageHandleController.class.getClassLoader());
		if (!kind.isAssignableFrom(c)) {
			throw new IllegalArgumentException(className);
		}
		return c.newInstance();
	}

	private static void write(HttpServletResponse response, String text) throws Exception {
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(text);
	}
}
