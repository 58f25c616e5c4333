/*
 * Checks the grading jobs on the program's scheduler. planAndProcess inserts a plan and a main
 * process; the plan job added by addJob is read back, fired at once with triggerJob, and its task
 * rows polled, since jobs run on the scheduler's own threads. The reminder test seeds tasks around
 * the 15-day window, fires the daily remind job, then fires the per-reminder job it creates before
 * reading the inbox. The last test restores each job detail taken before reactiveJobDetail.
 */
package org.rallenex.framework.core.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.rallenex.framework.core.quartz.scheduler.GradTaskScheduler.GRADE_TASK_JOB_GROUP;
import static org.rallenex.framework.core.quartz.scheduler.GradTaskScheduler.GRADE_TASK_JOB_NAME;
import static org.rallenex.framework.core.quartz.scheduler.GradTaskScheduler.GRADE_TASK_TRIGGER_GROUP;
import static org.rallenex.framework.core.quartz.scheduler.GradTaskScheduler.GRADE_TASK_TRIGGER_NAME;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.rallenex.framework.core.quartz.job.JobOperater;
import org.rallenex.framework.core.quartz.scheduler.GradTaskScheduler;
import org.rallenex.framework.core.sys.web.SysWebTestSupport;
import org.rallenex.risklibrary.service.RcaGradeTaskService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** The grading plan job and the grade task due reminder, on the program's scheduler. */
public class GradeTaskJobsTest extends SysWebTestSupport {

	/**
	 * One day in milliseconds, used to place dates around now.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Autowired
	@Qualifier("quartzScheduler")
	private Scheduler scheduler;

	@Autowired
	private GradTaskScheduler gradTaskScheduler;

	@Autowired
	private RcaGradeTaskService rcaGradeTaskService;

	/** A plan ending at end, with one main process of its own; returns the process id. */
	private String planAndProcess(String planId, String gname, Date end) {
		String processId = unique("mp");
		// The plan starts 30 days before end; the process gets its own unique name.
		jdbc.update("insert into T_RCA_GRAD_PLA (ID, GNAME, START_DATE, END_DATE) values (?, ?, ?, ?)", planId, gname,
				new Timestamp(end.getTime() - 30 * DAY), new Timestamp(end.getTime()));
		jdbc.update("insert into T_RCA_MAINPROCESS (ID, PNAME) values (?, ?)", processId, unique("流程"));
		return processId;
	}

	@Test
	public void addJobSchedulesThePlanJobWhichCreatesItsTasksOnceAndDelJobRemovesIt() throws Exception {
		String planId = unique("p");
		Timestamp end = Timestamp.valueOf("2031-06-30 00:00:00");
		String processId = planAndProcess(planId, "plan", end);
		// With the date two days ahead, the trigger must fire tomorrow at 23:50, the evening
		// before that date, as built in fire below.
		gradTaskScheduler.addJob(planId, new Date(System.currentTimeMillis() + 2 * DAY), 0, null, "t");
		Calendar fire = Calendar.getInstance();
		fire.add(Calendar.DATE, 1);
		fire.set(Calendar.HOUR_OF_DAY, 23);
		fire.set(Calendar.MINUTE, 50);
		fire.set(Calendar.SECOND, 0);
		fire.set(Calendar.MILLISECOND, 0);
		// Second and millisecond are zeroed so the Date compares equal to the trigger's next fire
		// time.
		assertEquals(fire.getTime(), scheduler.getTrigger(planId + GRADE_TASK_TRIGGER_NAME, GRADE_TASK_TRIGGER_GROUP)
				.getNextFireTime());

		scheduler.triggerJob(planId + GRADE_TASK_JOB_NAME, GRADE_TASK_JOB_GROUP);
		String tasks = "select T.TASK_NAME, T.STATUS, T.END_DATE, T.GRAD_PERN from T_RCA_GRAD_TASK T"
				+ " join T_RCA_MAINPROCESS P on P.ID = T.PCODE and P.PNAME = T.TASK_NAME where T.PLAN_ID = ? and T.PCODE = ?";
		// poll waits for the job, which runs on a scheduler thread, to write the rows.
		List<Map<String, Object>> rows = poll(() -> jdbc.queryForList(tasks, planId, processId));
		assertEquals(1, rows.size());
		assertEquals("02", rows.get(0).get("STATUS"));
		assertEquals(end, rows.get(0).get("END_DATE"));
		// A new task has status 02, the plan's end as its end date, and no grader yet.
		assertNull(rows.get(0).get("GRAD_PERN"));
		// A second creation for the same plan must not add another task.
		rcaGradeTaskService.addTaskJob(planId);
		assertEquals(1, jdbc.queryForList(tasks, planId, processId).size());

		gradTaskScheduler.delJob(planId);
		assertNull(scheduler.getJobDetail(planId + GRADE_TASK_JOB_NAME, GRADE_TASK_JOB_GROUP));
		assertNull(scheduler.getTrigger(planId + GRADE_TASK_TRIGGER_NAME, GRADE_TASK_TRIGGER_GROUP));
	}

