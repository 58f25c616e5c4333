/*
 * Drives the suggestion-box actions through the shared session. Each test saves a suggestion under
 * a fresh subject, finds it again by that subject in a list answer, and then checks replies,
 * reads, closing, the view page and deletion. The helpers chain together: save posts the form and
 * then calls mine, which looks the row up in the user's own list. As a result, a suggestion's id
 * always comes from that list, not from the save answer.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import net.sf.json.JSONObject;

import org.junit.Test;

/** The suggestion box. */
public class SuggestControllerTest extends SysWebTestSupport {

	/**
	 * Returns null when no row of the user's own list has this subject, which is how the last test
	 * proves a deleted suggestion is gone.
	 */
	private JSONObject mine(String subject) throws Exception {
		return row(json("/my_suggest_list.action", "adSearch", "", "data", "{}"), "subject", subject);
	}

	/** Saves a suggestion whose content is "c" and returns its id. */
	private String save(String subject) throws Exception {
		// The subject is pasted into the JSON text as it is, so it must hold no quote or
		// backslash.
		assertTrue(json("/suggest_save.action", "data",
				"{\"id\":\"\",\"subject\":\"" + subject + "\",\"content\":\"c\",\"type\":\"1\",\"status\":\"1\"}")
				.getBoolean("success"));
		return mine(subject).getString("id");
	}

	@Test
	public void aSuggestionAndItsReplyCarryTheTimeTheyWereSaved() throws Exception {
		String subject = unique("suggest"), id = save(subject);
		json("/suggest_reply.action", "suggestId", id, "replySubject", "re", "replyContent", "answer");
		// Only the shape of the list's createTime is compared: four digits, two-digit month and
		// day, a space, then hours, minutes and seconds joined by colons.
		assertTrue(row(json("/suggest_list.action", "adSearch", "", "data", "{}"), "subject", subject).getString("createTime")
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// The reply's time is checked only as a stored, non-null column.
		assertNotNull(value("select reply_time from t_sys_suggest_reply where suggest_id = ?", id));
	}

	@Test
	public void theViewShowsTheSuggestionsSubjectAndContent() throws Exception {
		String subject = unique("suggest");
		String page = render(perform("/suggest_view.action", "id", save(subject)));
		assertTrue(page, page.contains("<p>" + subject + "</p>\n<p>c</p>"));
	}

	@Test
	public void aSuggestionIsSavedRepliedToReadClosedAndDeleted() throws Exception {
		String subject = unique("suggest");
		String id = save(subject);
		assertNotNull(row(json("/suggest_list.action", "adSearch", "", "data", "{}"), "subject", subject));

		json("/suggest_reply.action", "suggestId", id, "replySubject", "re", "replyContent", "answer");
		// The fast reply is a plain GET that redirects back to the view, so it is checked by its
		// redirect rather than by a JSON answer, and it counts as the second reply below.
		mvc.perform(get("/suggest_fast_reply.action").session(session).param("suggestId", id)
				.param("replySubject", "re").param("replyContent", "more")).andExpect(redirectedUrl("suggest_view.action?id=" + id));
		json("/suggest_read.action", "id", id);
		json("/suggest_close.action", "id", id);
		JSONObject suggest = mine(subject);
		// One reply from suggest_reply plus the fast one gives 2, suggest_read gives one read, and
		// suggest_close leaves status 0.
		assertEquals(2, suggest.getInt("replyCount"));
		assertEquals(1, suggest.getInt("readCount"));
		assertEquals("0", suggest.getString("status"));
		mvc.perform(get("/suggest_view.action").session(session).param("id", id))
				.andExpect(forwardedUrl("/jsp/ext3/sys/suggest_view.jsp"));

		// Delete takes the bare id as data, not a JSON array.
		assertTrue(json("/suggest_delete.action", "data", id).getBoolean("success"));
		assertNull(mine(subject));
	}
}
