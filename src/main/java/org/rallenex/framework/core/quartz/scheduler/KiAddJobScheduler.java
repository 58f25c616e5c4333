/*
 * Creates, replaces and removes Quartz cron jobs that run KiTaskJobBean for KI base items and KI
 * definitions, through the scheduler held by the Spring SchedulerFactoryBean. Each add method
 * loads its entity through a service and builds a job id of the form "<entity id>|<job name
 * constant>". It then builds a cron string with getCronExpress from the entity's frequency, ETL
 * day and a fixed time of day, deletes any earlier job under that id, and schedules a
 * JobDetailBean with a CronTriggerBean of the same name and group. The "type" entry in the job
 * data tells the job what to do: "0" is system collection of a base item, "1" is definition
 * collection, "2" is manual reporting and "3" is the due-date check. The delete methods rebuild
 * the same id and group pairs, so they must stay in step with the add methods.
 */
package org.rallenex.framework.core.quartz.scheduler;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.utils.spring.SpringContextHolder;
import org.rallenex.framework.core.omn.entity.Organization;
import org.rallenex.framework.core.omn.service.OrganizationService;
import org.rallenex.framework.core.quartz.job.KiTaskJobBean;
import org.rallenex.framework.core.util.DateUtil;
import org.rallenex.ki.entity.KIBase;
import org.rallenex.ki.entity.KIDef;
import org.rallenex.ki.service.KIBaseService;
import org.rallenex.ki.service.KIDefService;
import org.quartz.CronExpression;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.quartz.CronTriggerBean;
import org.springframework.scheduling.quartz.JobDetailBean;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.stereotype.Component;

/**
 * KI信息的运行JOB池，可动态向池里增加或是删除JOB
 */
@Component("kiAddJobScheduler")
public class KiAddJobScheduler {
	
	private String cronExpress;
	private static final Logger LOG = Logger.getLogger(KiAddJobScheduler.class);
	
	// JOB名称
	public static final String KRI_TASK_JOB_NAME = "JOB_TASK_KRIBASE";
	/**
	 * Each name is appended after the entity id and "|" to form the job and trigger name.
	 * Manual-report and system-collection jobs of one base item share KRI_TASK_JOB_NAME and differ
	 * only by group.
	 */
	public static final String CHECK_TASK_JOB_NAME = "JOB_TASK_KRICHECK";
	public static final String DEF_TASK_JOB_NAME = "JOB_TASK_KRIDEF";
	public static final String BASECOLL_TASK_JOB_NAME= "JOB_TASK_KRICHENGBAO";
	
	// JOB的分组名称与TRIGGER的分组名称
	private static final String KRI_TASK_JOB_GROUP = "TASK_JOB_KRIBASE";
	/**
	 * The CHENGBAO group holds manual-report jobs and the KRI group holds system-collection jobs,
	 * so one base id can sit in either group. The add methods therefore clear both.
	 */
	private static final String CHECK_TASK_JOB_GROUP = "TASK_JOB_KRICHECK";
	private static final String DEF_TASK_JOB_GROUP = "TASK_JOB_KRIDEF";
	private static final String CHENGBAO_TASK_JOB_GROUP= "TASK_JOB_KRICHENGBAO";
	
	// Trigger名称
	public static final String KRI_TASK_TRIGGER_NAME = "TRIGGER_GRADE_TASK";
	// 手工报送运行时间(0点)与报送检查运行时间(1点)
	public static final String ETL_BASE_CHENGBAO_TIME = "0 0 0";
	/**
	 * These strings are only the seconds, minutes and hours fields of a Quartz cron.
	 * getCronExpress or checkKiChengBaoSchedule appends the day, month, weekday and year fields.
	 */
	public static final String ETL_BASE_CHECK_TIME = "0 0 1";
	//系统基础数据项采集,按机构层级分别在19点、20点、21点运行
	public static final String ETL_BASE_SYS_LEV3_TiME = "0 0 19";
	/**
	 * addKiBaseSchedule picks one of these by organization level. Any level other than 3 or 2 gets
	 * the 21:00 time.
	 */
	public static final String ETL_BASE_SYS_LEV2_TiME = "0 0 20";
	public static final String ETL_BASE_SYS_LEV1_TiME = "0 0 21";
	// 系统关键指标采集
	public static final String ETL_DEF_SYS_TIME = "0 0 22";
	
