/*
 * Immutable login outcome with two flags, the username and an error message.
 */
package org.rallenex.framework.core.entity;

/**
 * 登录结果, 由登录失败处理器以JSON写回.
 */
public class LoginStatus {

	private final boolean loggedIn;
	private final boolean success;
	private final String username;
	private final String errorMessage;

	/**
	 * The argument order (success, then loggedIn) differs from the field order; both are booleans,
	 * so swapping them still compiles.
	 */
	public LoginStatus(boolean success, boolean loggedIn, String username, String errorMessage) {
		this.success = success;
		this.loggedIn = loggedIn;
		this.username = username;
		this.errorMessage = errorMessage;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getUsername() {
		return username;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
