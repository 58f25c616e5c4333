/*
 * Handles AJAX requests that create, copy, rename and delete portal themes. Each request is
 * answered through jsonForward with a map holding either an error message or a url to reload. Each
 * public method looks up PortalThemeService from the web application context of the request's
 * servlet context and stores it in the shared portalThemeService field before using it. addTab
 * reads tab_id and op to choose between editing an existing theme, saving a copy of it, or
 * creating a new one with a two-column layout.
 */
package org.rallenex.framework.core.oth.web;

import java.util.Map;

import net.simpleframework.web.page.IForward;
import net.simpleframework.web.page.component.ComponentParameter;
import net.simpleframework.web.page.component.base.ajaxrequest.AbstractAjaxRequestHandle;

import org.rallenex.framework.core.oth.entity.PortalTheme;
import org.rallenex.framework.core.oth.service.PortalThemeService;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 门户方案action
 * 
 * 
 */
public class PortalThemeAction extends AbstractAjaxRequestHandle {

	protected PortalThemeService portalThemeService;

	/**
	 * 添加Tab
	 * 
	 * @param compParameter
	 * @return
	 */
	public IForward addTab(ComponentParameter compParameter) throws Exception {
		String tab_name = compParameter.getRequestParameter("tab_name");
		String tab_type = compParameter.getRequestParameter("tab_type");
		String tab_description = compParameter.getRequestParameter("tab_description");
		final String forward = "/jsp/portal/portal_theme.action";
		ApplicationContext factory = WebApplicationContextUtils.getWebApplicationContext(compParameter.getServletContext());
		portalThemeService = factory.getBean(PortalThemeService.class);
		String tab_id = compParameter.getRequestParameter("tab_id");
		String op = compParameter.getRequestParameter("op");

		// A non-empty tab_id means the request starts from an existing theme. That theme must
		// exist; otherwise the error map is returned and nothing is saved.
		if (tab_id != null && !tab_id.equals("")) {
			PortalTheme portalTheme = portalThemeService.get(tab_id);
			if (portalTheme == null) {
				return jsonForward(compParameter, new JsonCallback() {
					@Override
					public void doAction(Map<String, Object> json) {
						json.put("error", "门户方案不存在");
					}
				});
			}
			// 编辑时直接修改原tab，否则生成副本
			if (op != null && op.equals("edit")) {
				portalTheme.setName(tab_name);
				portalTheme.setRemark(tab_description);
				portalThemeService.save(portalTheme);
			} else {
				// The copy keeps the loaded layout and other fields and changes only id, type,
				// name and remark. The edit branch above leaves the stored type untouched.
				portalTheme.setId(null);
				portalTheme.setPortalType(tab_type);
				portalTheme.setName(tab_name);
				portalTheme.setRemark(tab_description);
				portalThemeService.save(portalTheme);
			}
		} else {
			PortalTheme portalTheme = new PortalTheme();
			portalTheme.setPortalType(tab_type);
			portalTheme.setName(tab_name);
			portalTheme.setRemark(tab_description);
			// New themes start with a draggable layout of two columns, 40% and 60% wide.
			portalTheme.setLayout("<?xml version=\"1.0\" encoding=\"UTF-8\"?><portal draggable=\"true\"><column width=\"40%\"></column><column width=\"60%\"></column></portal>");
			portalThemeService.save(portalTheme);
		}
		
		// Every path that saved something ends by sending the theme page url back to the client.
		return jsonForward(compParameter, new JsonCallback() {
			@Override
			public void doAction(Map<String, Object> json) {
				json.put("url", "/jsp/portal/portal_theme.action");
			}
		});
	}

	public IForward delTab(ComponentParameter compParameter) throws Exception {
		final String tab_id = compParameter.getRequestParameter("tab_id");
		final String forward = "/jsp/portal/portal_theme.action";
		ApplicationContext factory = WebApplicationContextUtils.getWebApplicationContext(compParameter.getServletContext());
		portalThemeService = factory.getBean(PortalThemeService.class);
		final PortalTheme portalTheme = portalThemeService.get(tab_id);
		return jsonForward(compParameter, new JsonCallback() {
			@Override
			public void doAction(Map<String, Object> json) {
				// A loaded theme whose type is non-null and not "2" is refused. Type "2", a null
				// type or a theme that was not found all reach the delete branch.
				if (portalTheme != null && portalTheme.getPortalType() != null && !portalTheme.getPortalType().equals("2")) {
					json.put("error", "类型为系统内部方案或用户默认方案的门户方案不能删除");
				}else{
					// The delete is performed inside doAction, so it runs only when jsonForward
					// invokes the callback.
					portalThemeService.delete(tab_id);
					json.put("url", forward);
				}
			}
		});
	}

}