	/**
	 * A scheduler is fetched from this factory on each call rather than kept in a field.
	 */
	@Autowired
	@Qualifier("quartzScheduler")
	private SchedulerFactoryBean factoryBean;
	@Autowired
	@Qualifier("kiBaseService")
	private KIBaseService kiBaseService;
	@Autowired
	@Qualifier("kiDefService")
	private KIDefService kiDefService;
    @Autowired
    @Qualifier("organizationService")
    private OrganizationService organizationService;
	/**
	 * 删除任务调度池里的JOB
	 * 
	 * @param id
	 */
	public void delJob(String id) {
		// Only the job in the system-collection group is removed. A manual-report job with the
		// same id lives in the CHENGBAO group and is left in place.
		Scheduler scheduler = factoryBean.getScheduler();
		try {
			// Quartz deleteJob also unschedules the job's triggers and returns false, rather than
			// throwing, when no such job exists.
			scheduler.deleteJob(id + "|" + KRI_TASK_JOB_NAME, KRI_TASK_JOB_GROUP);
		} catch (SchedulerException e) {
			LOG.error("del job error", e);
		}
	}
	public void deleteKiBasePersonJob(String baseId){
		// The entity is loaded only to read its id, which is then formatted exactly as in
		// addKiBaseDataPersonJob.
		KIBase base = (KIBase) kiBaseService.get(baseId);
		String JOB_ID = String.valueOf(base.getId()) +"|"+ KiAddJobScheduler.KRI_TASK_JOB_NAME;
		Scheduler scheduler = factoryBean.getScheduler();
		try {
			scheduler.deleteJob(JOB_ID, KiAddJobScheduler.CHENGBAO_TASK_JOB_GROUP);
		} catch (SchedulerException e) {
			LOG.error("schedule delete job failure,errors is{}",e);
		}
	}
	/**
	 * Mirrors deleteKiBasePersonJob, but removes the system-collection job that addKiBaseSchedule
	 * created in the KRI group.
	 */
	public void deleteKiBaseSysJob(String baseId) {
		KIBase base = (KIBase) kiBaseService.get(baseId);
		String JOB_ID = String.valueOf(base.getId())+"|"+ KiAddJobScheduler.KRI_TASK_JOB_NAME;
		Scheduler scheduler = factoryBean.getScheduler();
		try {
			scheduler.deleteJob(JOB_ID, KiAddJobScheduler.KRI_TASK_JOB_GROUP);
		} catch (SchedulerException e) {
			LOG.error("schedule delete job failure,errors is{}",e);
		}
	}
	
