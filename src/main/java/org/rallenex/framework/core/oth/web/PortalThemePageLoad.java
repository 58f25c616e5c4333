/*
 * Fills the data binding of a theme edit tab. tabEdit fetches PortalThemeService from the Spring
 * web application context on each call and keeps it in the field. It then loads the theme named by
 * tab_id and copies its fields plus an operation code into dataBinding.
 */
package org.rallenex.framework.core.oth.web;

import java.util.List;
import java.util.Map;

import net.simpleframework.web.AbstractTitleAwarePageLoad;
import net.simpleframework.web.page.PageParameter;

import org.rallenex.framework.core.oth.entity.PortalTheme;
import org.rallenex.framework.core.oth.service.PortalThemeService;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class PortalThemePageLoad extends AbstractTitleAwarePageLoad {
	protected PortalThemeService portalThemeService;
	
	public void tabEdit(PageParameter pageParameter,  Map<String, Object> dataBinding, List<String> visibleToggleSelector, List<String> readonlySelector,
			List<String> disabledSelector) {
		ApplicationContext factory = WebApplicationContextUtils.getWebApplicationContext(pageParameter.getServletContext());
		this.portalThemeService = factory.getBean(PortalThemeService.class);
		
		// tab_id holds a four-character operation code, one separator character and then the theme
		// id; for example, abcd_42 gives op abcd and id 42. Values shorter than five characters
		// throw. An unknown id leaves dataBinding unchanged.
		String tabId = pageParameter.getRequestParameter("tab_id");
		if (tabId != null && !tabId.equals("")) {
			String op = tabId.substring(0,4);
			tabId = tabId.substring(5);
			PortalTheme portalTheme = this.portalThemeService.get(tabId);
			if (portalTheme == null) {
				return;
			}
			dataBinding.put("tab_name", portalTheme.getName());
			dataBinding.put("tab_description", portalTheme.getRemark());
			dataBinding.put("tab_id", portalTheme.getId());
			dataBinding.put("tab_type", portalTheme.getPortalType());
			dataBinding.put("op", op);
		}
	}
}
