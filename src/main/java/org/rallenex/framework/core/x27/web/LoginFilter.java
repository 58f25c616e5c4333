/*
 * Lets a request through when the session holds a non-empty UserId. Without one, only
 * login-related actions, some resource folders and a few named scripts pass, and any other request
 * is forwarded to the login action. Before these checks, the current session is handed to
 * GetSession.
 */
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
		// getSession() with no argument creates a session when none exists, so one is always
		// registered.
		GetSession.setSession(req.getSession());
		String userId = "";
		if (req.getSession() != null
				&& req.getSession().getAttribute("UserId") != null) {
			userId = req.getSession().getAttribute("UserId").toString();
		}
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		// The path is the servlet path plus any path info, e.g. "/app" and "/a/b.action" give
		// "/app/a/b.action", split below into dir "/app/a/" and name "b.action".
		String uri = httpServletRequest.getServletPath();
		if (httpServletRequest.getPathInfo() != null) {
			uri = uri + httpServletRequest.getPathInfo();
		}
		if (!userId.equals("")) {// 判断用户是否已经登录，如果是则不启动Filter操作
			chain.doFilter(request, response);
		} else {
			String dir = uri.substring(0, uri.lastIndexOf('/') + 1);
			String name = uri.substring(uri.lastIndexOf('/') + 1);
			// Names match exactly or by prefix; folders match anywhere in the directory part.
			if (name.equals("login.action") || name.startsWith("createVerificationCode")
					|| name.startsWith("checkImgCode")
					|| name.startsWith("j_spring_security_check")
					|| name.equals("index.action")  // 首页跳转
					|| dir.indexOf("/css/") != -1 // 允许特定文件下的资源可以直接访问
					|| dir.indexOf("/common/") != -1 || dir.indexOf("/js/") != -1
					|| dir.indexOf("/images/") != -1
					|| dir.indexOf("/jsp/ext3/") != -1 // 针对部分页面
					 || dir.indexOf("/default/") != -1
					 || name.equals("noRight.action")
					 || name.equals("downLoadFirefox.action")
					 || name.equals("checkLogin.action")
					 || name.equals("simple_zh_CN.js")
					 || name.equals("simple.js")
					|| name.equals("prototype.js")
					|| name.equals("effects.js") || name.equals("core.js")) {
				chain.doFilter(request, response);
			} else {
				// A server-side forward, so the browser keeps the requested URL while the login
				// page is shown.
				RequestDispatcher dispatcher = request
						.getRequestDispatcher("/login.action");
				dispatcher.forward(request, response);
			}
		}
	}

	public void init(FilterConfig config) throws ServletException {
	}
}