	public void deleteKiDefSysJob(String defId) {
		// Removes the job created by addKiDefSchedule, which uses the same DEF name and group.
		KIDef def = (KIDef) kiDefService.get(defId);
		String JOB_ID = String.valueOf(def.getId())+"|"+ KiAddJobScheduler.DEF_TASK_JOB_NAME;
		Scheduler scheduler = factoryBean.getScheduler();
		try {
			scheduler.deleteJob(JOB_ID, KiAddJobScheduler.DEF_TASK_JOB_GROUP);
		} catch (SchedulerException e) {
			LOG.error("schedule delete job failure,errors is{}",e);
		}
	}
	/**
	 * KIBase手工报送策略的job，运行到任务池里
	 * 
	 * @param baseId
	 *            (job的type=2 手工呈报)
	 * @throws Exception 
	 */
	public void addKiBaseDataPersonJob(String baseId) throws Exception {
		KIBase base =(KIBase)kiBaseService.get(baseId);
		// The first organization with the base item's org code is used. An empty result makes
		// get(0) throw IndexOutOfBoundsException before anything is scheduled.
		Organization local = (Organization) organizationService.search("from Organization where orgCode='"+base.getLocationKey().getOrgCode()+"'").get(0);
		Scheduler scheduler = factoryBean.getScheduler();
		String JOB_ID = String.valueOf(base.getId())  + "|" + KRI_TASK_JOB_NAME ;
		// 报送任务按提醒天数提前运行
		int remindDay=0;
		// A missing reminder count is treated as zero days of lead time.
		if(base.getReminderDays()!=null){
			remindDay=base.getReminderDays();
		}
		// The run day is moved earlier by the reminder days. For example, etlDays 10 with a
		// reminder of 3 gives 7, and for monthly frequency the cron is "0 0 0 7 * ?", which fires
		// at midnight on day 7.
		int etlDay=base.getEtlDays()-remindDay;
		String cronExpress=getCronExpress(base.getFrequency(),etlDay, ETL_BASE_CHENGBAO_TIME);
		// A bad expression stops here, before the old job is deleted.
		new CronExpression(cronExpress);
		// Both groups are cleared so that a base item keeps a single job, whether it was last set
		// up for collection or for manual reporting. A failure here is only logged and scheduling
		// still goes ahead.
		try {
			scheduler.deleteJob(JOB_ID, KiAddJobScheduler.CHENGBAO_TASK_JOB_GROUP);
			scheduler.deleteJob(JOB_ID, KiAddJobScheduler.KRI_TASK_JOB_GROUP);
		} catch (Exception e) {
			LOG.error("create parse job failure,errors is{}",e);
		}
		JobDetailBean bean = new JobDetailBean();
		bean.setName(JOB_ID);
		bean.setGroup(KiAddJobScheduler.CHENGBAO_TASK_JOB_GROUP);
		// Asks Quartz to re-execute the job if the scheduler instance stopped while it was
		// running.
		bean.setRequestsRecovery(true);
		bean.setDescription("KRI基础数据项手工呈报<"+base.getBaseName()+"/"+local.getOrgName()+">");
		// The job receives the base id as passed in, not the id read back from the entity.
		bean.getJobDataMap().put("id", baseId);
		bean.getJobDataMap().put("type","2");
		bean.setJobClass(KiTaskJobBean.class);
		CronTriggerBean cronTriggerBean = new CronTriggerBean();
		cronTriggerBean.setJobDetail(bean);
		cronTriggerBean.setName(JOB_ID);
        // The trigger description takes the org name from the location key, while the job
        // description uses the organization looked up above.
        cronTriggerBean.setDescription("KRI基础数据项手工呈报<"+base.getBaseName()+"/"+base.getLocationKey().getOrgName()+">");
		cronTriggerBean.setGroup(CHENGBAO_TASK_JOB_GROUP);
		try {
			// A job that still exists under the same name makes scheduleJob throw a
			// SchedulerException. That exception is logged, and the method returns normally.
			cronTriggerBean.setCronExpression(cronExpress);
			scheduler.scheduleJob(bean, cronTriggerBean);
		} catch (ParseException e) {
			LOG.error("create parse job failure,errors is{}",e);
		}catch(SchedulerException e){
			LOG.error("schedule job failure,errors is{}",e);
		}
	}

