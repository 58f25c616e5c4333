/*
 * A Quartz job that looks up the rcaGradeTaskService bean in the Spring context and, by
 * reflection, calls the method named by targetMethod with the job data entry planId as its single
 * String argument. The setters let Spring's QuartzJobBean fill the properties from job data before
 * executeInternal runs.
 */
package org.rallenex.framework.core.quartz.job;

import java.lang.reflect.Method;
import java.util.Map;

import org.rallenex.framework.core.base.utils.spring.SpringContextHolder;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class GradTaskJobBean extends QuartzJobBean {
	
	private String targetObject;
	private String targetMethod;
	
	private static final Logger LOG = LoggerFactory.getLogger(GradTaskJobBean.class);
		
	protected void executeInternal(JobExecutionContext jobExecutionContext)
			throws JobExecutionException {
		try {
			LOG.error("execute {} >>>>>>>>>>>>>>>>",targetObject);
			ApplicationContext applicationContext = SpringContextHolder.getApplicationContext();
			Object targetObj = applicationContext.getBean("rcaGradeTaskService");		
			
			Map<String,String> jobDataMap = jobExecutionContext.getJobDetail().getJobDataMap(); //获取参数
			
			// A job data map with fewer than three entries stops the run. The exception thrown
			// here is caught by the outer handler and rethrown, wrapped.
			if (jobDataMap.size()<3) {
				LOG.error("no parameters");
				throw new JobExecutionException("no parameters"); 
			}
			String planId = jobDataMap.get("planId");
			Method method = null;
			// Only SecurityException and NoSuchMethodException are logged and swallowed, so a
			// missing method ends the run quietly. Errors raised by the invoked method itself
			// reach the outer catch and fail the job.
			try {
				method = targetObj.getClass().getMethod(targetMethod, new Class[] {String.class});
				method.invoke(targetObj, new Object[] {planId});
			} catch (SecurityException e) {
				LOG.error("execute {} errors {}",targetMethod,e);
			} catch (NoSuchMethodException e) {
				LOG.error("no method {} errors {}",targetMethod,e);
			}
		}catch(Exception e) {
			LOG.error("stop job {}",e);
			throw new JobExecutionException(e);
		}
	}

	public void setTargetObject(String targetObject) {
		this.targetObject = targetObject;
	}
	
	public void setTargetMethod(String targetMethod) {
		this.targetMethod = targetMethod;
	}

}
