/*
 * Holds mail server, login, addressing and message settings, filled through its setters.
 */
package org.rallenex.framework.core.mail;

/**
 * 邮件发送设置: 服务器、认证、收发地址与内容.
 */
public class MailSenderInfo {

	private String mailServerHost;
	/**
	 * The port is kept as text, not as a number.
	 */
	private String mailServerPort;
	private boolean validate;
	/**
	 * userName and password are for servers that need authentication.
	 */
	private String userName;
	private String password;
	private String fromAddress;
	/**
	 * A single recipient string.
	 */
	private String toAddress;
	private String subject;
	private String content;

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	/** 是否需要身份验证 */
	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
