/*
 * A Quartz job that sends a reminder to the grader of each grading task that is about to become
 * overdue. execute runs remind inside a Spring TransactionTemplate. remind runs one native Oracle
 * query, loads each row's plan for its name, and calls sendMsg, which builds a Remind and hands it
 * to RemindService for the grader's user id.
 */
package org.rallenex.framework.core.quartz.job;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

import org.rallenex.framework.core.base.utils.spring.SpringContextHolder;
import org.rallenex.framework.core.sys.entity.Remind;
import org.rallenex.framework.core.sys.service.RemindService;
import org.rallenex.framework.core.util.DateUtil;
import org.rallenex.risklibrary.dao.RcaGradePlanDao;
import org.rallenex.risklibrary.dao.RcaGradeTaskDao;
import org.rallenex.risklibrary.entity.RcaGradePlan;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class GradeTaskRemindJob implements Job {

	@Override
	public void execute(JobExecutionContext jobExecutionContext)
			throws JobExecutionException {
		// Quartz runs the job outside any transaction; the DAOs' current session needs one.
		new TransactionTemplate(SpringContextHolder.getBean(PlatformTransactionManager.class)).execute(s -> {
			remind();
			return null;
		});
	}

	private void remind() {
		// The reminder window is 15 days, measured in whole calendar days between today and the
		// task's end date.
		int yddat = 15;
		RcaGradeTaskDao gdao = SpringContextHolder.getBean(RcaGradeTaskDao.class);
		RcaGradePlanDao pdao = SpringContextHolder.getBean(RcaGradePlanDao.class);
		// The query keeps tasks with status '02' whose end date is still in the future and no more
		// than yddat days away. A task ending in 10 days is included, one ending in 16 days is
		// not, and one ending later today is included with a difference of 0. The LEFT JOIN keeps
		// tasks that have no verifier.
		String sql = new StringBuilder("SELECT T.ID,\n") 
                  .append("       T.TASK_NAME,\n") 
                  .append("       T1.ID PLAN_ID,\n") 
                  .append("       T1.GNAME,\n") 
                  .append("       to_char(T1.START_DATE,'yyyy-mm-dd'),\n") 
                  .append("       to_char(T1.END_DATE,'yyyy-mm-dd'),\n") 
                  .append("       T2.PNAME,\n") 
                  .append("       T3.ID USER_ID,\n") 
                  .append("       T3.USER_NAME,\n") 
                  .append("       T4.ID,\n") 
                  .append("       T4.USER_NAME\n") 
                  .append("  FROM T_RCA_GRAD_TASK T\n") 
                  .append("  JOIN T_RCA_GRAD_PLA T1\n") 
                  .append("    ON T.PLAN_ID = T1.ID\n") 
                  .append("  JOIN T_RCA_MAINPROCESS T2\n") 
                  .append("    ON T2.ID = T.PCODE\n") 
                  .append("  JOIN T_X27_USERS T3\n") 
                  .append("    ON T3.ID = T.GRAD_PERN\n") 
                  .append("  LEFT JOIN T_X27_USERS T4\n") 
                  .append("    ON T4.ID = T.VERIFY_PERN\n") 
                  .append(" WHERE T.STATUS = '02'\n") 
                  .append("   AND T.END_DATE > SYSDATE\n") 
                  .append("   AND TRUNC(T.END_DATE) - TRUNC(SYSDATE) <= ")
                  .append(yddat).toString();
		
		List<Object[]> tsks=gdao.getSession().createSQLQuery(sql).list();
		// Column positions follow the SELECT list: 1 is the task name, 2 the plan id, 4 and 5 the
		// formatted start and end dates, 7 the grader's user id (the recipient) and 8 the grader's
		// name.
		for(Object[] t_:tsks) {
			RcaGradePlan plan = pdao.get(t_[2].toString());
			this.sendMsg("您有一条评分任务没有评分,即将逾期", 
					t_[1]+" 归属评分计划："+plan.getGname()+" "+
					t_[8]+" 评分开始日期："+t_[4]+" 评分结束日期："+t_[5], t_[7].toString());
		}
	}
	/**
	 * The alert date is set one minute ahead of now. A failure to create one reminder is only
	 * printed, so the loop in remind goes on with the remaining tasks.
	 */
	public void sendMsg(String title, String content, String userid) {
		RemindService remindService = SpringContextHolder.getBean(RemindService.class);
		Remind remind = new Remind();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, 1);
		Timestamp alertDate = new Timestamp(cal.getTimeInMillis());
		remind.setAlertDate(alertDate);
		remind.setMessageType("2");
		remind.setContent(content);
		remind.setMessageTitle(title);
		remind.setCreateDate(DateUtil.getCurrentTimestamp());
		remind.setAlertType("0");
		try {
			remindService.createRemind(remind, userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
