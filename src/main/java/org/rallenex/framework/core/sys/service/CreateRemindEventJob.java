/*
 * Quartz job that, each time it fires, saves a RemindEvent for one user, built from a Remind whose
 * id and user come from the job's data map. The job fetches its services from the Spring context
 * by bean name. When the cron expression contains '*', it also moves the reminder's alert date
 * forward by one day from the current time.
 */
package org.rallenex.framework.core.sys.service;

import java.sql.Timestamp;
import java.util.Calendar;

import org.rallenex.framework.core.base.utils.spring.SpringContextHolder;
import org.rallenex.framework.core.sys.entity.Remind;
import org.rallenex.framework.core.sys.entity.RemindEvent;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.context.ApplicationContext;

public class CreateRemindEventJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        ApplicationContext ac = SpringContextHolder.getApplicationContext();
        RemindService remindService = (RemindService) ac.getBean("remindService");
        RemindEventService remindEventService = (RemindEventService) ac.getBean("remindEventService");
        JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
        // The map must hold remindId, alertUser and cromExp. A missing remindId or alertUser makes
        // toString throw a NullPointerException.
        String remindId = jobDataMap.get("remindId").toString();
        String alertUser = jobDataMap.get("alertUser").toString();

        // 创建RemindEvent
        RemindEvent re = new RemindEvent();
        Remind remind = remindService.get(remindId);
        re.setRemind(remind);
        re.setUserId(alertUser);
        // The alert date is read before it may be advanced below, so the event records the time
        // that just fired.
        re.setCreateDate(remind.getAlertDate());
        re.setIsRead("0");
        re.setIsReply("0");
        remindEventService.save(re);
        String cromExp = jobDataMap.getString("cromExp");
        // The new date comes from the current clock, not from the old alert date. A run that fires
        // at 09:00:05 stores 09:00:05 on the following day.
        if (cromExp.indexOf("*") != -1) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 1);
            Timestamp newAlertDate = new Timestamp(cal.getTimeInMillis());
            remind.setAlertDate(newAlertDate);
            remindService.save(remind);
        }
    }

}
