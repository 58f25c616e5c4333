/*
 * Saves notices with one attached file as a multipart upload, then follows one notice through both
 * lists, hiding and showing, viewing, downloading and deleting; a second test checks that an
 * executable attachment makes the save fail and stores nothing.
 */
package org.rallenex.framework.core.sys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.junit.Test;

/** Notices with attachments. */
public class NoticeControllerTest extends SysWebTestSupport {

	/** Posts the notice form as multipart, the way the browser sends it with one file. */
	private JSONObject saveNotice(String title, String fileName, String fileText) throws Exception {
		// The file text is encoded as UTF-8, and the download check compares the returned body
		// with the same string.
		return json(upload("/notice_save.action", fileName, fileText.getBytes("UTF-8"), "id", "", "title", title, "content",
				"body"));
	}

	@Test
	public void aNoticeWithAnAttachmentIsPublishedListedWithdrawnViewedDownloadedAndDeleted() throws Exception {
		String title = unique("notice");
		assertTrue(saveNotice(title, "a.txt", "attached text").getBoolean("success"));
		JSONObject notice = row(json("/notice_list.action", "adSearch", ""), "title", title);
		assertNotNull(notice);
		assertEquals(HEAD_OFFICE, notice.getString("orgCode"));
		String id = notice.getString("id");
		assertNotNull(row(json("/notice_list_by_org.action", "adSearch", ""), "title", title));

		// notice_yc with type 0 hides the notice from notice_list and type 1 brings it back, as
		// the lookup after each call shows.
		json("/notice_yc.action", "data", id, "type", "0");
		assertNull(row(json("/notice_list.action", "adSearch", ""), "title", title));
		json("/notice_yc.action", "data", id, "type", "1");
		assertNotNull(row(json("/notice_list.action", "adSearch", ""), "title", title));

		JSONObject view = json("/notice_view.action", "id", id).getJSONObject("data");
		// Only the end of the stored file name is checked, and the download below asks for that
		// stored name rather than a.txt.
		assertTrue(view.getString("fileName").endsWith("a.txt"));
		mvc.perform(get("/notice_view2.action").session(session).param("id", id))
				.andExpect(forwardedUrl("/jsp/ext3/sys/notice_view.jsp"));
		assertEquals("attached text", body("/notice_file_download.action", "fileName", view.getString("fileName")));

		assertTrue(json("/notice_delete.action", "data", "[\"" + id + "\"]").getBoolean("success"));
		// After deletion the view still answers, but with a null data field.
		assertTrue(JSONUtils.isNull(json("/notice_view.action", "id", id).get("data")));
	}

	@Test
	public void anAttachmentOfAForbiddenTypeRefusesTheNotice() throws Exception {
		String title = unique("notice");
		JSONObject answer = saveNotice(title, "run.exe", "MZ");
		assertFalse(answer.getBoolean("success"));
		assertEquals("文件格式不正确", answer.getString("message"));
		assertNull(row(json("/notice_list_by_org.action", "adSearch", ""), "title", title));
	}
}
