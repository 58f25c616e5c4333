/*
 * Tests the KI scheduling on the program's own beans. Each test gets a fresh organisation and
 * reporter from orgWithReporter, then seeds bases, indicators, source tables and models by SQL.
 * Jobs are added through KiAddJobScheduler or SchedulerController, fired at once with triggerJob,
 * and their results polled from the value table, the Activiti runtime tables and T_SYS_REMIND.
 * kiSchedulerService.getDataExpect turns a frequency and a day into the period code under which
 * values are stored.
 */
package org.rallenex.framework.core.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.activiti.engine.ProcessEngine;
import org.junit.Before;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.rallenex.framework.core.WebTestSupport;
import org.rallenex.framework.core.quartz.job.JobOperater;
import org.rallenex.framework.core.quartz.job.KiTaskJobBean;
import org.rallenex.framework.core.quartz.scheduler.KiAddJobScheduler;
import org.rallenex.framework.core.quartz.service.KiSchedulerService;
import org.rallenex.framework.core.quartz.web.SchedulerController;
import org.rallenex.ki.entity.KIBase;
import org.rallenex.ki.service.KIBaseService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** The KI period sweep, the KI job pool and the report-check reminder, on the program's own beans. */
public class KiJobsTest extends WebTestSupport {

	@Autowired
	@Qualifier("quartzScheduler")
	private Scheduler scheduler;
	@Autowired
	private KiAddJobScheduler pool;
	@Autowired
	private SchedulerController schedulerController;
	@Autowired
	private KiSchedulerService kiSchedulerService;
	@Autowired
	private KIBaseService kiBaseService;
	@Autowired
	private ProcessEngine engine;

	/** An organisation (level 2, code = its id's first 8 characters) and its reporter (role kidatacollect_create_role). */
	private String org, user;

	/**
	 * A random UUID without hyphens, 32 hex characters, used for every id here.
	 */
	private static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	@Before
	public void orgWithReporter() {
		org = id();
		user = id();
		String role = id();
		// ORG_CODE is the first 8 characters of the id; sourceTable and the source rows use the
		// same code.
		jdbc.update("INSERT INTO T_OMN_ORGANIZATION (ID, ORG_CODE, ORG_NAME, ORG_TYPE, ORG_LEVEL) VALUES (?, ?, '测试分公司', '2', 2)",
				org, org.substring(0, 8));
		jdbc.update("INSERT INTO T_X27_USERS (ID, USER_ACCOUNT, USER_NAME, USER_PASSWORD, STATUS) VALUES (?, ?, '呈报人', '-', '1')", user, user);
		jdbc.update("INSERT INTO T_OMN_EMPLOYEE (ID, USER_ID, ORG_ID, ORG_ID_DETAIL) VALUES (?, ?, ?, ?)", user, user, org, org);
		jdbc.update("INSERT INTO T_X27_ROLES (ID, ROLE_NAME) VALUES (?, 'kidatacollect_create_role')", role);
		// The role's id doubles as the link row's id.
		jdbc.update("INSERT INTO T_X27_USERS_ROLES (ID, USER_ID, ROLE_ID) VALUES (?, ?, ?)", role, user, role);
	}

	/** A KIBase of the organisation, collected daily; its report is due in a year. */
	private String base(String inputType, int statusKey, String frequency, String table) {
		String id = id();
		Calendar due = Calendar.getInstance();
		due.add(Calendar.YEAR, 1);
		// BASE_KEY is the id's first 6 characters, the key an indicator formula names as BASE_key;
		// COLLECT_TIME is the due date a year ahead.
		jdbc.update("INSERT INTO T_KRI_BASE (ID, BASE_KEY, BASE_NAME, BASE_TYPE, INPUT_TYPE, FREQUENCY, STATUS_KEY, HIS_FLAG,"
				+ " ETL_DAYS, LOCATION_KEY, SOURCE_DATA_TABLE, SOURCE_DATA_COLUMN, UNIT, COLLECT_TIME)"
				+ " VALUES (?, ?, '保费收入', 1, ?, ?, ?, 1, 1, ?, ?, 'VAL', 'DMU01', ?)",
				id, id.substring(0, 6), inputType, frequency, statusKey, org, table, due.getTime());
		return id;
	}

