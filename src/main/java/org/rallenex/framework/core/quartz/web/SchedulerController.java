/*
 * Schedules one Quartz job per active KIBase or KIDef row. Each add method queries its rows
 * through a service, removes any job already registered under the same key through JobOperater,
 * and builds a JobDetail and a CronTrigger named after the row. It then gets a cron expression
 * from getCronExpress and schedules both on the Scheduler passed in. The cronExpress field is
 * shared state: setCronExpress can seed it, and each loop iteration overwrites it. As a result, a
 * row whose frequency matches no branch gets the expression left by the previous row.
 */
package org.rallenex.framework.core.quartz.web;

import java.util.List;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.quartz.job.JobOperater;
import org.rallenex.framework.core.quartz.job.KiTaskJobBean;
import org.rallenex.ki.entity.KIBase;
import org.rallenex.ki.entity.KIDef;
import org.rallenex.ki.service.KIBaseService;
import org.rallenex.ki.service.KIDefService;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

/**
 * Registers one Quartz cron job per matching KIBase and KIDef row. Every job runs
 * KiTaskJobBean, and the row id serves as both job group and job-name prefix.
 */
public class SchedulerController {

	private String cronExpress;

	private SchedulerFactoryBean schedulerFactory;

	private static final Logger LOGGER = Logger.getLogger(SchedulerController.class);

    @Autowired  
    private KIBaseService kiBaseService; 
    
    @Autowired  
    private KIDefService kiDefService; 
	 
	public void setSchedulerFactory(SchedulerFactoryBean schedulerFactory) {
		this.schedulerFactory = schedulerFactory;
	}

	public void init() throws Exception {

		System.out.println("############################### 添加跑批日志监控调度开始 ###########################");
		// The returned scheduler is not kept, and the add methods take their Scheduler as a
		// parameter instead.
		schedulerFactory.getScheduler();
		System.out.println("############################### 添加跑批日志监控调度完成 ###########################");
	}
	
	public void addKiBaseSchedule(Scheduler scheduler) throws Exception{
		String JOB_GROUP = "";
		// uuidStr stays empty, so each job and trigger name is the row id followed by "|", e.g. id
		// "A7" gives name "A7|" in group "A7".
		String uuidStr = "";
		String base_hsql = " from KIBase where baseType in(1,2) and statusKey=13 and hisFlag=1 and inputType in('DC01','DC02')";
		List<KIBase> kiBases = kiBaseService.search(base_hsql);
		for(KIBase base:kiBases){
			JOB_GROUP = base.getId();
			// Deleting first lets a re-run register the same key again, since Quartz rejects
			// scheduling a job whose key already exists.
			JobOperater.deleteJob(JOB_GROUP + "|" + uuidStr,JOB_GROUP);
			
			JobDetail jobDetail = new JobDetail(JOB_GROUP + "|" + uuidStr, JOB_GROUP, KiTaskJobBean.class);
			// 创建Trigger是通过CronTrigger类.
			jobDetail.setName(JOB_GROUP + "|" + uuidStr);
			CronTrigger cronTrigger = new CronTrigger(JOB_GROUP + "|" + uuidStr, JOB_GROUP);
			cronTrigger.setJobName(JOB_GROUP + "|" + uuidStr);
			cronTrigger.setJobGroup(JOB_GROUP);
			// A null etlDays throws NullPointerException on unboxing in every branch except DCF01.
			cronExpress = getCronExpress(base.getFrequency(),base.getEtlDays());
			System.out.println("##############" + JOB_GROUP + " ##############:" + cronExpress);
			cronTrigger.setCronExpression(cronExpress);
			// Checks that the trigger has its name, group and job reference before it is handed to
			// the scheduler.
			cronTrigger.validate();
			scheduler.scheduleJob(jobDetail, cronTrigger);
		}
	}
	
