/*
 * Saves a question-and-answer entry, finds it in the list filtered by subject, reads it twice to
 * check the read counter, finds it through the second list action and the view page, then deletes
 * it. listed yields null once no row matches the subject.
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

/** Questions and answers. */
public class QtoAControllerTest extends SysWebTestSupport {

	private JSONObject listed(String subject) throws Exception {
		return row(json("/qtoA_list.action", "adSearch", "", "data", "{\"subject\":\"" + subject + "\"}"), "subject", subject);
	}

	@Test
	public void anEntryIsSavedReadListedAndDeleted() throws Exception {
		String subject = unique("qtoa");
		assertTrue(json("/qtoA_save.action", "data",
				"{\"id\":\"\",\"subject\":\"" + subject + "\",\"type\":\"1\",\"status\":\"1\"}").getBoolean("success"));
		JSONObject entry = listed(subject);
		// A new entry starts with a read count of 0 and each qtoA_read call adds one, so two reads
		// give 2.
		assertEquals(0, entry.getInt("readCount"));
		String id = entry.getString("id");

		json("/qtoA_read.action", "id", id);
		json("/qtoA_read.action", "id", id);
		assertEquals(2, listed(subject).getInt("readCount"));
		assertNotNull(row(json("/qtoA_ls.action", "adSearch", "", "data", "{}"), "subject", subject));
		mvc.perform(get("/qtoA_view.action").session(session).param("id", id))
				.andExpect(forwardedUrl("/jsp/ext3/sys/qtoA_view.jsp"));

		assertTrue(json("/qtoA_delete.action", "data", "[\"" + id + "\"]").getBoolean("success"));
		assertNull(listed(subject));
	}
}
