/*
 * Spring service that manages Quartz jobs for the scheduler bean named quartzScheduler, alongside
 * plain persistence of JobDetails rows through JobDetailsDao. quartzList reads job rows from the
 * Quartz tables with native SQL, asks the scheduler for each job's details, joins in trigger and
 * cron data to fill the caller's list, and returns the total job count. Other methods pause,
 * resume, delete or schedule a job by name and group. When editing, addJobDetail replaces the old
 * job and keeps its data map.
 */
package org.rallenex.framework.core.sys.service;

import java.math.BigDecimal;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.SQLQuery;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.JobDetailsDao;
import org.rallenex.framework.core.sys.entity.CronTriggers;
import org.rallenex.framework.core.sys.entity.JobDetails;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class JobDetailsService extends EntityService<JobDetails, String> {

    @Autowired
    private JobDetailsDao jobDetailsDao;

    /**
     * The factory bean is injected instead of the scheduler, and each method calls getScheduler
     * when it needs the running scheduler.
     */
    @Autowired
    @Qualifier("quartzScheduler")
    private SchedulerFactoryBean factoryBean;

    @Override
    public Class getModelClass() {
        return JobDetails.class;
    }

    @Override
    protected JobDetailsDao getEntityDao() {
        return jobDetailsDao;
    }

    @Transactional
    public void deleteJobDetails(Object data) {

        // A '[' in the text selects the JSON-array path, which deletes each id through the DAO in
        // order. Otherwise the text is one id.
        if (data.toString().indexOf('[') > -1) {
            JSONArray jsonArray = JSONArray.fromObject(data);
            List<String> ids = (List<String>) JSONArray.toCollection(jsonArray, String.class);
            for (String id : ids) {
                getEntityDao().delete(id);
            }
        } else {
            getEntityDao().delete(data.toString());
        }
    }

    /**
     * Fills list with up to one page of jobs and returns the count of all jobs. Results are
     * appended to whatever list already holds. limit times pageNo sets the upper row bound, and
     * start sets the lower bound, which is exclusive.
     */
    public int quartzList(int start, int limit, int pageNo, List<JobDetails> list, String dir, String sort) throws Exception {
        Scheduler scheduler = factoryBean.getScheduler();
        // 得到总条数， 目前的SQL语句是完全兼容Oracle数据库的。
        String searchCount = "select count(1) from T_QTZ_JOB_DETAILS";
        SQLQuery query = jobDetailsDao.getSession().createSQLQuery(searchCount);
        List<Object> counts = query.list();
        int totalCount = Integer.valueOf(counts.get(0).toString());
        // Rows are numbered with rownum and kept when start < row number ≤ limit*pageNo. For
        // example, start 20, limit 10 and pageNo 3 return rows 21 to 30.
        String searchJob = "select * from (select t0.*,rownum page_no from T_QTZ_JOB_DETAILS t0 where rownum<=" + limit * pageNo + ")t1 where t1.page_no>" + start;
        query = jobDetailsDao.getSession().createSQLQuery(searchJob);
        List<Object[]> li = query.list();
        for (Object[] o : li) {
            // Columns 0 and 1 of each row are used as the job name and group, and the scheduler's
            // own JobDetail for them supplies the fields below.
            JobDetail job = scheduler.getJobDetail(o[0].toString(), o[1].toString());
            JobDetails myJob = new JobDetails();
            myJob.setJobName(job.getName());
            myJob.setJobGroup(job.getGroup());
            myJob.setDescription(job.getDescription());
            // Boolean flags are stored as the strings "1" and "0".
            myJob.setIsDurable(job.isDurable() ? "1" : "0");
            myJob.setIsStateful(job.isStateful() ? "1" : "0");
            myJob.setIsVolatile(job.isVolatile() ? "1" : "0");
            myJob.setRequestsRecovery(job.requestsRecovery() ? "1" : "0");
            // Class.toString gives text like "class a.b.C", so the second space-separated part is
            // the fully qualified name, here a.b.C.
            String[] clssss = job.getJobClass().toString().split(" ");
            myJob.setJobClassName(clssss[1]);// 得到class类
            String searchParTrigg = "select * from T_QTZ_TRIGGERS where JOB_NAME = ? and JOB_GROUP = ?";
            query = jobDetailsDao.getSession().createSQLQuery(searchParTrigg);
            query.setParameter(0, job.getName());
            query.setParameter(1, job.getGroup());
            List<Object[]> triggs = query.list();
            // Trigger and cron details are attached only when exactly one trigger row exists for
            // the job. With none, or with several, the job is listed without them.
            if (triggs.size() == 1) {
                Object[] temps = triggs.get(0);

                // 开始或得到表达式 CronTriggers
                String searchTrigg = "select * from T_QTZ_CRON_TRIGGERS where TRIGGER_NAME = ? and TRIGGER_GROUP = ?";
                query = jobDetailsDao.getSession().createSQLQuery(searchTrigg);
                // Columns 0 and 1 of the trigger row give the trigger name and group. The code
                // reads columns 6, 7 and 9 of that same row as next fire time, previous fire time
                // and trigger status.
                query.setParameter(0, temps[0]);
                query.setParameter(1, temps[1]);
                List<Object[]> finalTrigg = query.list();
                // When no cron row matches, the job is listed with no trigger status and no cron
                // data.
                if (!finalTrigg.isEmpty()) {
                Object[] finalObject = finalTrigg.get(0);
                CronTriggers cronTriggers = new CronTriggers();
                cronTriggers.setTriggerName(finalObject[0].toString());
                cronTriggers.setTriggerGroup(finalObject[1].toString());
                cronTriggers.setCronExpression(finalObject[2].toString());
                cronTriggers.setTimeZoneId(finalObject[3].toString());
                cronTriggers.setNextFireTime((BigDecimal) temps[6]);
                cronTriggers.setPrveFireTime((BigDecimal) temps[7]);
                myJob.setTriggerStatus(temps[9].toString());
                myJob.setCronTriggers(cronTriggers);
                }
            }
            list.add(myJob);
        }
        return totalCount;
    }

    /**
     * Does nothing when either name or group is null or empty. A scheduler error is logged and
     * swallowed here, whereas recoverJobDetail and deleteJobDetail pass it on to the caller.
     */
    public void stopJobDetail(String jobName, String jobGroup) {

        try {
            if (jobGroup != null && !"".equals(jobGroup) && jobName != null && !"".equals(jobName)) {
                Scheduler scheduler = factoryBean.getScheduler();
                scheduler.pauseJob(jobName, jobGroup);// 停用该任务
            }
        } catch (SchedulerException e) {
            logger.error("SchedulerException", e);
        }
    }

    /**
     * Uses the same blank-name guard as stopJobDetail, but a failure to resume is thrown to the
     * caller.
     */
    public void recoverJobDetail(String jobName, String jobGroup) throws Exception {

        if (jobGroup != null && !"".equals(jobGroup) && jobName != null && !"".equals(jobName)) {
            Scheduler scheduler = factoryBean.getScheduler();
            scheduler.resumeJob(jobName, jobGroup);// 启用该任务
        }
    }

    /**
     * A blank name or group makes this a no-op. Otherwise, any scheduler failure propagates.
     */
    public void deleteJobDetail(String jobName, String jobGroup) throws Exception {

        if (jobGroup != null && !"".equals(jobGroup) && jobName != null && !"".equals(jobName)) {
            Scheduler scheduler = factoryBean.getScheduler();
            scheduler.deleteJob(jobName, jobGroup);// 删除该任务
        }
    }

    /**
     * data must be a JSON object holding all six keys, jobName, jobGroupName, jobExp,
     * jobClassName, jobDesc and what, because getString throws on a missing key.
     */
    public void addJobDetail(String data) throws Exception {
        if (data != null && !"".equals(data)) {
            Scheduler scheduler = factoryBean.getScheduler();
            JSONObject par = JSONObject.fromObject(data);
            String jobName = par.getString("jobName");
            String jobGroupName = par.getString("jobGroupName");
            String jobExp = par.getString("jobExp");
            String jobClassName = par.getString("jobClassName");
            String jobDesc = par.getString("jobDesc");
            String what = par.getString("what");
            // An empty what means a new job, and anything else means an existing job is replaced.
            // Trigger names come from the job, so job j in group g gets trigger tri_j in group
            // tri_Groupg.
            if ("".equals(what)) {
                // 定义jobDetail和Trigger两个部件组合schedule
                Class clazz = Class.forName(jobClassName);
                JobDetail addjob = new JobDetail(jobName, jobGroupName, clazz);
                addjob.setDescription(jobDesc);
                CronTrigger cronTrigger = new CronTrigger("tri_" + jobName, "tri_Group" + jobGroupName);
                // 定义表达式
                CronExpression cronExpression = new CronExpression(jobExp);
                // 定于cronTrigger表达式
                cronTrigger.setCronExpression(cronExpression);
                scheduler.scheduleJob(addjob, cronTrigger);
            } else {
                // The old job must exist. Its data map is carried onto the new JobDetail, so
                // values stored there, such as those read by jobs at run time, survive the edit.
                JobDetail oldJob = scheduler.getJobDetail(jobName, jobGroupName);
                JobDataMap oldMap = oldJob.getJobDataMap();
                Class clazz = Class.forName(jobClassName);
                JobDetail addjob = new JobDetail(jobName, jobGroupName, clazz);
                addjob.setJobDataMap(oldMap);
                addjob.setDescription(jobDesc);
                CronTrigger cronTrigger = new CronTrigger("tri_" + jobName, "tri_Group" + jobGroupName);
                // 定义表达式
                CronExpression cronExpression = new CronExpression(jobExp);
                // 定于cronTrigger表达式
                cronTrigger.setCronExpression(cronExpression);
                // Quartz deleteJob also removes the job's triggers, which frees the tri_ trigger
                // name before scheduleJob adds the new job and trigger pair.
                scheduler.deleteJob(jobName, jobGroupName);
                scheduler.scheduleJob(addjob, cronTrigger);
            }
        }
    }

}