	/**
	 * 添加系统采集KRIBASE指标项
	 * 
	 * @param baseId
	 * @throws Exception
	 */
	public void addKiBaseSchedule(String baseId) throws Exception {
	    String timeCrons="";
		KIBase base =(KIBase)kiBaseService.get(baseId);
		Organization local = (Organization) organizationService.search("from Organization where orgCode='"+base.getLocationKey().getOrgCode()+"'").get(0);
		Scheduler scheduler = factoryBean.getScheduler();
		String JOB_ID = String.valueOf(base.getId()) + "|" + KRI_TASK_JOB_NAME ;
		// Organizations at level 3 are collected first, at 19:00, then level 2 at 20:00, then all
		// others at 21:00.
		if(local.getOrgLevel()==3){
			timeCrons=ETL_BASE_SYS_LEV3_TiME;
		}else if(local.getOrgLevel()==2){
			timeCrons=ETL_BASE_SYS_LEV2_TiME;
		}else{
			timeCrons=ETL_BASE_SYS_LEV1_TiME;
		}
		// ETL days are used unchanged here, with no reminder offset. For example, a level-2 daily
		// item gives "0 0 20 * * ?".
		String cronExpress=getCronExpress(base.getFrequency(), base.getEtlDays(), timeCrons);
		// A bad expression stops here, before the old jobs are deleted.
		new CronExpression(cronExpress);
		try {
			scheduler.deleteJob(JOB_ID, KiAddJobScheduler.CHENGBAO_TASK_JOB_GROUP);
			scheduler.deleteJob(JOB_ID, KiAddJobScheduler.KRI_TASK_JOB_GROUP);
		} catch (Exception e) {
			LOG.error("create parse job failure,errors is{}",e);
		}
		JobDetailBean bean = new JobDetailBean();
		bean.setName(JOB_ID);
		bean.setGroup(KiAddJobScheduler.KRI_TASK_JOB_GROUP);
		bean.setRequestsRecovery(true);
		// This job detail carries the Spring context from SpringContextHolder. The manual-report
		// and check jobs are built without it.
		bean.setApplicationContext(SpringContextHolder.getApplicationContext());
		bean.setDescription("KRI基础数据项系统采集<"+base.getBaseName()+"/"+base.getLocationKey().getOrgName()+">");
		bean.getJobDataMap().put("id", baseId);
		bean.getJobDataMap().put("type","0");
		bean.setJobClass(KiTaskJobBean.class);
		CronTriggerBean cronTriggerBean = new CronTriggerBean();
		cronTriggerBean.setJobDetail(bean);
		cronTriggerBean.setName(JOB_ID);
		cronTriggerBean.setGroup(KRI_TASK_JOB_GROUP);
		try {
			cronTriggerBean.setCronExpression(cronExpress);
			cronTriggerBean.setDescription("KRI基础数据项系统采集<"+base.getBaseName()+"/"+local.getOrgName()+">");
			scheduler.scheduleJob(bean, cronTriggerBean);
		} catch (ParseException e) {
			LOG.error("create parse job failure,errors is{}",e);
		}catch(SchedulerException e){
			LOG.error("schedule job failure,errors is{}",e);
		}
	}
	
