/*
 * Saves reminders through the web layer and checks that each gets a Quartz job named by its id in
 * group id_group, that replies are listed with user, organisation and a formatted date, and that a
 * reminder due in three seconds fires and puts an unread event in the admin's inbox. Deleting a
 * reminder, alone or several at once, removes its replies, events and job. Reminders due a year
 * ahead stay scheduled but do not fire while the tests run.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** Reminders and the reminder inbox. */
public class RemindControllerTest extends SysWebTestSupport {

	@Autowired
	@Qualifier("quartzScheduler")
	private Scheduler scheduler;

	/** Saves a one-time reminder due at the given time and returns its id from the list. */
	private String saveRemind(String title, String dbId, long alertAt) throws Exception {
		// The due time in milliseconds is sent as text in this pattern.
		String alertDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(alertAt));
		assertTrue(json("/remind_save.action", "id", "", "alertDate", alertDate, "alertType", "0", "messageTitle",
				title, "messageType", "1", "content", "c", "dbId", dbId).getBoolean("success"));
		// The id is found by title in the reminder list, so titles must not repeat.
		return row(json("/remind_list.action", "adSearch", ""), "messageTitle", title).getString("id");
	}

	@Test
	public void aReminderIsSavedScheduledViewedAndItsRepliesListedWithTheirDates() throws Exception {
		String title = unique("remind");
		String dbId = unique("db");
		// 365L keeps the arithmetic in long; as int, 365 * 24 * 3600 * 1000 = 31536000000 would
		// overflow.
		String id = saveRemind(title, dbId, System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
		assertNotNull(scheduler.getJobDetail(id, id + "_group"));
		mvc.perform(get("/remind_view.action").session(session).param("id", id))
				.andExpect(forwardedUrl("/jsp/ext3/sys/remind_view.jsp"));
		assertTrue(json("/remind_detail_tabs.action", "ID", id).getBoolean("success"));

		// A reply is inserted directly with a fixed timestamp so the list's date format can be
		// checked to the second.
		jdbc.update("insert into T_SYS_OVERSEE_REPLY (ID, CONTENT, CREATE_DATE, CRTATE_MAN, REMIND_ID) values (?, ?, ?, ?, ?)",
				unique("r"), "done", Timestamp.valueOf("2020-01-02 03:04:05"), ADMIN, id);
		JSONObject reply = json("/overseeReply_list.action", "id", id).getJSONArray("data").getJSONObject(0);
		assertEquals("系统管理员", reply.getString("userName"));
		assertEquals("总行", reply.getString("orgName"));
		assertEquals("2020-01-02 03:04:05", reply.getString("createDate"));
		// The same reply is found by the reminder's dbId through the second list action.
		assertEquals("done", json("/overseeReply_DB_list.action", "dbId", dbId).getJSONArray("data").getJSONObject(0)
				.getString("content"));
	}

	@Test
	public void aDueReminderFiresOnTheSchedulerAndItsEventIsReadRepliedToAndDeleted() throws Exception {
		String title = unique("remind");
		// Due three seconds ahead, so the event the fired job creates is awaited through poll.
		String remindId = saveRemind(title, unique("db"), System.currentTimeMillis() + 3000);
		JSONObject event = poll(() -> inbox("messageTitle", title));
		assertNotNull(event);
		String id = event.getString("id");
		assertEquals("0", event.getString("isRead"));

		json("/remind_event_read.action", "id", id);
		// The reply names both the reminder and the event, and marks the event as replied, as the
		// read back shows.
		json("/overseeReply_save.action", "data", "{\"content\":\"ok\",\"remindId\":\"" + remindId + "\",\"id\":\"" + id + "\"}");
		assertEquals("ok", json("/overseeReply_list.action", "id", remindId).getJSONArray("data").getJSONObject(0)
				.getString("content"));
		JSONObject read = json("/remind_event_getById.action", "id", id).getJSONObject("data");
		assertEquals("1", read.getString("isRead"));
		assertEquals("1", read.getString("isReply"));
		mvc.perform(get("/remind_event_view.action").session(session).param("id", id))
				.andExpect(forwardedUrl("/jsp/ext3/sys/remindEvent_view.jsp"));

		assertTrue(json("/remind_event_delete.action", "data", id).getBoolean("success"));
		assertNull(inbox("messageTitle", title));
	}

	/** Adds an unread event of the reminder to the admin's inbox. */
	private void addEvent(String remindId) throws Exception {
		// The event links to its reminder through a nested remind object holding only the id.
		json("/remind_event_save.action", "data", "{\"id\":\"\",\"userId\":\"" + ADMIN + "\","
				+ "\"isRead\":\"0\",\"isReply\":\"0\",\"remind\":{\"id\":\"" + remindId + "\"}}");
	}

	@Test
	public void aReminderWithAnOverseeReplyIsDeletedWithItsReplyEventAndJob() throws Exception {
		String title = unique("remind");
		String id = saveRemind(title, unique("db"), System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
		addEvent(id);
		// The reply is saved against the event just added, so deleting the reminder has to clear a
		// reply, an event and a job together.
		json("/overseeReply_save.action", "data", "{\"content\":\"ok\",\"remindId\":\"" + id + "\",\"id\":\""
				+ inbox("messageTitle", title).getString("id") + "\"}");
		assertTrue(json("/remind_delete.action", "data", id).getBoolean("success"));
		assertEquals(0, json("/overseeReply_list.action", "id", id).getInt("total"));
		assertNull(inbox("messageTitle", title));
		assertNull(scheduler.getJobDetail(id, id + "_group"));
	}

	@Test
	public void severalRemindersAreDeletedWithTheirEventsAndJobs() throws Exception {
		long nextYear = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
		String first = unique("remind"), second = unique("remind");
		String firstId = saveRemind(first, unique("db"), nextYear), secondId = saveRemind(second, unique("db"), nextYear);
		addEvent(firstId);
		addEvent(secondId);
		assertNotNull(inbox("messageTitle", first));

		// Several ids are sent as a JSON array in one data parameter.
		assertTrue(json("/remind_delete.action", "data", "[\"" + firstId + "\",\"" + secondId + "\"]").getBoolean("success"));
		JSONObject list = json("/remind_list.action", "adSearch", "");
		assertNull(row(list, "messageTitle", first));
		assertNull(row(list, "messageTitle", second));
		assertNull(inbox("messageTitle", second));
		assertNull(scheduler.getJobDetail(firstId, firstId + "_group"));
	}
}
