/*
 * Turns a failed Spring Security login into a JSON reply. The exception message is matched by
 * substring against four known fragments and swapped for a fixed user-facing text. The result is
 * then wrapped in a LoginStatus and written with Jackson straight to the response stream.
 */
package org.rallenex.framework.core.x27.support;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;
import org.rallenex.framework.core.entity.LoginStatus;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

public class LoginFailureHandler implements AuthenticationFailureHandler {
	private static final String USER_NOT_EXITS = "UserDetailsService returned null, which is an interface contract violation";
	private static final String USER_IS_LOCK = "Lock";
	private static final String PASSWORD_ERROR = "坏的凭证";
	private static final String OUT_MAX_SESSION = "允许的最大会话数量";

	/**
	 * Checks the fragments in a fixed order and the first match wins. A message matching none of
	 * them is returned unchanged, and a non-null message is expected since indexOf is called on it
	 * directly.
	 */
	public String LoginMessage(AuthenticationException auth) {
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
	public void onAuthenticationFailure(HttpServletRequest request,
			HttpServletResponse response, AuthenticationException auth)
			throws IOException, ServletException {
		ObjectMapper mapper = new ObjectMapper();
		LoginStatus status = new LoginStatus(false, false, null, LoginMessage(auth));
		OutputStream out = response.getOutputStream();
		// Writes straight to the raw output stream; no status code or content type is set here.
		mapper.writeValue(out, status);

	}

}