	/**
	 * 系统采集KIDef定时JOB,按频度在晚上22点自动运行
	 * @param kiDefId
	 * @throws Exception 
	 */
	public void addKiDefSchedule(String kiDefId) throws Exception{
		KIDef kidef=(KIDef)kiDefService.get(kiDefId);
		// The definition jobs use their own name suffix and group, so their ids never collide with
		// base-item jobs.
		String JOB_ID = String.valueOf(kidef.getId()) +"|"+ KiAddJobScheduler.DEF_TASK_JOB_NAME;
		Scheduler scheduler = factoryBean.getScheduler();
		// Runs at 22:00, after all three base-item collection times.
		String cronExpress=getCronExpress(kidef.getFrequency(), kidef.getEtlDays(), KiAddJobScheduler.ETL_DEF_SYS_TIME);
		// A bad expression stops here, before the old job is deleted.
		new CronExpression(cronExpress);
		// Unlike the other add methods, this delete is not wrapped in a try block. A
		// SchedulerException here leaves the method through its throws clause, and no new job is
		// scheduled.
		scheduler.deleteJob(JOB_ID, KiAddJobScheduler.DEF_TASK_JOB_GROUP);
		JobDetailBean bean = new JobDetailBean();
		bean.setName(JOB_ID);
		bean.setGroup(KiAddJobScheduler.DEF_TASK_JOB_GROUP);
		bean.setRequestsRecovery(true);
		bean.setApplicationContext(SpringContextHolder.getApplicationContext());
		bean.setDescription("KRI关键指标系统采集<"+kidef.getKiDefName()+"/"+kidef.getLocationKey().getOrgName()+">");
		bean.getJobDataMap().put("id", kiDefId);
		// Type "1" marks definition collection for KiTaskJobBean.
		bean.getJobDataMap().put("type","1");
		bean.setJobClass(KiTaskJobBean.class);
		CronTriggerBean cronTriggerBean = new CronTriggerBean();
		cronTriggerBean.setJobDetail(bean);
		cronTriggerBean.setName(JOB_ID);
		cronTriggerBean.setGroup(KiAddJobScheduler.DEF_TASK_JOB_GROUP);
		try {
			cronTriggerBean.setCronExpression(cronExpress);
			cronTriggerBean.setDescription("KRI关键指标系统采集<"+kidef.getKiDefName()+"/"+kidef.getLocationKey().getOrgName()+">");
			scheduler.scheduleJob(bean, cronTriggerBean);
		} catch (ParseException e) {
			LOG.error("create parse job failure,errors is{}",e);
		}catch(SchedulerException e){
			LOG.error("schedule job failure,errors is{}",e);
		}
	}
	/**
	 * KI手工报送到期检查，报送到期日凌晨1点运行
	 * @param baseId
	 * @param taskId
	 * @throws Exception 
	 */
	public void checkKiChengBaoSchedule(String baseId,String taskId) throws Exception{
		// The check runs once, at 01:00 on the base item's collect date.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		KIBase base =(KIBase)kiBaseService.get(baseId);
		String jobName="KRI基础数据项呈报检查<"+base.getBaseName()+"/"+base.getLocationKey().getOrgName()+">";
		// The job name is keyed by the base id, but the job data "id" is the task id. So each base
		// item has at most one pending check, and a later call replaces the earlier one.
		String JOB_ID = String.valueOf(baseId)  + "|" +CHECK_TASK_JOB_NAME;
		Scheduler scheduler = factoryBean.getScheduler();
		try {
			// Any failure to remove an earlier check is logged and does not stop the new one from
			// being scheduled.
			scheduler.deleteJob(JOB_ID, KiAddJobScheduler.CHECK_TASK_JOB_GROUP);
		} catch (Exception e1) {
			LOG.error("delete job failure,errors is{}",e1);
		}
		JobDetailBean bean = new JobDetailBean();
		bean.setName(JOB_ID);
		bean.setGroup(KiAddJobScheduler.CHECK_TASK_JOB_GROUP);
		bean.setDescription(jobName);
		bean.setRequestsRecovery(true);
		bean.getJobDataMap().put("id", taskId);
		bean.getJobDataMap().put("type","3");
		bean.setJobClass(KiTaskJobBean.class);
		CronTriggerBean cronTriggerBean = new CronTriggerBean();
		cronTriggerBean.setJobDetail(bean);
		cronTriggerBean.setName(JOB_ID);
		cronTriggerBean.setDescription(jobName);
		cronTriggerBean.setGroup(KiAddJobScheduler.CHECK_TASK_JOB_GROUP);
		try {
			// Year, month and day are taken by DateUtil from the collect time, formatted as
			// "yyyy-MM-dd HH:mm:ss".
			String year = DateUtil.getYear(sf.format(base.getCollectTime()));//获得报送到期年
			String month=DateUtil.getMonths(sf.format(base.getCollectTime()));//获得报送到期月
			String day=DateUtil.getDay(sf.format(base.getCollectTime()));//获得报送到期日
			//报送检查在到期日凌晨1点执行
			String cronExpress = new StringBuilder(KiAddJobScheduler.ETL_BASE_CHECK_TIME).
					append(" " ).append(day).append(" " ).append(month).
					append(" ? ").append(year).toString();
			// With the year field, the expression has the form "0 0 1 <day> <month> ? <year>" and
			// matches one instant only. If that instant has already passed, Quartz refuses a
			// trigger that will never fire, and the SchedulerException branch logs it.
			cronTriggerBean.setCronExpression(cronExpress);
			scheduler.scheduleJob(bean, cronTriggerBean);
		} catch (ParseException e) {
			LOG.error("create parse job failure,errors is{}",e);
		}catch(SchedulerException e){
			LOG.error("schedule job failure,errors is{}",e);
		}
	
	}
	
	/**
	 * TaskJob
	 */
	public void addJob() {
		String id = "1ebaa79e3ec53dfd013ec5d00ca50380";
		String type="0";
	}
	
