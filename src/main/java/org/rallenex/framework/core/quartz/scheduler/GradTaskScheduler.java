/*
 * Schedules one-shot Quartz grading jobs for a plan through the Spring-managed scheduler. addJob
 * builds a job named planId plus GRADE_TASK_JOB_NAME, whose data map carries a Spring bean id, a
 * method name and the planId for GradTaskJobBean. It binds that job to a cron trigger with a fixed
 * second, minute, hour, day, month and year, so the trigger fires at one moment only. delJob
 * removes a job by the same name pattern, so a plan's job has to be deleted before addJob can
 * register it again under that name. createToJob builds two such jobs at midnight, the second
 * spaceNum months after the first.
 */
package org.rallenex.framework.core.quartz.scheduler;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.utils.spring.SpringContextHolder;
import org.rallenex.framework.core.quartz.job.GradTaskJobBean;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.quartz.CronTriggerBean;
import org.springframework.scheduling.quartz.JobDetailBean;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.stereotype.Component;

/**
 * 类说明: 执行定时任务Bean
 */
@Component("gradTaskScheduler")
public class GradTaskScheduler {

	private static final Logger LOG = Logger
			.getLogger(GradTaskScheduler.class);

	/**
	 * 评分主任务名称
	 */
	public static final String GRADE_TASK_JOB_NAME = "JOB_TASK_GRADE";

	/**
	 * 评分主任务组
	 */
	public static final String GRADE_TASK_JOB_GROUP = "TASKGRADE_JOB_GROUP";

	/**
	 * 评分主任务触发器名称
	 */
	public static final String GRADE_TASK_TRIGGER_NAME = "TRIGGER_TASK_GRADE";
	/**
	 * 评分主任务触发器组
	 */
	public static final String GRADE_TASK_TRIGGER_GROUP = "TRIGGER_TRIGGER_GROUP";

	/**
	 * Spring factory for the scheduler bean qualified as quartzScheduler; every method here gets
	 * its Scheduler from it.
	 */
	@Autowired
	@Qualifier("quartzScheduler")
	private SchedulerFactoryBean factoryBean;
	
	

	public void delJob(String id){
		Scheduler sc = factoryBean.getScheduler();
		try {
			// The name must be built exactly as in addJob (id + GRADE_TASK_JOB_NAME in
			// GRADE_TASK_JOB_GROUP). Quartz deletes the job's triggers with it. If no job matches,
			// deleteJob returns false, which is ignored here.
			sc.deleteJob(id+GRADE_TASK_JOB_NAME, GRADE_TASK_JOB_GROUP);
		} catch (SchedulerException e) {
			LOG.error("del job error", e);
		}
	}

