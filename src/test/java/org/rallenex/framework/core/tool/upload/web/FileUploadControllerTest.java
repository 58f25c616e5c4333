/*
 * Posts files to uploadFiles.action and checks both the literal answer text and what appears under
 * FileUtil.SERVER_PATH. A zip is stored there byte for byte under its uploaded name. A text file
 * is refused and never written.
 */
package org.rallenex.framework.core.tool.upload.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.rallenex.framework.core.util.FileUtil;

public class FileUploadControllerTest extends WebTestSupport {

	@Test
	public void aZipIsWrittenUnderTheUploadDirectory() throws Exception {
		byte[] zip = new byte[5000]; // past the 4096 bytes held in memory: buffered on disk
		zip[0] = 'P';
		assertEquals("{'success':true,'message':'上传成功'}", body(upload("/uploadFiles.action", "upload.zip", zip)));
		// The file is stored under the name it was uploaded with and holds exactly the posted
		// bytes.
		assertArrayEquals(zip, FileUtils.readFileToByteArray(new File(FileUtil.SERVER_PATH, "upload.zip")));
	}

	@Test
	public void aWrongFileTypeIsRefused() throws Exception {
		assertEquals("{'success':false,'message':'上传失败'}",
				body(upload("/uploadFiles.action", "upload.txt", new byte[] { 1 })));
		assertFalse(new File(FileUtil.SERVER_PATH, "upload.txt").exists());
	}
}
