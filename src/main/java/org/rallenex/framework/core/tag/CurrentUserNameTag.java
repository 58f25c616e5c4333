/*
 * JSP tag that includes its body and then, at the end tag, writes the real name of the current
 * Spring Security principal when it is a SystemUser, or an empty string for any other principal.
 */
package org.rallenex.framework.core.tag;

import javax.servlet.jsp.tagext.TagSupport;

import org.rallenex.framework.core.x27.entity.SystemUser;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Title: CurrentUserNameTag
 * 当前登录用户的名字
 */
public class CurrentUserNameTag extends TagSupport {
	private static final long serialVersionUID = 8830049186705213116L;

	public CurrentUserNameTag() {
		super();
	}

	@Override
	public int doStartTag() {
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() {
		String username = "";
		Object o = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		if (o instanceof SystemUser) {
			username = ((SystemUser) o).getUserRealName();
		} else {
			username = "";
		}
		
		TagUtils.pageContextWrite(pageContext, username);
		
		return EVAL_PAGE;
	}
	
}
