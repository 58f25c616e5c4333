/*
 * Stores reminders and keeps one Quartz job per reminder. Each job is named by the reminder id,
 * sits in group id+"_group", and runs CreateRemindEventJob with remindId, alertUser and "cromExp"
 * in its JobDataMap. Both createRemind overloads save the entity and get the job's trigger from
 * convertCronTrigger, which turns the alert date into a one-time or a daily cron expression.
 * deleteRemind clears dependent RemindEvent and OverseeReply rows, then the reminder, then its job
 * through deljob. saveOverseeReply stores a reply and calls updateRemindEvent to flag the answered
 * event.
 */
package org.rallenex.framework.core.sys.service;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.RemindDao;
import org.rallenex.framework.core.sys.entity.OverseeReply;
import org.rallenex.framework.core.sys.entity.Remind;
import org.rallenex.framework.core.x27.dao.UsersDao;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("remindService")
@Transactional
public class RemindService extends EntityService<Remind, String> {


    /**
     * Used for entity saves and deletes, for the HQL batch deletes and updates, and for the raw
     * Hibernate session in saveOverseeReply.
     */
    @Autowired
    private RemindDao remindDao;

    @Autowired
    private UsersDao UsersDao;


    /**
     * Supplies the Quartz Scheduler; each method asks it for the scheduler on every call.
     */
    @Autowired
    private SchedulerFactoryBean  factoryBean;


    @Override
    public Class getModelClass() {
        return Remind.class;
    }

    @Override
    protected RemindDao getEntityDao() {
        return remindDao;
    }

    /**
     * 删除业务对象
     * @param data
     */
    @Transactional
    public void deleteRemind(Object data) throws SchedulerException {
        // Events and oversee replies that point at the reminder are removed before the reminder row
        // and its job.
        String hql = "delete RemindEvent where remind.id in(?)";
        String replyHql = "delete OverseeReply where remindId.id in(?)";
        // A '[' anywhere in the text selects the JSON-array path; otherwise the whole string is
        // one id. For example, ["a","b"] deletes a with job a/a_group, then b with job b/b_group.
        if(data.toString().indexOf('[')>-1){
            JSONArray jsonArray = JSONArray.fromObject(data);
            List<String> ids = (List<String>) JSONArray.toCollection(jsonArray, String.class);
            for(String id : ids) {
                remindDao.batchExecute(hql, id);
                remindDao.batchExecute(replyHql, id);
                this.getEntityDao().delete(id);
                // Uses the same job key that createRemind schedules under: name id, group
                // id+"_group".
                deljob(id,id+"_group");
            }
        }else{

            remindDao.batchExecute(hql, data.toString());
            remindDao.batchExecute(replyHql, data.toString());

            this.getEntityDao().delete(data.toString());
            deljob(data.toString(),data+"_group");
        }
    }


    /**
     * 新建提醒
     * @param data
     * @throws Exception
     */
    public void createRemind(Remind data) throws Exception {
        // The logged-in user becomes both the reminder's creator and the alertUser handed to the
        // job.
        String userId = SpringSecurityUtils.getCurrentUserId();
        Scheduler scheduler = factoryBean.getScheduler();
        //提醒ID为空 不走更新任务的业务
        if(StringUtils.isEmpty(data.getId())){
            // An empty-string id is replaced by null so that save inserts a row and assigns a new
            // id.
            data.setId(null);
            //生成提醒
            data.setCreateUser(userId);
            // Save has to run before the job is built, because the job name, its group and
            // remindId all read the generated id.
            this.getEntityDao().save(data);
            JobDataMap jdm = new JobDataMap();
            jdm.put("remindId",data.getId());
            jdm.put("alertUser",userId);

            JobDetail jobDetail = new JobDetail(data.getId(), data.getId()+"_group", CreateRemindEventJob.class);
            jobDetail.setDescription("发送消息Job");
            // job被强制停止，这个参数：是否从新执行
            jobDetail.setRequestsRecovery(true);

            // The trigger has the same name and group as the job, and its expression text is also
            // copied into the data map under "cromExp".
            CronTrigger cronTrigger = convertCronTrigger(data);
            jdm.put("cromExp",cronTrigger.getCronExpression());

            jobDetail.setJobDataMap(jdm);

            scheduler.scheduleJob(jobDetail,cronTrigger);

        }else{  //更新提醒，先删除 后添加
            // For an existing id, any job under that key is replaced with one built from the
            // current alert date and type, so edits change the schedule.
            JobDetail jobDetail = scheduler.getJobDetail(data.getId(), data.getId()+"_group");
            if(jobDetail!=null) {
                // A new job is scheduled only when deleteJob reports true; when it reports false,
                // this path schedules nothing, but the entity is still saved below.
                if(scheduler.deleteJob(jobDetail.getName(), jobDetail.getGroup())) {
                    JobDataMap jdm = new JobDataMap();
                    jdm.put("remindId",data.getId());
                    jdm.put("alertUser",userId);

                    JobDetail jb = new JobDetail(data.getId(), data.getId()+"_group", CreateRemindEventJob.class);
                    jb.setDescription("发送消息Job");
                    // job被强制停止，这个参数：是否从新执行
                    jb.setRequestsRecovery(true);

                    CronTrigger cronTrigger = convertCronTrigger(data);
                    jdm.put("cromExp",cronTrigger.getCronExpression());

                    jb.setJobDataMap(jdm);
                    //任务执行器交给了spring管理
                    scheduler.scheduleJob(jb,cronTrigger);
                }
            }else{
                // No job exists under this key, so one is scheduled directly.
                JobDataMap jdm = new JobDataMap();
                jdm.put("remindId",data.getId());
                jdm.put("alertUser",userId);

                JobDetail jb = new JobDetail(data.getId(), data.getId()+"_group", CreateRemindEventJob.class);
                jb.setDescription("发送消息Job");
                // job被强制停止，这个参数：是否从新执行
                jb.setRequestsRecovery(true);

                CronTrigger cronTrigger = convertCronTrigger(data);
                jdm.put("cromExp",cronTrigger.getCronExpression());

                jb.setJobDataMap(jdm);
                //任务执行器交给了spring管理
                scheduler.scheduleJob(jb,cronTrigger);
            }
            // Here save follows the scheduling because the id is already known; each update also
            // overwrites the creator with the current user.
            data.setCreateUser(userId);
            this.getEntityDao().save(data);

        }

    }