	/**
	 * 应用重启时job重新添加或修改
	 */
	public void resstartJob() {
		// The trigger names and groups are read straight from the T_QTZ_TRIGGERS table with native
		// SQL, not through the Quartz API.
		Scheduler scheduler = factoryBean.getScheduler();
		try {
			LOG.warn("######################-----job restart---###################");
			List<Object> list = kiBaseService.getAllByNativeSql("select TRIGGER_NAME,TRIGGER_GROUP from T_QTZ_TRIGGERS",null);
			if (list != null && list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					// Each row arrives as an Object array whose first element is the trigger name
					// and second is the group, in the order of the select.
					Object[] obj = (Object[]) list.get(i);
					String triggerName = (String) obj[0];
					String triggerGroup = (String) obj[1];
					Trigger trigger = factoryBean.getScheduler().getTrigger(triggerName, triggerGroup);
					// A trigger whose cron row was deleted is not read back, and is skipped.
					if (trigger == null) {
						continue;
					}
					// 设置job重新启动规则
					scheduler.rescheduleJob(trigger.getName(), trigger.getGroup(), trigger);
				}
			}
			LOG.warn("######################-----job restart--end-###################");
		} catch (SchedulerException e1) {
			LOG.error("######################-----job restart--error-###################");
		}

	}

	/**
	 * 添加TaskJob
	 * 
	 * @param type
	 * @param id
	 */
	public void createJob(String type,String id) {
		String base_hsql="";
		String jobId="";
		String jobGroup="";
		String frequency="0";
		Integer  etlDays=0;
		JobDetailBean bean = new JobDetailBean();
		// Type "0" takes the given base item, or the first active base item from the query when id
		// is empty. The query runs in both cases.
		if("0".equals(type)){
			base_hsql = " from KIBase where baseType in(1,2) and statusKey=13 and hisFlag=1 and inputType in('DC01','DC02')";
			List<KIBase> kiBases = kiBaseService.search(base_hsql, new Object[0]);
			KIBase base =null;
			if(!"".equals(id)){
				base = (KIBase)kiBaseService.get(id);
			}else{
				base = kiBases.get(0);
			}
			jobId=base.getId();
			// These jobs are named by the bare entity id, with no suffix, and grouped as "KIBASE_"
			// plus the base name. They are therefore separate from the jobs made by the add
			// methods above.
			jobGroup = "KIBASE_"+base.getBaseName();
			frequency = base.getFrequency();
			etlDays = base.getEtlDays();
			bean.getJobDataMap().put("type",type);
		}else if("1".equals(type)){
			base_hsql = " from KIDef where statusKey=13";
			List<KIDef> kiDefs = kiDefService.search(base_hsql, new Object[0]);
			KIDef def =null;
			if(!"".equals(id)){
				def = (KIDef)kiDefService.get(id);
			}else{
				def = kiDefs.get(0);
			}
			jobId=def.getId();
			// Type "1" does the same for definitions, with a "KIDEF_" group.
			jobGroup = "KIDEF_"+def.getKiDefName();
			frequency = def.getFrequency();
			etlDays = def.getEtlDays();
			bean.getJobDataMap().put("type",type);
		}
		Scheduler scheduler = factoryBean.getScheduler();
		try {
			scheduler.deleteJob(jobId, jobGroup);
		} catch (SchedulerException e1) {
			LOG.error("delete job failure,errors is{}",e1);
		}
		
		bean.setName(jobId);
		bean.setGroup(jobGroup);
		bean.setRequestsRecovery(true);
		bean.getJobDataMap().put("id", jobId);
		bean.setJobClass(KiTaskJobBean.class);
		
		CronTriggerBean cronTriggerBean = new CronTriggerBean();
		cronTriggerBean.setJobDetail(bean);
		cronTriggerBean.setName(jobId);
		cronTriggerBean.setGroup(jobGroup);
		
		try {
			// Both types run at midnight on the day that getCronExpress derives from the frequency
			// and ETL days.
			String cronExpress=getCronExpress(frequency, etlDays, "0 0 0");
			cronTriggerBean.setCronExpression(cronExpress);
			scheduler.scheduleJob(bean, cronTriggerBean);
		} catch (ParseException e) {
			LOG.error("create parse job failure,errors is{}",e);
		}catch(SchedulerException e){
			LOG.error("schedule job failure,errors is{}",e);
		}

	}
		
	public static void main(String[] args) {
		long time = System.currentTimeMillis();
		Calendar cal=Calendar.getInstance();
		Long l = new Long("1430413200000");
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Timestamp caltime=new Timestamp(cal.getTimeInMillis());
		String format = sf.format(l);
		// "6" matches none of the frequency codes, so getCronExpress returns an empty string and
		// the last line prints the result of isValidExpression for it.
		String cron = getCronExpress("6", 30, "0 0 23");
		String names="T_ODS_KRI_HR_BASE_BLINE_DATA_S ";
		String formula = "a/(a+b)";
		// Takes the text after the first "/" as the divisor. For "a/(a+b)" this gives "(a+b)", and
		// the next line builds "decode((a+b),0,null,a/(a+b))".
		String dived =formula.substring(formula.indexOf("/")+1,formula.length());
		System.out.println("-========"+dived);
		formula="decode("+dived+",0,null,"+formula+")";
		System.out.println("-========"+formula);
		System.out.println(names.endsWith("_D"));
		System.out.println(cron);
		System.out.println(DateUtil.getMonths(sf.format(caltime)));
		System.out.println(DateUtil.getDay(sf.format(caltime)));
		System.out.println(CronExpression.isValidExpression(cron));
	}
	/**
	 * 获得cron表达式
	 * @param frequency 频度：DCF01每天/DCF02每周/DCF04每月/DCF05每季度/DCF06每半年/DCF07每年(DCF03旬无)
	 * @param etlDays 在这一次时间范围内执行后台etl算法
	 * @param times 计划执行时间（秒 分 时）
	 * @return
	 */
	public static String getCronExpress(String frequency,Integer etlDays,String times){
		// The result stays empty when the frequency code is unknown or etlDays falls outside every
		// loop range, for example 90 or more for quarterly, or a negative value. Callers that
		// build a CronExpression from it then throw before they delete the old job.
		String cronExpress="";
		//每日
		if("DCF01".equals(frequency)){
			// Daily jobs ignore etlDays.
			cronExpress = new StringBuilder(String.valueOf(times)).append(" * * ?").toString();
		}//每周
		else if("DCF02".equals(frequency)){
			// Quartz counts weekdays from 1 for Sunday, so etlDays 0 gives Sunday and 6 gives
			// Saturday. For example, ("DCF02", 1, "0 0 0") gives "0 0 0 ? * 2", which is midnight
			// each Monday.
			cronExpress = new StringBuilder(String.valueOf(times)).append(" ? * ").append(etlDays+1).toString();
		}//每月
		else if("DCF04".equals(frequency)){
			// etlDays is used directly as the day-of-month, and 0 becomes day 1. For example,
			// etlDays 10 gives "0 0 0 10 * ?".
			cronExpress = new StringBuilder(String.valueOf(times)).append(" ").append(etlDays==0?1:etlDays).append(" * ?").toString();
		}//每季度
		else if("DCF05".equals(frequency)){
			// Each 30-day block of etlDays selects a month within the quarter, and the remainder
			// is the day of that month, with 0 turned into day 1. For example, etlDays 45 gives
			// block 1 and day 15, so the cron is "0 0 0 15 2/3 ?", the 15th of every third month
			// starting with February.
			for(int i=0;i<3;i++){
				if(i*30<=etlDays&&etlDays<(i+1)*30){
					cronExpress = new StringBuilder(String.valueOf(times)).append(" ").append(etlDays-i*30==0?1:etlDays-i*30).
							append(" ").append(i+1).append("/3 ?").toString();
					break;
				}
				}
		}//每半年
		else if("DCF06".equals(frequency)){
			// The same rule is applied over six months. For example, etlDays 70 gives block 2 and
			// day 10, so the cron is "0 0 0 10 3/6 ?", the 10th of March and September.
			for(int i=0;i<6;i++){
				if(i*30<=etlDays&&etlDays<(i+1)*30){
					cronExpress = new StringBuilder(String.valueOf(times)).append(" ").append(etlDays-i*30==0?1:etlDays-i*30).
							append(" ").append(i+1).append("/6 ?").toString();
					break;
				}
			}
		}//每年
		else if("DCF07".equals(frequency)){
			for(int i=0;i<12;i++){
				if(i*30<=etlDays&&etlDays<(i+1)*30){
					// Yearly jobs run on one fixed date. For example, ("DCF07", 30, "0 0 23") gives "0
					// 0 23 1 2 ?", which is 23:00 on 1 February.
					cronExpress = new StringBuilder(String.valueOf(times)).append(" ").append(etlDays-i*30==0?1:etlDays-i*30).
							append(" ").append(i+1).append(" ?").toString();
					break;
				}
			}
		}
		return cronExpress;
	}
}
