/*
 * Unchecked exception for file upload and parse failures, so callers need not declare it; its
 * String constants hold message texts for the constructor.
 */
package org.rallenex.framework.core.util;

public class UploadException  extends RuntimeException {
	
	public static final String FileMaxSize = "所提交的文件超过最大文件大小限制！";
	public static final String FileContentCanNotRed = "读取文件内容失败！";
	public static final String FileNameFormatErr = "文件名称不合法！";
	public static final String FileContentEmpty = "文件内容为空！";
	public static final String FileParseErr = "文件解析失败!";	
	public static final String FileParseRuleErr = "请设置正确的解析文件规则!";	
	public static final String FileOverMaxColumnErr = "解析文件规则列数超过最大EXCEL实际最大列数!";
	public static final String FilePareRuleIndexRepeatErr = "解析文件规则中列的序号不能重复!";
	public static final String FlieExcelSheetNoExsit =  "Excel文件中指定的sheet不存在!";
	
	
	/**
	 * The message becomes the detail message kept by RuntimeException.
	 */
	public UploadException(String msg){
		super(msg);
	}
	
	public static final String OptionsError = "Options's error. ";
}