	private String def(int statusKey, String formula) {
		String id = id();
		// Every indicator alerts the reporter at level 4 with frequency DCF01 and one ETL day;
		// tests change frequency and days by SQL where needed.
		jdbc.update("INSERT INTO T_KRI_DEF (ID, KI_DEF_KEY, KI_DEF_NAME, KI_LIB_KEY, FORMULA_CODE, FREQUENCY, ETL_DAYS, STATUS_KEY,"
				+ " LOCATION_KEY, ALERT_LEVEL, ALERT_USER, THRESHOLD_UNIT) VALUES (?, 'K1', ?, 'L1', ?, 'DCF01', 1, ?, ?, 4, ?, 'DMU01')",
				id, "指标" + id, formula, statusKey, org, user);
		return id;
	}

	private String yesterdaysPeriod() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// The period code of yesterday, under which a sweep run today stores its values.
		return kiSchedulerService.getDataExpect("DCF01", yesterday);
	}

	/** A source table of system-collected values, named prefix + the organisation's code. */
	private String sourceTable(String prefix) {
		String table = prefix + org.substring(0, 8);
		// The table holds a period code, an organisation code and a value, the three columns the
		// sweep reads.
		jdbc.execute("CREATE TABLE " + table + " (DATA_ORDER VARCHAR2(10), ORG_ID VARCHAR2(20), VAL NUMBER)");
		return table;
	}

	private String jobClass(String name, String group) throws Exception {
		return scheduler.getJobDetail(name, group).getJobClass().getName();
	}

	@Test
	public void theSweepCollectsTheSystemBaseRatesItsIndicatorAndStartsTheReportAndImportTasks() throws Exception {
		String period = yesterdaysPeriod(), table = sourceTable("SRC_");
		// One source row of 12.5 for yesterday's period and the organisation's code.
		jdbc.update("INSERT INTO " + table + " VALUES (?, ?, 12.5)", period, org.substring(0, 8));
		String sys = base("DC01", 4, "DCF01", table);
		// The formula doubles the base's value, so 12.5 must rate as 25.
		String def = def(4, "BASE_" + sys.substring(0, 6) + ".ki_value*2");
		jdbc.update("INSERT INTO T_KRI_RELATION (ID, KI_KEY, KI_RELATION_KEY, TYPE) VALUES (?, ?, ?, 4)", id(), def, sys);
		String manual = base("DC03", 4, "DCF01", null);
		String model = id();
		jdbc.update("INSERT INTO T_KRI_IMPMODELLISTS (ID, MODELFREQ, MODELNAME, MODELCODE, COLLECTUSER) VALUES (?, 'DCF01', '模板', 'M1', ?)",
				model, user);

		// Adding the base schedule creates a KiTaskJobBean job named id|KRI_TASK_JOB_NAME with a
		// cron of 20:00 each day for DCF01.
		pool.addKiBaseSchedule(sys);
		String job = sys + "|" + KiAddJobScheduler.KRI_TASK_JOB_NAME;
		assertEquals(KiTaskJobBean.class.getName(), jobClass(job, "TASK_JOB_KRIBASE"));
		assertEquals("0 0 20 * * ?", ((CronTrigger) scheduler.getTrigger(job, "TASK_JOB_KRIBASE")).getCronExpression());
		scheduler.triggerJob(job, "TASK_JOB_KRIBASE");
		// the models come last in the sweep
		assertFalse(poll(() -> jdbc.queryForList("SELECT ID_ FROM ACT_RU_EXECUTION WHERE BUSINESS_KEY_ = ?", model))
				.isEmpty());

		assertEquals(12.5, jdbc.queryForObject("SELECT KI_VALUE FROM T_KRI_VALUE_ASSESSMENT WHERE KI_BASE_ID = ?"
				+ " AND DATA_EXPECT = ?", Double.class, sys, period), 0);
		// The indicator's row must carry value 25 and RAG key 4, and its process task goes to the
		// reporter.
		String rated = jdbc.queryForObject("SELECT ID FROM T_KRI_VALUE_ASSESSMENT WHERE KI_DEF_ID = ? AND KI_VALUE = 25"
				+ " AND RAG_VALUE_KEY = 4", String.class, def);
		assertEquals(user, engine.getTaskService().createTaskQuery().processInstanceBusinessKey(rated).singleResult().getAssignee());
		assertEquals(user, engine.getTaskService().createTaskQuery().processInstanceBusinessKey(manual).singleResult().getAssignee());
		// The manual base's data expect is set to the same period.
		assertEquals(period, kiBaseService.get(manual).getDataExpect());

		// collected again (the source changed): the period's row is replaced
		jdbc.update("UPDATE " + table + " SET VAL = 20");
		// Called directly with the period, collection replaces that period's row, leaving the
		// single value 20.
		kiSchedulerService.etlKiBaseData(kiBaseService.get(sys), null, true, period);
		assertEquals(Collections.singletonList(20.0), jdbc.queryForList(
				"SELECT KI_VALUE FROM T_KRI_VALUE_ASSESSMENT WHERE KI_BASE_ID = ?", Double.class, sys));

		// collected again while the indicator's formula fails (it names a base the indicator is not related to):
		// the base's row is still replaced and the indicator keeps its value
		String rate = "SELECT KI_VALUE FROM T_KRI_VALUE_ASSESSMENT WHERE KI_DEF_ID = ? AND DATA_EXPECT = ?";
		Double before = jdbc.queryForObject(rate, Double.class, def, period);
		jdbc.update("UPDATE T_KRI_DEF SET FORMULA_CODE = 'BASE_NONE.ki_value' WHERE ID = ?", def);
		jdbc.update("UPDATE " + table + " SET VAL = 30");
		kiSchedulerService.etlKiBaseData(kiBaseService.get(sys), null, true, period);
		assertEquals(Collections.singletonList(30.0), jdbc.queryForList(
				"SELECT KI_VALUE FROM T_KRI_VALUE_ASSESSMENT WHERE KI_BASE_ID = ?", Double.class, sys));
		assertEquals(before, jdbc.queryForObject(rate, Double.class, def, period));
	}

	/** The head office's DC01 base sums its source's "86" rows; a model without a reporter reminds the administrator. */
	@Test
	public void theSweepSumsTheHeadOfficesBaseAndRemindsTheAdministratorOfAModelWithoutReporter() throws Exception {
		String period = yesterdaysPeriod(), table = sourceTable("HO_");
		// Rows 8601 and 8602 start with 86 and sum 2 + 3 = 5; the 3301 row of 7 is left out.
		jdbc.update("INSERT INTO " + table + " VALUES (?, '8601', 2), (?, '8602', 3), (?, '3301', 7)", period, period, period);
		String ho = base("DC01", 4, "DCF01", table);
		jdbc.update("UPDATE T_KRI_BASE SET LOCATION_KEY = ? WHERE ID = ?", HEAD_OFFICE, ho);
		String orphan = id(), model = id();
		String sql = "INSERT INTO T_KRI_IMPMODELLISTS (ID, MODELFREQ, MODELNAME, MODELCODE, COLLECTUSER) VALUES (?, 'DCF01', '模板', ?, ?)";
		// This model has no COLLECTUSER, which leads to the reminder checked below.
		jdbc.update(sql, orphan, orphan, null);
		jdbc.update(sql, model, model, user);

		pool.addKiBaseSchedule(ho);
		scheduler.triggerJob(ho + "|" + KiAddJobScheduler.KRI_TASK_JOB_NAME, "TASK_JOB_KRIBASE");
		// the model after the one without a reporter still gets its task
		assertFalse(poll(() -> jdbc.queryForList("SELECT ID_ FROM ACT_RU_EXECUTION WHERE BUSINESS_KEY_ = ?", model))
				.isEmpty());
		assertEquals(5, jdbc.queryForObject("SELECT KI_VALUE FROM T_KRI_VALUE_ASSESSMENT WHERE KI_BASE_ID = ?"
				+ " AND DATA_EXPECT = ?", Double.class, ho, period), 0);
		String remind = jdbc.queryForObject("SELECT ID FROM T_SYS_REMIND WHERE MESSAGE_TITLE = 'KRI基础数据项呈报异常'"
				+ " AND CONTENT LIKE ?", String.class, "%" + orphan + "%");
		// The reminder's own job carries the admin as alertUser.
		assertEquals(ADMIN, scheduler.getJobDetail(remind, remind + "_group").getJobDataMap().get("alertUser"));
	}

	@Test
	public void aReportCheckJobRemindsTheOpenTasksAssignee() throws Exception {
		String manual = base("DC03", 4, "DCF01", null);
		// Starts a KriDataCollect process keyed by the base, passing the reporter under the role
		// name, and takes its one open task.
		String task = engine.getTaskService().createTaskQuery().processInstanceId(engine.getRuntimeService()
				.startProcessInstanceByKey("KriDataCollect", manual,
						Collections.<String, Object> singletonMap("kidatacollect_create_role", user)).getId())
				.singleResult().getId();

		pool.checkKiChengBaoSchedule(manual, task);
		String job = manual + "|" + KiAddJobScheduler.CHECK_TASK_JOB_NAME;
		// The check job is stored with type 3 in its job data.
		assertEquals("3", scheduler.getJobDetail(job, "TASK_JOB_KRICHECK").getJobDataMap().get("type"));
		scheduler.triggerJob(job, "TASK_JOB_KRICHECK");
		List<String> reminds = poll(() -> jdbc.queryForList(
				"SELECT ID FROM T_SYS_REMIND WHERE MESSAGE_TITLE = 'KRI数据项呈报检查 '", String.class));
		assertEquals(1, reminds.size());
		String remind = reminds.get(0);
		// The reminder's job is addressed to the task's assignee, the reporter.
		assertEquals(user, scheduler.getJobDetail(remind, remind + "_group").getJobDataMap().get("alertUser"));
	}

	@Test
	public void theJobPoolAddsPausesStartsAndDeletesJobsOnTheProgramsScheduler() throws Exception {
		String def = def(13, "1");
		pool.addKiDefSchedule(def);
		String job = def + "|" + KiAddJobScheduler.DEF_TASK_JOB_NAME;
		// An indicator schedule fires at 22:00 daily; pause, start and delete go through
		// JobOperater and are read back from the scheduler.
		assertEquals("0 0 22 * * ?", ((CronTrigger) scheduler.getTrigger(job, "TASK_JOB_KRIDEF")).getCronExpression());
		JobOperater.pauseJob(job, "TASK_JOB_KRIDEF");
		assertEquals(Trigger.STATE_PAUSED, scheduler.getTriggerState(job, "TASK_JOB_KRIDEF"));
		JobOperater.startJob(job, "TASK_JOB_KRIDEF");
		assertEquals(Trigger.STATE_NORMAL, scheduler.getTriggerState(job, "TASK_JOB_KRIDEF"));
		JobOperater.deleteJob(job, "TASK_JOB_KRIDEF");
		assertNull(scheduler.getJobDetail(job, "TASK_JOB_KRIDEF"));

		String sys = base("DC01", 4, "DCF04", null);
		pool.addKiBaseSchedule(sys);
		job = sys + "|" + KiAddJobScheduler.KRI_TASK_JOB_NAME;
		// DCF04 gives 20:00 on the 1st of each month.
		assertEquals("0 0 20 1 * ?", ((CronTrigger) scheduler.getTrigger(job, "TASK_JOB_KRIBASE")).getCronExpression());
		pool.delJob(sys);
		assertNull(scheduler.getJobDetail(job, "TASK_JOB_KRIBASE"));

		String manual = base("DC03", 4, "DCF01", null);
		// A manual base's reporting job goes into group TASK_JOB_KRICHENGBAO under the same name
		// pattern.
		pool.addKiBaseDataPersonJob(manual);
		job = manual + "|" + KiAddJobScheduler.KRI_TASK_JOB_NAME;
		assertEquals(KiTaskJobBean.class.getName(), jobClass(job, "TASK_JOB_KRICHENGBAO"));
		pool.deleteKiBasePersonJob(manual);
		assertNull(scheduler.getJobDetail(job, "TASK_JOB_KRICHENGBAO"));
	}

	@Test
	public void schedulerControllerSchedulesTheBasesAndIndicatorsInUseOfEachFrequency() throws Exception {
		// frequency, ETL days, expression: a day 0 of a month is its first day
		String[][] cases = { { "DCF01", "1", "0 0 0 ? * 1-7" }, { "DCF02", "1", "0 0 0 ? * 2" },
				{ "DCF04", "1", "0 0 0 1 1-12 ?" }, { "DCF05", "1", "0 0 0 1 1/3 ?" }, { "DCF06", "1", "0 0 0 1 1/6 ?" },
				{ "DCF07", "1", "0 0 0 1 1 ?" }, { "DCF04", "0", "0 0 0 1 1-12 ?" }, { "DCF05", "30", "0 0 0 1 2/3 ?" },
				{ "DCF07", "60", "0 0 0 1 3 ?" } };
		// For DCF05 the 30 ETL days shift the months from 1/3 to 2/3, and for DCF07 the 60 days
		// shift month 1 to 3; 0 or 1 day leaves the expression unchanged.
		Map<String, String> expressions = new HashMap<String, String>();
		for (String[] c : cases) {
			String def = def(13, "1"), base = base("DC02", 13, c[0], null);
			jdbc.update("UPDATE T_KRI_DEF SET FREQUENCY = ?, ETL_DAYS = ? WHERE ID = ?", c[0], Integer.valueOf(c[1]), def);
			jdbc.update("UPDATE T_KRI_BASE SET ETL_DAYS = ? WHERE ID = ?", Integer.valueOf(c[1]), base);
			expressions.put(def, c[2]);
			expressions.put(base, c[2]);
		}
		schedulerController.addKiBaseSchedule(scheduler);
		schedulerController.addKiDefSchedule(scheduler);
		for (Map.Entry<String, String> e : expressions.entrySet()) {
			String id = e.getKey();
			// The controller names each trigger id| in a group named by the id itself; deleting
			// the job afterwards keeps it off the shared scheduler.
			assertEquals(e.getValue(), ((CronTrigger) scheduler.getTrigger(id + "|", id)).getCronExpression());
			scheduler.deleteJob(id + "|", id);
		}
	}

	/** The sweep on the 1st, 11th and 21st codes the ten-day period just ended, each with its own number and year. */
	@Test
	public void eachTenDayPeriodGetsItsOwnCode() throws Exception {
		// 2026-03-01 codes the last ten days of February, the year's sixth period, 202606; the
		// 11th and 21st give 07 and 08; 2026-01-01 codes the 36th and last period of 2025, 202536.
		String[][] cases = { { "2026-03-01", "202606" }, { "2026-03-11", "202607" }, { "2026-03-21", "202608" },
				{ "2026-01-01", "202536" } };
		for (String[] c : cases) {
			Calendar day = Calendar.getInstance();
			day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(c[0]));
			assertEquals(c[0], c[1], kiSchedulerService.getDataExpect("DCF03", day));
		}
	}
}
