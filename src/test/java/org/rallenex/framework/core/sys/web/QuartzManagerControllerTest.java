/*
 * Adds a cron job through the manager action and follows it through pause, resume and delete in
 * the manager list, then through the store-browse actions that list, view and delete job details
 * and cron triggers directly. The cron expression fixes a year far ahead, so added jobs stay
 * waiting and never run during a test. Jobs share group g and are looked up by name in lists asked
 * for up to 1000 rows.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.rallenex.framework.core.quartz.scheduler.KiAddJobScheduler;
import org.rallenex.framework.core.sys.service.CreateRemindEventJob;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** The Quartz manager and the Quartz store browse, on the program's scheduler. */
public class QuartzManagerControllerTest extends SysWebTestSupport {

	private static final String JOB_CLASS = CreateRemindEventJob.class.getName();

	@Autowired
	@Qualifier("quartzScheduler")
	private Scheduler scheduler;
	@Autowired
	private KiAddJobScheduler pool;

	private void addJob(String name) throws Exception {
		assertTrue(json("/addjobDetail.action", "data", "{\"jobName\":\"" + name + "\",\"jobGroupName\":\"g\","
				+ "\"jobExp\":\"0 0 3 1 1 ? 2099\",\"jobClassName\":\"" + JOB_CLASS + "\",\"jobDesc\":\"d\",\"what\":\"\"}")
				.getBoolean("success"));
	}

	/**
	 * Yields null when the job is not in the manager list, which the delete checks rely on.
	 */
	private JSONObject managed(String name) throws Exception {
		return row(json("/quartzList.action", "limit", "1000"), "jobName", name);
	}

	@Test
	public void theManagerAddsStopsRecoversAndDeletesAJob() throws Exception {
		String name = unique("job");
		addJob(name);
		JSONObject job = managed(name);
		// A new job's trigger is WAITING; stopping turns it to PAUSED and recovering turns it back
		// to WAITING.
		assertEquals("WAITING", job.getString("triggerStatus"));
		assertEquals("0 0 3 1 1 ? 2099", job.getJSONObject("cronTriggers").getString("cronExpression"));

		json("/stopeJobDetail.action", "jobName", name, "jobGroup", "g");
		assertEquals("PAUSED", managed(name).getString("triggerStatus"));
		json("/recoverJobDetail.action", "jobName", name, "jobGroup", "g");
		assertEquals("WAITING", managed(name).getString("triggerStatus"));
		json("/deleteJobDetail.action", "jobName", name, "jobGroup", "g");
		assertNull(managed(name));
		// The job must be gone from the scheduler itself, not only from the manager list.
		assertNull(scheduler.getJobDetail(name, "g"));
	}

	@Test
	public void theStoreBrowseListsViewsAndDeletesJobsAndTriggers() throws Exception {
		String name = unique("job");
		addJob(name);
		assertEquals(JOB_CLASS, row(json("/jobDetails_list.action", "adSearch", "", "limit", "1000"), "jobName", name)
				.getString("jobClassName"));
		// The cron trigger is named by prefixing tri_ to the job name.
		assertNotNull(row(json("/cronTriggers_list.action", "adSearch", "", "limit", "1000"), "triggerName", "tri_" + name)
				.get("nextFireTime"));
		mvc.perform(get("/jobDetails_view.action").session(session).param("id", name))
				.andExpect(forwardedUrl("/newservice/jobDetails_view.jsp"));
		mvc.perform(get("/cronTriggers_view.action").session(session).param("id", "tri_" + name))
				.andExpect(forwardedUrl("/newservice/cronTriggers_view.jsp"));
		assertTrue(json("/jobDetails_detail_tabs.action", "ID", name).getBoolean("success"));

		assertTrue(json("/cronTriggers_delete.action", "data", "tri_" + name).getBoolean("success"));
		assertNull(row(json("/cronTriggers_list.action", "adSearch", "", "limit", "1000"), "triggerName", "tri_" + name));
		// a job whose cron trigger was deleted is still listed, and the jobs are still restarted
		assertNotNull(managed(name));
		pool.resstartJob();
		json("/deleteJobDetail.action", "jobName", name, "jobGroup", "g");

		String stored = unique("job");
		// A durable job may be stored without any trigger, which Quartz requires for addJob; with
		// replace false the add fails if the name already exists.
		JobDetail durable = new JobDetail(stored, "g", CreateRemindEventJob.class);
		durable.setDurability(true);
		scheduler.addJob(durable, false);
		// jobDetails_delete must remove the stored job from the scheduler, not only from the list.
		assertTrue(json("/jobDetails_delete.action", "data", stored).getBoolean("success"));
		assertNull(scheduler.getJobDetail(stored, "g"));
	}
}
