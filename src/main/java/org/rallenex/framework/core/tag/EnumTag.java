/*
 * JSP tag that prints the values of the enumeration named by its enumCode attribute as a
 * JavaScript-style array of code and description pairs. doStartTag fetches the
 * enumerationsValueService bean from the web application context when none was set, and doEndTag
 * loads the values for enumCode and writes the array to the page.
 */
package org.rallenex.framework.core.tag;

import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.tagext.TagSupport;

import org.rallenex.framework.core.sys.entity.EnumerationsValue;
import org.rallenex.framework.core.sys.service.EnumerationsValueService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class EnumTag extends TagSupport {
	
	private static final long serialVersionUID = 8830049186705213116L;
	
	@Autowired
	private String enumCode;
	
	@Autowired
	private EnumerationsValueService enumerationsValueService;
	/**
	 * Held in a static field after the first lookup, so all later tag instances reuse the context
	 * found by the first one.
	 */
	private static WebApplicationContext webApplicationContext;
	protected WebApplicationContext getWebApplicationContext() {
		if (webApplicationContext == null) {
			webApplicationContext = WebApplicationContextUtils.getRequiredWebApplicationContext(super.pageContext.getServletContext());
		}
		return webApplicationContext;
	}
	public EnumTag() {
		super();
	}

	@Override
	public int doStartTag() {
		if (this.enumerationsValueService == null) {
			this.enumerationsValueService = (EnumerationsValueService) getWebApplicationContext().getBean("enumerationsValueService");
		}
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() {
		// Assert.notNull throws IllegalArgumentException when the enumCode attribute was never
		// set.
		Assert.notNull(enumCode,"enumCode\u4e0d\u80fd\u4e3a\u7a7a");
		// With values 1/A and 2/B the loop builds [,['1', 'A'],['2', 'B'], and removing index 1
		// gives [['1', 'A'],['2', 'B']]; an empty list yields [].
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		List<EnumerationsValue> list = this.enumerationsValueService.getEnumerationsValueByCode(enumCode);
        for (Iterator<EnumerationsValue> iter = list.iterator();iter.hasNext();) {
        	EnumerationsValue element = iter.next();
			sb.append(",['" + element.getValueCode() + "', '" + element.getDescription() + "']");
        }
        // 去掉第一个元素前多余的逗号
        if (list.size() > 0)
        	sb.deleteCharAt(1);
		sb.append("]");
		TagUtils.pageContextWrite(pageContext, sb.toString());
		return EVAL_PAGE;
	}
	public void setEnumCode(String enumCode) {
		this.enumCode = enumCode;
	}
	public void setEnumerationsValueService(
			EnumerationsValueService enumerationsValueService) {
		this.enumerationsValueService = enumerationsValueService;
	}
	
}
