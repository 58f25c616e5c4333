/*
 * Before-advice that logs at info level the current time and the advised method's name ahead of
 * each call; the arguments and target object are ignored.
 */
package org.rallenex.framework.core.base.utils;

import java.lang.reflect.Method;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.aop.MethodBeforeAdvice;

/**
 *  AOP 前置通知，记录被调用的方法
 *
 */
public class BeforeAdvice implements MethodBeforeAdvice {
	private static final Logger logger = Logger.getLogger(BeforeAdvice.class);

	@Override
	public void before(Method method, Object[] args, Object arg2) throws Throwable {
		logger.info("系统日志：" + new Date() + ":" + "调用了" + method.getName() + "方法");
	}
}