	public void addKiDefSchedule(Scheduler scheduler) throws Exception{
		String JOB_GROUP = "";
		String uuidStr = "";
		String def_hsql = " from KIDef where statusKey=13";
		List<KIDef> kiDefs = kiDefService.search(def_hsql);
		for(KIDef def:kiDefs){
			JOB_GROUP = def.getId();
			// Same delete-then-schedule sequence as for KIBase rows, keyed by the KIDef id.
			JobOperater.deleteJob(JOB_GROUP + "|" + uuidStr,JOB_GROUP);
			
			JobDetail jobDetail = new JobDetail(JOB_GROUP + "|" + uuidStr, JOB_GROUP, KiTaskJobBean.class);
			// 创建Trigger是通过CronTrigger类.
			jobDetail.setName(JOB_GROUP + "|" + uuidStr);
			CronTrigger cronTrigger = new CronTrigger(JOB_GROUP + "|" + uuidStr, JOB_GROUP);
			cronTrigger.setJobName(JOB_GROUP + "|" + uuidStr);
			cronTrigger.setJobGroup(JOB_GROUP);
			cronExpress = getCronExpress(def.getFrequency(),def.getEtlDays());
			System.out.println("##############" + JOB_GROUP + " ##############:" + cronExpress);
			cronTrigger.setCronExpression(cronExpress);
			cronTrigger.validate();
			scheduler.scheduleJob(jobDetail, cronTrigger);
		}
	}

	public void setCronExpress(String cronExpress) {
		this.cronExpress = cronExpress;
	}
	
	 /**
	  * Frequency DCF01 daily, DCF02 weekly, DCF04 monthly, DCF05 quarterly, DCF06 half-yearly, DCF07
	  * yearly; any other returns the cronExpress field unchanged. Also called from the scheduling
	  * loops, where the field holds the last expression set.
	  */
	 public String getCronExpress(String frequency,Integer etlDays){ 
		   // Starts from the field, which is what is returned when the frequency matches no branch
		   // or etlDays falls outside every band.
		   String cronExpress = this.cronExpress;
		   if("DCF01".equals(frequency)){ 
		    cronExpress = "0 0 0 ? * 1-7"; //每日
		   }else if("DCF02".equals(frequency)){  
		    // Quartz numbers weekdays 1 (Sunday) to 7, so etlDays 0 becomes weekday 1 and etlDays
		    // 6 becomes weekday 7.
		    cronExpress = "0 0 0 ? * "+(etlDays+1); //每周
		   }else if("DCF04".equals(frequency)){  
		    // Day-of-month starts at 1, so etlDays 0 maps to day 1, and etlDays 15 gives "0 0 0 15
		    // 1-12 ?".
		    cronExpress = "0 0 0 "+(etlDays==0?1:etlDays)+" 1-12 ?"; //每月
		   }else if("DCF05".equals(frequency)){
			   for(int i=0;i<3;i++){
					// 30-day bands choose the starting month: etlDays 45 falls in band i=1, giving
					// day 15 and "0 0 0 15 2/3 ?". Values of 90 or more match no band.
					if((i)*30<= etlDays && etlDays<(i+1)*30){ 
						cronExpress = "0 0 0 "+(etlDays-(i)*30==0?1:etlDays-(i)*30)+" "+(i+1)+"/3 ?"; //每季度
						break;
					}
					
				} 
		   }else if("DCF06".equals(frequency)){ 
			   for(int i=0;i<6;i++){
					if((i)*30<= etlDays && etlDays<(i+1)*30){ 
						// Example: etlDays 30 falls in band i=1, and its remainder 0 becomes day
						// 1, giving "0 0 0 1 2/6 ?".
						cronExpress = "0 0 0 "+(etlDays-(i)*30==0?1:etlDays-(i)*30)+" "+(i+1)+"/6 ?"; //每六月
						break;
					}
					
				} 
		   }else if("DCF07".equals(frequency)){
			   for(int i=0;i<12;i++){
					if(i*30<= etlDays && etlDays<(i+1)*30){ 
						// Example: etlDays 200 falls in band i=6, giving day 20 of month 7: "0 0 0
						// 20 7 ?".
						cronExpress = "0 0 0 "+(etlDays-(i)*30==0?1:etlDays-(i)*30)+" "+(i+1)+" ?"; //每年
						break;
					}
					
				}
		   }
		   return cronExpress;
	 }
	
}
