/*
 * Extends Commons FileUpload to parse a multipart request in a single pass. parseRequestHeader
 * must run before getFileItem and getParamMap, which only return what that pass collected.
 * fileIsOverMaxSize is a separate check that callers run on the declared request length.
 */
package org.rallenex.framework.core.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 解析multipart请求: 第一个非空的文件项, 及其余表单字段(名称到UTF-8值).
 */
public class ServletFileUploadSimple extends ServletFileUpload {

	/** 请求的最大字节数. */
	public static final long MAX_SIZE = 30L * 1024 * 1024;

	private FileItem fileItem;
	private final Map<String, Object> paramMap = new HashMap<String, Object>();

	public ServletFileUploadSimple(FileItemFactory factory) {
		super(factory);
		// UTF-8 header encoding lets non-ASCII uploaded file names decode correctly.
		setHeaderEncoding("UTF-8");
	}

	/** 请求超过最大字节数时抛出UploadException. */
	public static void fileIsOverMaxSize(HttpServletRequest req) {
		// getContentLength returns -1 when the length is unknown, so such a request passes this
		// check.
		if (req.getContentLength() > MAX_SIZE) {
			throw new UploadException(UploadException.FileMaxSize);
		}
	}

	@SuppressWarnings("unchecked")
	public void parseRequestHeader(HttpServletRequest req) throws FileUploadException, UnsupportedEncodingException {
		for (FileItem item : (List<FileItem>) parseRequest(req)) {
			if (item.isFormField()) {
				paramMap.put(item.getFieldName(), item.getString("UTF-8"));
			} else if (fileItem == null && item.getName() != null && item.getName().length() > 0 && item.getSize() > 0) {
				fileItem = item;
			}
		}
	}

	public FileItem getFileItem() {
		return fileItem;
	}

	public Map<String, Object> getParamMap() {
		return paramMap;
	}
}