	@Test
	public void theDailyJobRemindsTheGraderOfEachStatus02TaskDueWithin15Days() throws Exception {
		String planId = unique("p"), gname = unique("计划");
		String processId = planAndProcess(planId, gname, new Date(System.currentTimeMillis() + 30 * DAY));
		String due = unique("due"), late = unique("late"), graded = unique("graded");
		// Each row is id and name, status, and days until due: only due is status 02 and within 15
		// days.
		Object[][] tasks = { { due, "02", 5 }, { late, "02", 20 }, { graded, "03", 5 } };
		for (Object[] t : tasks) {
			jdbc.update("insert into T_RCA_GRAD_TASK (ID, TASK_NAME, PLAN_ID, PCODE, GRAD_PERN, STATUS, END_DATE)"
					+ " values (?, ?, ?, ?, ?, ?, ?)", t[0], t[0], planId, processId, ADMIN,
					t[1], new Timestamp(System.currentTimeMillis() + (Integer) t[2] * DAY));
		}
		// The remind trigger already exists in the default group before the test fires its job.
		assertNotNull(scheduler.getTrigger("gradeTaskRemindTrigger", Scheduler.DEFAULT_GROUP));

		scheduler.triggerJob("gradeTaskRemindJob", Scheduler.DEFAULT_GROUP);
		// Reminder content begins with the task name, so a LIKE on the name plus % finds it.
		String remindId = poll(() -> jdbc.queryForList("select ID from T_SYS_REMIND where CONTENT like ?", String.class,
				due + "%")).get(0);
		assertEquals(0, jdbc.queryForList("select ID from T_SYS_REMIND where CONTENT like ? or CONTENT like ?",
				late + "%", graded + "%").size());

		// The reminder's own job would fire in a minute: run it now, then read the grader's inbox.
		scheduler.triggerJob(remindId, remindId + "_group");
		JSONObject event = poll(() -> inbox("id", remindId));
		assertNotNull(event);
		JSONObject remind = event.getJSONObject("remind");
		assertEquals("您有一条评分任务没有评分,即将逾期", remind.getString("messageTitle"));
		// The content starts with the task name, then the plan name.
		assertTrue(remind.getString("content").startsWith(due + " 归属评分计划：" + gname + " 系统管理员 评分开始日期："));
	}

	@Test
	public void reactivatingTheJobsKeepsTheirTriggers() throws Exception {
		List<JobDetail> jobs = new ArrayList<JobDetail>();
		for (String group : scheduler.getJobGroupNames()) {
			for (String name : scheduler.getJobNames(group)) {
				jobs.add(scheduler.getJobDetail(name, group));
			}
		}
		JobOperater.reactiveJobDetail();
		// The state is read before the jobs are re-added, so it reflects reactiveJobDetail alone.
		int state = scheduler.getTriggerState("gradeTaskRemindTrigger", Scheduler.DEFAULT_GROUP);
		for (JobDetail job : jobs) {
			scheduler.addJob(job, true); // each job's own class again, for the other tests
		}
		assertEquals(Trigger.STATE_NORMAL, state);
	}
}
