/*
 * Receives multipart uploads at uploadFiles.action and stores accepted files on the server.
 * Commons FileUpload parses the request, keeps each part in memory up to BUFFER_SIZE and moves
 * larger parts into FileUtil.SERVER_PATH, which is also where accepted files are written. Each
 * file part is checked first by extension and then by size. A JSON-like status is printed to the
 * response for each part and also kept in jsonString. Helper methods read the client address from
 * proxy headers and the local host and OS names.
 */
package org.rallenex.framework.core.tool.upload.web;

import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.util.FileUtil;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Application;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class FileUploadController extends EntityController<Application> {

	private static final Logger LOGGER = Logger.getLogger(FileUploadController.class);
	
	private static final String PATH = "/jsp/ext3/sys/";
	/**
	 * 上传文件最大字节数
	 */
	private static final long MAX_SIZE = 1024 * 1024 * 3;
	
	/**
	 * Parts up to 4096 bytes stay in memory; larger parts are buffered as temporary files in the
	 * repository directory.
	 */
	private static final int BUFFER_SIZE = 4 * 1024;
	
	/**
	 * 允许的文件类型
	 */
	private static final String[] allowedExt = new String[] { "xls", "xlsx", "rar", "zip" };

	/**
	 * Holds the status text last printed by uploadFiles; it is overwritten for each file part, so
	 * after a multi-file request it holds the last part's result.
	 */
	private String jsonString;
	
	private File files;
	
	public String getJsonString() {
		return jsonString;
	}

	public File getFiles() {
		return files;
	}

	public void setFiles(File files) {
		this.files = files;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
	
	public String reFresh(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String start = req.getParameter("start");
        if (start == null) {
            start = "0";
        }
        String limit = req.getParameter("limit");
        if (limit == null) {
            limit = "10";
        }
        String result = "";
		try {
			if(!"".equals(start)&&!"".equals(limit)){
				
			}
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 上传文件操作
	 * @param req
	 * @param res
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("uploadFiles.action")
	public String uploadFiles(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Stays empty and is what writeResult receives at the end.
		String result ="";
		
		String readme="成功";
		PrintWriter out = null;
		FileItem fileItem = null;
		try {
			res.setContentType("text/html");
			res.setCharacterEncoding("UTF-8");
			DiskFileItemFactory dfif = new DiskFileItemFactory();//创建该对象
			dfif.setSizeThreshold(BUFFER_SIZE);//指定在内存中缓存数据大小,单位为byte;
			
			String tempPath=FileUtil.SERVER_PATH;
			dfif.setRepository(new File(tempPath));//设定上传文件的临时存放目录
			
			ServletFileUpload sfu = new ServletFileUpload(dfif);//创建文件上传解析器
			// Taken before parsing, so the catch block can still print a failure status when
			// parseRequest throws.
			out = res.getWriter();
			List fileList = null;
			fileList = sfu.parseRequest(req);//用于解析request
			Iterator fileItr = fileList.iterator();
			while(fileItr.hasNext()){
				String path=null;
				fileItem=(FileItem) fileItr.next();
				path = fileItem.getName();//获取上传的文件名
				// Ordinary form fields report no file name, so only file parts reach the checks
				// below.
				if(path==null)
					continue;
				// Drops a Windows-style client path: "C:\docs\a.xls" gives "a.xls". With no
				// backslash, lastIndexOf gives -1 and the whole name is kept.
				String t_name=path.substring(path.lastIndexOf("\\")+1);
				// Text after the last dot: "a.b.zip" gives "zip". A name without a dot yields the
				// whole name, which never matches an allowed extension.
				String t_ext=t_name.substring(t_name.lastIndexOf(".")+1);
				int allowFlag = 0;
				int allowedExtCount = allowedExt.length;
				for(int i=0;i<allowedExtCount;i++){
					// The match is case-sensitive, so "DATA.XLS" yields "XLS" and is rejected.
					if(allowedExt[i].equals(t_ext)){
						allowFlag=1;
						break;
					}
				}
				if(allowFlag==0){
					fileItem.delete();
					String json="{'success':false,'message':'上传失败'}";
					setJsonString(json);
					res.getWriter().print(json);
				}else if(fileItem.getSize()>MAX_SIZE){
					fileItem.delete();
					String msg="文件尺寸超过规定大小:"+MAX_SIZE+"字节";
					String json="{'success':false,'message':'上传失败'}";
					setJsonString(json);
					res.getWriter().print(json);
				}else{
					// getName() also strips any forward-slash path left after the backslash step:
					// "x/a.xls" is stored as "a.xls".
					fileItem.write(new File(FileUtil.SERVER_PATH, new File(t_name).getName()));
					String json="{'success':true,'message':'上传成功'}";
					setJsonString(json);
					// One status object is printed per file part, so a request with two files gets
					// two objects back to back.
					res.getWriter().print(json);
				}
			}
		} catch (Exception e) {
			// Status objects already printed for earlier parts stay in the response ahead of this
			// failure object.
			LOGGER.error("Exception",e);
			readme=e.getMessage();
			if(out!=null)
				out.print("{'success':false,'message':'上传失败'}");
		}finally{
			if(out!=null)
				out.close();
		}
		
		super.writeResult(result, res);
		
		return null;
	}
	

	public String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("x-forwarded-for");
		if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("Proxy-Client-IP");
		}
		if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
		}
		return ip;
	}
	
	/**
	 * Returns null when the local host name cannot be resolved.
	 */
	public static String getHostName() {
		try {
			InetAddress localhost = InetAddress.getLocalHost();
			return localhost.getHostName();
		} catch (UnknownHostException e) {
			LOGGER.error("UnknownHostException",e);
			return null;
		}
	}
	public static String getOsName() {
		String os = "";
		os = System.getProperty("os.name");
		return os;
	}
	/**
	 * Prints the OS name from the os.name system property.
	 */
	public static void main(String[] args) {
		System.out.println("Operation System=" + getOsName());
	}
}
