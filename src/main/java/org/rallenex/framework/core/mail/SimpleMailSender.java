package org.rallenex.framework.core.mail;

/**
 * 邮件发送器. 调用方只创建它而不发送邮件, 故尚无发送方法.
 */
public class SimpleMailSender {

}