	/**
	 * 按计划时间添加计划任务
	 * @param taskExecuteDt
	 */
	public void addJob(String planId,Date taskExecuteDt, Integer yhDt,Integer spaceNum,String desc) {

		LOG.debug("###############-产生调度-##############");
		
		// A null or empty planId or a null date logs and returns without scheduling anything. A
		// null desc still works and is concatenated as the text "null".
		if(planId==null || "".equals(planId) || taskExecuteDt==null){
			LOG.error("###########planId is  {} ,taskExecuteDt is {} ###################");
			return ;
		}

		Scheduler sc = factoryBean.getScheduler();
		
		JobDetailBean jobDetailBean = new JobDetailBean();
		jobDetailBean.setName(planId+GRADE_TASK_JOB_NAME);
		jobDetailBean.setGroup(GRADE_TASK_JOB_GROUP);
		// Asks Quartz to run the job again if the scheduler goes down while the job is executing.
		jobDetailBean.setRequestsRecovery(true);
		// 指定自定义spring容器
		jobDetailBean.setApplicationContext(SpringContextHolder.getApplicationContext());
		// job描述
		jobDetailBean.setDescription("评分任务_"+desc);

		//参数
		Map<String ,String> jobDataAsMap= new HashMap<String, String>();
		// Bean id, method name and planId travel in the job data map so the job class can find its
		// target when it fires.
		jobDataAsMap.put("targetObject", "rcaGradeTaskService");//Spring Bean id
		jobDataAsMap.put("targetMethod", "addTaskJob");
		jobDataAsMap.put("planId", planId);
		jobDetailBean.setJobDataAsMap(jobDataAsMap);
		
		jobDetailBean.setJobClass(GradTaskJobBean.class);

		CronTriggerBean cronTriggerBean = new CronTriggerBean();
		// Trigger and job share the planId prefix, so each plan has at most one trigger of this
		// kind in GRADE_TASK_TRIGGER_GROUP.
		cronTriggerBean.setJobDetail(jobDetailBean);
		// trigger的名称
		cronTriggerBean.setName(planId+GRADE_TASK_TRIGGER_NAME);
		// trigger分组
		cronTriggerBean.setGroup(GRADE_TASK_TRIGGER_GROUP);
		// trigger描述
		cronTriggerBean.setDescription("评分任务触发器"+desc);
		
		try {
			
			//创建评分任务
			Calendar c = Calendar.getInstance();
			c.setTime(taskExecuteDt);
			
			
			// yhDt shifts the run date by whole days. A null value applies no shift, and a
			// negative value moves the date earlier.
			if(yhDt!=null){
				c.add(Calendar.DATE, yhDt);
			}
			
			// The job runs on the evening before the shifted date. Example: a date on day 1 of
			// month 3 with yhDt 5 becomes day 6, then day 5.
			c.add(Calendar.DATE, -1);
			
			int year = c.get(Calendar.YEAR);
			// Calendar months count from 0, while cron months count from 1.
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Cron fields are second, minute, hour, day, month, weekday and year. The example
			// above yields "0 50 23 5 3 ? <year>", which fires once at 23:50:00.
			StringBuffer cron = new StringBuffer("0 50 23 ");
			cron.append(day).append(" ").append(month).append(" ").append("?").append(" ").append(year);
			LOG.debug("cronTriggerBean cron is "+cron.toString());
			cronTriggerBean.setCronExpression(cron.toString());
							
			
			// Quartz rejects a job name that is already scheduled, and a trigger whose only fire
			// time has already passed. Both cases reach the SchedulerException branch below.
			sc.scheduleJob(jobDetailBean, cronTriggerBean);
			// Makes sure the scheduler is running so the new trigger can fire.
			sc.start();
			System.out.println("cronTriggerBean cron is "+cron.toString());
			
		} catch (ParseException e) {
			LOG.error("create parse job failure,errors is{}", e);
			// Failures are rethrown unchecked, so the caller sees that the plan was not scheduled.
			throw new RuntimeException(e);
		} catch (SchedulerException e) {
			LOG.error("schedule job failure,errors is{}", e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 创建两个评分任务，第二个在第一个之后spaceNum个月执行
	 * @param quartzScheduler
	 * @param taskExecuteDt
	 */
	@SuppressWarnings("unused")
	private void createToJob(Scheduler quartzScheduler,String planId,Date taskExecuteDt,Integer yhDt,Integer spaceNum){
			
			// The "_1" and "_2" suffixes keep this pair's names apart from the single job that
			// addJob creates for the same plan.
			JobDetailBean jobDetailBean = new JobDetailBean();
			jobDetailBean.setName(planId+"_1"+GRADE_TASK_JOB_NAME);
			jobDetailBean.setGroup(GRADE_TASK_JOB_GROUP);
			jobDetailBean.setRequestsRecovery(true);
			// 指定自定义spring容器
			jobDetailBean.setApplicationContext(SpringContextHolder.getApplicationContext());
			// job描述
			jobDetailBean.setDescription("评分任务详情");

			//参数
			Map<String ,String> jobDataAsMap= new HashMap<String, String>();
			jobDataAsMap.put("targetObject", "rcaGradeTaskService");//Spring Bean id
			jobDataAsMap.put("targetMethod", "addTaskJob");
			jobDataAsMap.put("planId", planId);
			jobDetailBean.setJobDataAsMap(jobDataAsMap);
			
			jobDetailBean.setJobClass(GradTaskJobBean.class);

			CronTriggerBean cronTriggerBean = new CronTriggerBean();
			cronTriggerBean.setJobDetail(jobDetailBean);
			// trigger的名称
			cronTriggerBean.setName(planId+"_1"+GRADE_TASK_TRIGGER_NAME);
			// trigger分组
			cronTriggerBean.setGroup(GRADE_TASK_TRIGGER_GROUP);
			// trigger描述
			cronTriggerBean.setDescription("评分任务触发器");
			

			// The second job reuses the first job's data map, so both call the same bean method
			// with the same planId.
			JobDetailBean jobDetailBean1 = new JobDetailBean();
			jobDetailBean1.setName(planId+"_2"+GRADE_TASK_JOB_NAME);
			jobDetailBean1.setGroup(GRADE_TASK_JOB_GROUP);
			jobDetailBean1.setRequestsRecovery(true);
			// 指定自定义spring容器
			jobDetailBean1.setApplicationContext(SpringContextHolder.getApplicationContext());
			// job描述
			jobDetailBean1.setDescription("评分任务详情");

			//参数
			jobDetailBean1.setJobDataAsMap(jobDataAsMap);

			
			jobDetailBean1.setJobClass(GradTaskJobBean.class);

			CronTriggerBean cronTriggerBean1 = new CronTriggerBean();
			cronTriggerBean1.setJobDetail(jobDetailBean1);
			// trigger的名称
			cronTriggerBean1.setName(planId+"_2"+GRADE_TASK_TRIGGER_NAME);
			// trigger分组
			cronTriggerBean1.setGroup(GRADE_TASK_TRIGGER_GROUP);
			// trigger描述
			cronTriggerBean1.setDescription("评分任务触发器");
			
			try {
				
					//创建评分任务
					Calendar c = Calendar.getInstance();
					c.setTime(taskExecuteDt);
					
					
					if(yhDt!=null){
						c.add(Calendar.DATE, yhDt);
					}
					
					c.add(Calendar.DATE, -1);
					
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH) + 1;
					int day = c.get(Calendar.DAY_OF_MONTH);
					// Same date arithmetic as addJob, but this trigger fires at 00:00:00 on that
					// day.
					StringBuffer cron = new StringBuffer("0 0 0 ");
					cron.append(day).append(" ").append(month).append(" ").append("?").append(" ").append(year);
					LOG.warn("cronTriggerBean cron is "+cron.toString());
					cronTriggerBean.setCronExpression(cron.toString());
									
					
					quartzScheduler.scheduleJob(jobDetailBean, cronTriggerBean);
					

					// spaceNum months are added to the first run date. Calendar clamps the day
					// when the target month is shorter; for example, day 31 plus one month in a
					// 30-day month gives day 30.
					c.add(Calendar.MONTH, spaceNum);
					year = c.get(Calendar.YEAR);
					month = c.get(Calendar.MONTH) + 1;
					day = c.get(Calendar.DAY_OF_MONTH);
					StringBuffer cron1 = new StringBuffer("0 0 0 ");
					cron1.append(day).append(" ").append(month).append(" ").append("?").append(" ").append(year);
					
					cronTriggerBean1.setCronExpression(cron1.toString());				
					// Unlike addJob, this method does not call start(), so the triggers fire only
					// once the scheduler is running.
					quartzScheduler.scheduleJob(jobDetailBean1, cronTriggerBean1);

			} catch (ParseException e) {
				LOG.error("create parse job failure,errors is{}", e);
				throw new RuntimeException(e);
			} catch (SchedulerException e) {
				LOG.error("create parse job failure,errors is{}", e);
				throw new RuntimeException(e);
			}	
	}

}
