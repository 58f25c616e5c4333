/*
 * Turns a Spring Security login failure into a Chinese prompt for the login page. When the
 * exception has a message, the handler switches the base class to forward mode and maps the
 * message to a prompt by substring. It then stores the prompt as the request attribute
 * REQUEST_MESSAGE and lets the base class send the user to its failure URL.
 */
package org.rallenex.framework.core.x27.interceptor;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

public class MySimpleUrlAuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {
	
	/**
	 * LoginMessage tests these fragments in the order USER_NOT_EXITS, USER_IS_LOCK,
	 * PASSWORD_ERROR, OUT_MAX_SESSION, and the first one found wins.
	 */
	private final static  String USER_NOT_EXITS="UserDetailsService returned null, which is an interface contract violation";
	private final static  String USER_IS_LOCK="Lock";
	private final static  String PASSWORD_ERROR="坏的凭证";
	private final static  String OUT_MAX_SESSION="允许的最大会话数量";
	
	/**
	 * 解析错误信息
	 */
	public String LoginMessage(AuthenticationException auth) {
		// A message that contains none of the fragments is returned unchanged, so unknown failures
		// still show their original text.
		String message = auth.getMessage();
		if (message.indexOf(USER_NOT_EXITS) > -1) {
			message = "该用户不存在,请重新输入!";
		} else if (message.indexOf(USER_IS_LOCK) > -1) {
			message = "该用户被锁定,请联系管理员!";
		} else if (message.indexOf(PASSWORD_ERROR) > -1) {
			message = "用户名或密码错误,请重新输入!";
		} else if (message.indexOf(OUT_MAX_SESSION) > -1) {
			message = "该用户己登录,请注销后再登入!";
		}
		return message;
	}

	
   

	@Override
	public void onAuthenticationFailure(HttpServletRequest request,HttpServletResponse response, AuthenticationException exception)
			throws IOException,ServletException {
		
		 // 使用forward
		String message = exception.getMessage();	
		if(message!=null){
			// A forward keeps the same request, so the attribute set below is still readable on
			// the failure page; a redirect would lose it. The flag stays set on the handler, so
			// later failures also forward.
			this.setUseForward(true);
			request.setCharacterEncoding("UTF-8");
			//得到错误提示信息
			message=LoginMessage(exception);
			request.setAttribute("REQUEST_MESSAGE", message);
		}
		
		super.onAuthenticationFailure(request, response, exception);
	}
	
 
 
}