    /**
     * Saves the reminder and schedules its job with a caller-supplied alertUser instead of the
     * logged-in user; unlike the one-argument version, it does not look for an existing job first.
     */
    public void createRemind(Remind data,String alertUser) throws Exception{
        Scheduler scheduler = factoryBean.getScheduler();

        this.getEntityDao().save(data);
        JobDataMap jdm = new JobDataMap();
        jdm.put("remindId",data.getId());
        jdm.put("alertUser",alertUser);

        JobDetail jobDetail = new JobDetail(data.getId(), data.getId()+"_group", CreateRemindEventJob.class);
        // job被强制停止，这个参数：是否从新执行
        jobDetail.setRequestsRecovery(true);

        CronTrigger cronTrigger = convertCronTrigger(data);
        jdm.put("cromExp",cronTrigger.getCronExpression());
        jobDetail.setDescription("发送消息Job");
        jobDetail.setJobDataMap(jdm);
        scheduler.scheduleJob(jobDetail,cronTrigger);
    }


    /**
     * 转换提醒的时间
     * @param data
     * @return CronTrigger
     */
    public CronTrigger convertCronTrigger(Remind data)throws ParseException{
        CronTrigger cronTrigger = null;
        // alertDate and alertType are both required: a null alertDate fails in setTime, and a null
        // alertType fails at equals, each with a NullPointerException.
        Date alertDate = data.getAlertDate();
        Calendar cal = Calendar.getInstance();
        cal.setTime(alertDate);
        int y = cal.get(Calendar.YEAR);
        //0表示月份为一月
        int m = cal.get(Calendar.MONTH)+1;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int mi = cal.get(Calendar.MINUTE);
        int se = cal.get(Calendar.SECOND);

        String trStr ="";
        // Fields follow the Quartz order: second, minute, hour, day, month, day-of-week, year. An
        // alert at 14:30:00 on day 5 of month 3 of year Y gives "0 30 14 5 3 ? Y", which fires
        // once; any other type gives "0 30 14 * * ? *", which fires every day at 14:30:00.
        if(data.getAlertType().equals("0")){
            //组装表达式
            trStr = se+" "+mi+" "+h+" "+d+" "+m+" ?"+" "+y;
        }else{
            trStr = se+" "+mi+" "+h+" * * ? *";
        }



        // The trigger shares the job's name and group, so one key identifies both.
        cronTrigger  = new CronTrigger(data.getId(), data.getId()+"_group");
        // An expression the parser rejects surfaces here as a ParseException.
        CronExpression cronExpression  = new CronExpression(trStr);
        cronTrigger.setCronExpression(cronExpression);

        return cronTrigger;
    }

    /**
     * 将提醒事件标记为已回复
     * @param id
     */
    public void updateRemindEvent(String id){

        // Sets isReply to '1' on the single RemindEvent with this id; if no row matches, nothing
        // changes.
        String hql = "update RemindEvent set isReply='1' where id =?";
        remindDao.batchExecute(hql, id);
    }

    /**
     * 删除定时任务
     * @param jobName
     * @param jobGroupName
     * @throws SchedulerException
     * @return void
     */
    private void deljob(String jobName,String  jobGroupName) throws SchedulerException {
        Scheduler scheduler = factoryBean.getScheduler();

        // Looking the job up first means a reminder without a job is deleted without error.
        JobDetail jobDetail = scheduler.getJobDetail(jobName, jobGroupName);
        if(jobDetail!=null) {
            //删除任务
            scheduler.deleteJob(jobDetail.getName(), jobDetail.getGroup());

        }
    }


    @Transactional
    public void saveOverseeReply(Object data,String userId){
        // The JSON must contain content, remindId and id; getString throws JSONException if one is
        // missing. The reply is stored, and id, the event id, is marked as replied.
        JSONObject jsonObject = JSONObject.fromObject(data);
        String content = jsonObject.getString("content");
        String remid = jsonObject.getString("remindId");
        String id = jsonObject.getString("id");
        // The reminder comes from the posted remindId, while the flagged event uses the separate
        // "id" key.
        Remind remind = remindDao.get(remid);
        OverseeReply reply = new OverseeReply();
        reply.setContent(content);
        reply.setRemindId(remind);
        // Hibernate's load may return a proxy for the replier id without querying, which is enough
        // to set the reference.
        reply.setCrtateMan((OverseeReply.Replier) remindDao.getSession().load(OverseeReply.Replier.class, userId));
        reply.setCreateDate(new Date());
        remindDao.getSession().save(reply);
        updateRemindEvent(id);
    }






}
