package org.rallenex.framework.core.x27.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import net.simpleframework.web.page.GetSession;

public class LoginFilter implements Filter {
	public void destroy() {

	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		GetSession.setSession(req.getSession());
		String userId = "";
		if (req.getSession() != null
				&& req.getSession().getAttribute("UserId") != null) {
			userId = req.getSession().getAttribute("UserId").toString();
		}
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		String uri = httpServletRequest.getServletPath();
		if (httpServletRequest.getPathInfo() != null) {
			uri = uri + httpServletRequest.getPathInfo();
		}
		if (!userId.equals("")) {// 判断用户是否已经登录，如果是则不启动Filter操作
			chain.doFilter(request, response);
		} else {
			if (uri.indexOf("login") != -1 || uri.indexOf("createVerificationCode") != -1
					|| uri.indexOf("checkImgCode") != -1
					|| uri.indexOf("j_spring_security_check") != -1
					|| uri.indexOf("index") != -1  // 首页跳转
					|| uri.indexOf("/css/") != -1 // 允许特定文件下的资源可以直接访问
					|| uri.indexOf("/common/") != -1 || uri.indexOf("/js/") != -1
					|| uri.indexOf("/images/") != -1
					|| uri.indexOf("/jsp/ext3/") != -1 // 针对部分页面
					 || uri.indexOf("/default/") != -1
					 || uri.indexOf("/noRight.action") != -1
					 || uri.indexOf("downLoadFirefox.action") != -1
					 || uri.indexOf("checkLogin.action") != -1
					 || uri.indexOf("simple_zh_CN.js") != -1
					 || uri.indexOf("simple.js") != -1
					|| uri.indexOf("prototype.js") != -1
					|| uri.indexOf("effects.js") != -1 || uri.indexOf("core.js") != -1) {
				chain.doFilter(request, response);
			} else {
				RequestDispatcher dispatcher = request
						.getRequestDispatcher("/login.action");
				dispatcher.forward(request, response);
			}
		}
	}

	public void init(FilterConfig config) throws ServletException {
	}
}
