/*
 * JSP tag that includes its body and then, at the end tag, writes the current Spring Security
 * principal's isSys value into the page; any principal that is not a SystemUser produces 0.
 */
package org.rallenex.framework.core.tag;

import javax.servlet.jsp.tagext.TagSupport;

import org.rallenex.framework.core.x27.entity.SystemUser;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Title: CurrentUserIsSysTag
 * 当前登录用户是否为系统用户
 */
public class CurrentUserIsSysTag extends TagSupport {
	private static final long serialVersionUID = 8830049186705213116L;

	public CurrentUserIsSysTag() {
		super();
	}

	@Override
	public int doStartTag() {
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() {
		String isSys = "0";

		Object o = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		if (o instanceof SystemUser) {
			isSys = ((SystemUser) o).getIsSys();
		}
		TagUtils.pageContextWrite(pageContext, isSys);

		return EVAL_PAGE;
	}
	
}
