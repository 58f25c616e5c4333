/*
 * File helpers built around a shared upload staging directory under the system temporary
 * directory.
 */
package org.rallenex.framework.core.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 文件工具类. SERVER_PATH为上传文件的暂存目录(系统临时目录下), 不存在时创建.
 */
public class FileUtil {

	public static final String SERVER_PATH = System.getProperty("java.io.tmpdir") + File.separator + "rallenex-upload";

	static {
		// Runs once when the class loads. mkdirs returns false without error when the directory
		// already exists.
		new File(SERVER_PATH).mkdirs();
	}

	/** 把文件from移到to, to已存在时覆盖; from不存在(没有新上传)时to不动. */
	public static void renameFiles(String from, String to) throws IOException {
		if (!new File(from).exists()) {
			return;
		}
		File target = new File(to);
		// The target is deleted first because Commons IO moveFile refuses to overwrite an existing
		// destination.
		FileUtils.deleteQuietly(target);
		FileUtils.moveFile(new File(from), target);
	}
}
