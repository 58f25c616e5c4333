/*
 * Method interceptor that wraps each intercepted call, fills an OperLog with the method's first
 * RequestMapping path and the current user's IP, id and name from SpringSecurityUtils, and saves
 * it through OperLogService after the call. Methods named login or config pass through unlogged,
 * and initBinder runs unlogged with its exceptions turned into a null return.
 */
package org.rallenex.framework.core.base.utils;

import java.lang.reflect.Method;
import java.util.Date;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils;
import org.rallenex.framework.core.sys.entity.OperLog;
import org.rallenex.framework.core.sys.service.OperLogService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 *  AOP 环绕通知，记录操作日志
 *
 */
public class AfterAdvice implements MethodInterceptor {
	private static final Logger logger = Logger.getLogger(AfterAdvice.class);
	
	@Autowired
	private OperLogService tsysOperLogService;
	private String login = "login"; 
	private String config = "config"; 
	private String initBinder = "initBinder"; 

	public Object invoke(MethodInvocation invo) throws Throwable {
		OperLog ts = new OperLog();
		Method method = invo.getMethod();
		RequestMapping anno = method.getAnnotation(RequestMapping.class);
		// The first mapping path becomes the function name, e.g. {"/user/list"} gives
		// "/user/list"; with no annotation or an empty path list the fixed placeholder text stays.
		String defaultMessage = "无RequestMapping";
		if (anno != null && anno.value().length > 0) {
			defaultMessage = anno.value()[0];
		}
		ts.setLogStatus("0");//0 失败
		ts.setFuncName(defaultMessage);
		// Login and config calls go straight to the target method without logging.
		if(login.equals(method.getName()) || config.equals(method.getName())) { 
			return invo.proceed();
		}
		Object returnObject = null;
		// An Exception from initBinder is logged and replaced by a null return instead of being
		// rethrown, while an Error still propagates.
		if(initBinder.equals(method.getName())) {
			try{
				returnObject = invo.proceed();
				return returnObject;
			} catch(Exception e){
				logger.error("Exception", e);
				return null;
			}
		}
		ts.setClientIp(SpringSecurityUtils.getCurrentUserIp());
		ts.setUserId(SpringSecurityUtils.getCurrentUserId());
		ts.setUserName(SpringSecurityUtils.getCurrentUserName());
		String ctrl = method.getDeclaringClass().getSimpleName();
		ts.setOperDesc("调用" + ctrl + "中" + method.getName() + "方法 ");
		ts.setOperTime(new Date());
		// Exactly one log record is saved per call. A target Exception is recorded with status "0"
		// and then rethrown to the caller; an Error skips logging and propagates.
		try {
			returnObject = invo.proceed();
			ts.setOperStatus("1");//1 成功
			tsysOperLogService.save(ts);
		} catch(Exception e) {
			logger.error("Exception", e);
			ts.setOperStatus("0");//0 失败
			String eMsg = e.toString();
			ts.setExceptionMsg(eMsg);
			tsysOperLogService.save(ts);
			throw e;
		}
		return returnObject;
	}
	/**
	 * 注入操作日志业务层接口
	 * 
	 * tsysOperLogService
	 */
	public void setOperLogService(OperLogService tsysOperLogService) {
		this.tsysOperLogService = tsysOperLogService;
	}
}
