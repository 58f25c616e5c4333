/*
 * Static helpers that fetch the quartzScheduler bean from the Spring context on every call and
 * delete, pause, resume or re-register Quartz jobs, which are identified by name and group. Each
 * helper logs the outcome and, on failure, logs the error and rethrows the same exception, so
 * callers see the original cause.
 */
package org.rallenex.framework.core.quartz.job;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.utils.spring.SpringContextHolder;
import org.rallenex.ki.service.KIBaseService;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.springframework.beans.factory.annotation.Autowired;

public class JobOperater {

    private static final Logger logger = Logger.getLogger(JobOperater.class);
    @Autowired
    private KIBaseService kiBaseService;

    /**
     * 
     * <p/>删除Quartz任务，删除Trigger和删除JobDetail.
     * @param jobName
     *            Job名称
     * @param jobGroup
     *            Job分组
     */
    public static void deleteJob(String jobName, String jobGroup)
            throws Exception {
        try {
            Scheduler scheduler = SpringContextHolder.getBean("quartzScheduler");
            scheduler.deleteJob(jobName, jobGroup);
            logger.debug("删除Quartz任务成功!");
        } catch (Exception e) {
			logger.error("删除Quartz任务发生错误", e);
			throw e;
        }

    }

    /**
     * 
     * <p/>暂停Quartz任务.
     * @param jobName
     *            Job名称
     * @param jobGroup
     *            Job分组
     */
    public static void pauseJob(String jobName, String jobGroup)
            throws Exception {
        try {
            Scheduler scheduler = SpringContextHolder.getBean("quartzScheduler");
            // Pausing a job pauses all of its triggers, and resuming in startJob lets them fire
            // again.
            scheduler.pauseJob(jobName, jobGroup);
            logger.debug("暂停Quartz任务成功!");
        } catch (Exception e) {
			logger.error("暂停Quartz任务发生错误", e);
			throw e;
        }

    }

    /**
     * 
     * <p/>启用Quartz任务.
     * @param jobName
     *            Job名称
     * @param jobGroup
     *            Job分组
     */
    public static void startJob(String jobName, String jobGroup)
            throws Exception {
        try {
            Scheduler scheduler = SpringContextHolder.getBean("quartzScheduler");
            scheduler.resumeJob(jobName, jobGroup);
            logger.debug("启用Quartz任务成功!");
        } catch (Exception e) {
			logger.error("启用Quartz任务发生错误", e);
			throw e;
        }

    }

    /**
     * 
     * <p/>重新激活全部Quartz任务，将任务类替换为KiTaskJobBean后重新注册.
     */
    public static void reactiveJobDetail() throws Exception {
        try {
            Scheduler scheduler = SpringContextHolder.getBean("quartzScheduler");
            // Visits every trigger in every trigger group and re-registers the job each trigger
            // points at.
            String[] triggerGroups = scheduler.getTriggerGroupNames();
            for (int i = 0; i < triggerGroups.length; i++) {
                String[] triggers = scheduler.getTriggerNames(triggerGroups[i]);
                for (int j = 0; j < triggers.length; j++) {

                    Trigger trigger = scheduler.getTrigger(triggers[j],
                            triggerGroups[i]);
                    // A trigger whose cron row was deleted is not read back, and is skipped.
                    if (trigger == null) {
                        continue;
                    }
                    // Only the job class is changed. The job's name, group and job data stay as
                    // they were stored.
                    JobDetail jobDetail = scheduler.getJobDetail(
                            trigger.getJobName(), trigger.getJobGroup());
                    jobDetail.setJobClass(KiTaskJobBean.class);
                    // With the replace flag set to true, the stored detail is overwritten instead
                    // of rejected as a duplicate, so a job with several triggers is simply
                    // re-added once per trigger.
                    scheduler.addJob(jobDetail, true);
                }

            }
            logger.debug("启用Quartz任务重新激活成功!");
        } catch (Exception e) {
            logger.error("启用Quartz任务重新激活失败!", e);
            throw e;
        }

    }

}
