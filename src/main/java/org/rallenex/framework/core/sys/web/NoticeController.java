/*
 * Serves the notice screens: two JSP views, paged JSON lists, delete, publish or revoke, a
 * multipart save, and file download. List queries are built as query strings and run through
 * NoticeService.searchData. They are scoped by the session attributes "userOrgId" and "UserId".
 * Saving parses the request with fileUpload into one field map, which noticeService.noticeManage
 * consumes. Uploaded files go under upload_path, the same directory that download reads from.
 */
package org.rallenex.framework.core.sys.web;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.omn.service.OrganizationService;
import org.rallenex.framework.core.sys.entity.Notice;
import org.rallenex.framework.core.sys.service.NoticeService;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Title: NoticeController.java
 * @Description: [公告Contorller]
 */
@Controller
public class NoticeController extends EntityController<Notice> {
	
	private static final Logger LOGGER = Logger.getLogger(NoticeController.class);
	
	/**
	 * Prefix for view names, so "notice" resolves to "/jsp/ext3/sys/notice".
	 */
	private static final String PATH= "/jsp/ext3/sys/";
	
	/**
	 * 通告信息 服务层
	 */
	@Autowired
	private NoticeService noticeService;
	
	@Autowired
	private OrganizationService orgService;
	
	/**
	 * Injected from the app.temp_path expression; fileUpload writes into this directory and
	 * download resolves names against it.
	 */
	@Value("#{app.temp_path}")
	private String upload_path;
	
	@RequestMapping(value = "notice_list_view.action")
	public String noticeListView(){
		return PATH + "notice";
	}
	
	@RequestMapping(value = "notice_list_mng.action")
	public String mynoticeView(){
		return PATH + "notice_mng";
	}
	
	/**
	 * 通告列表
	 * 
	 * @param adSearch
	 * @param start
	 * @param limit
	 * @return
	 */
	@RequestMapping(value = "notice_list.action")
	@ResponseBody
	public Map<String, ? extends Object> noticeList(@RequestParam String adSearch, Integer start, Integer limit,HttpServletRequest request) throws Exception{
		// Without a limit, pages are 20 rows; the limit is used only to turn the start offset into
		// a page number.
		if(limit==null){
			limit = 20;
		}
		Page<Notice> page = new Page<Notice>();
		// Converts an offset into a 1-based page number: start 40 with limit 20 gives page 3.
		if(start!=null)page.setPageNo(start/limit+1);
		try {
			String userOrgId=(String) request.getSession().getAttribute("userOrgId");//根据orgCode,查询所有parentOrg code
			List<String> orgs = orgService.getAllParentOrgInfoList(userOrgId); 
			// Only notices whose state is '0' are listed.
			StringBuffer reStr = new StringBuffer(" from Notice t where t.state='0'");
			// The org filter is added only when the user's org has parents. For org A with parents
			// [B, C] it becomes "t.orgCode in ('A','B','C')". With no parents there is no org
			// filter at all.
			if (orgs.size() > 0) {
				reStr.append(" and t.orgCode in ('").append(userOrgId).append("'");
				for (String parentOrg : orgs) {
					reStr.append(",'").append(parentOrg).append("'");
				}
				reStr.append(")");
			}
			// Newest notices come first.
			reStr.append(" order by t.createDate desc");
			Page<Notice> pageAnn = noticeService.searchData(page,reStr.toString());
			return getMap(pageAnn);
		} catch (Exception e) {
			// Failures are logged and returned as an error map instead of being thrown to the
			// caller.
			LOGGER.error("Exception",e); 
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * 当前用户创建的通告列表
	 * 
	 * @param adSearch
	 * @param start
	 * @param limit
	 * @return
	 */
	@RequestMapping(value = "notice_list_by_org.action")
	@ResponseBody
	public Map<String, ? extends Object> noticeListByOrg(@RequestParam String adSearch, Integer start, Integer limit,HttpServletRequest request, String dir, String sort) throws Exception{
		if(limit==null){
			limit = 20;
		}
		Page<Notice> page = new Page<Notice>();
		if(start!=null)page.setPageNo(start/limit+1);
		try {
			// This session key is "UserId", with a capital U, unlike "userOrgId" above.
			String userId=(String) request.getSession().getAttribute("UserId");
			String reStr = new StringBuilder(" from Notice where  createUser='").append(userId).append("'").toString();
			// 排序字段和方向只接受合法的属性名和 asc/desc
			if(StringUtils.isNotBlank(dir) && StringUtils.isNotBlank(sort)
					&& sort.matches("[A-Za-z_][A-Za-z0-9_.]*") && dir.matches("(?i)asc|desc")){
				// For example, sort=title with dir=ASC appends " order by title ASC"; dir is
				// matched case-insensitively but appended as given.
				reStr += new StringBuilder(" order by ").append(sort).append(" ").append(dir).toString();
			}else{
				// Used when either value is blank or fails its pattern.
				reStr += new StringBuilder(" order by createDate desc").toString();
			}
			Page<Notice> pageAnn = noticeService.searchData(page,reStr);
			return getMap(pageAnn);
		} catch (Exception e) {
			LOGGER.error("Exception",e); 
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 * 删除通告
	 * 
	 * @param data
	 * @return
	 */
	@RequestMapping(value = "notice_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> noticeDelete(@RequestParam Object data) throws Exception {
	    try {
	        // The raw request value is passed on unchanged; its format is decided by deleteNotice.
	        noticeService.deleteNotice(data);
	        return getMap();
	    } catch (Exception e) {
	        LOGGER.error("Exception", e);
	        return getModelMapError("在删除公告过程中出现错误.");
	    }	
	}
	/**
	 * 发布和撤销
	 * 
	 * @param data
	 * @param type
	 * @return
	 */
	@RequestMapping(value = "notice_yc.action")
    @ResponseBody
    public Map<String, ? extends Object> noticejy(@RequestParam String[] data, Integer type) throws Exception {
	    try {
	        // Type is not checked here; jyNotice decides what each value does to the given ids.
	        noticeService.jyNotice(data, type);
	        return getMap();
	    } catch (Exception e) {
	        LOGGER.error("Exception", e);
	        return getModelMapError("在操作过程中出现错误.");
	    }	
	}
	
	/**
	 * 通告信息视图
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "notice_view2.action")
	public String noticeView(@RequestParam("id") String id,ModelMap model){
		Notice notice=noticeService.get(id);
		// The entity is serialized to a JSON string so the JSP can embed it as the "notice"
		// attribute.
		JSONObject jsonnotice =JSONObject.fromObject(notice);
		model.addAttribute("notice", jsonnotice.toString());
		return PATH + "notice_view";
	}
	
	/**
	 * 保存通告
	 * @param request
	 * @param respnse
	 * @throws Exception
	 */
	@RequestMapping(value = "notice_save.action")
	public void noticeSave(HttpServletRequest request,HttpServletResponse respnse) throws Exception {
	    try {
	        // An "info" entry in the parsed map carries a validation message. Throwing it routes
	        // the request to the failure response below.
	        Map<String, Object> map = fileUpload(request);
	        if (map.get("info") != null) throw new Exception(map.get("info").toString());
            String userId=(String) request.getSession().getAttribute("UserId");
            String userOrgId=(String) request.getSession().getAttribute("userOrgId");
	        // The creator's user id and org come from the session, not from the submitted form.
	        noticeService.noticeManage(map,userId,userOrgId);
	        // Both outcomes are written by hand as a text/html body holding JSON, because this
	        // method has no @ResponseBody.
	        respnse.setHeader("Content-type", "text/html");
			respnse.setCharacterEncoding("utf-8");
			respnse.getWriter().print(JSONUtil.setSuccess(null));
	    } catch (Exception e) {
	        LOGGER.error("Exception", e);
	        respnse.setHeader("Content-type", "text/html");
            respnse.setCharacterEncoding("utf-8");
            respnse.getWriter().print(JSONUtil.setFail(e.getMessage()));
	    }
	}
	/**
	 * Maps each field name to a value: a UTF-8 string for plain fields, the saved path for
	 * accepted files, or "" when no file was chosen. A rejected or oversized file adds an "info"
	 * message. A request that is not multipart gives an empty map.
	 */
	public Map<String, Object> fileUpload (HttpServletRequest request) throws Exception{  
		String name=null; 
		Map<String,Object> result=new HashMap<String,Object>();
		String finalPath=upload_path+File.separator;
		try {
			if(ServletFileUpload.isMultipartContent(request)){
				DiskFileItemFactory factory=new DiskFileItemFactory();
				// Items larger than 4096 bytes are buffered by the factory on disk rather than in
				// memory.
				factory.setSizeThreshold(4096);
				ServletFileUpload upload=new ServletFileUpload(factory);
				Iterator<?> iter = upload.parseRequest(request).iterator();
				while(iter.hasNext()){
					FileItem item = (FileItem) iter.next();  
					if (!item.isFormField()) {
						name = item.getName();
						if(name.equals("")){
							result.put(item.getFieldName(), "");
						}else{
						// The extension is the text after the last dot; a name with no dot is used
						// whole. The comparison is case-sensitive, so "report.PDF" yields "PDF"
						// and is rejected with the format message.
						name=name.substring(name.lastIndexOf(".")+1);
							if(name.equals("txt")||name.equals("jpg")||name.equals("pdf")||name.equals("xlsx")
									||name.equals("gif")||name.equals("bmp")||name.equals("png")
									||name.equals("ppt")||name.equals("doc")||name.equals("xls")
									||name.equals("docx")){
								// The stored name is the current milliseconds followed by the
								// client's base name, for example "1234report.pdf".
								// FilenameUtils.getName drops any directory part sent by the
								// client.
								finalPath=upload_path+File.separator+System.currentTimeMillis()+FilenameUtils.getName(item.getName());
								byte[] bytes =  item.get();
								FileUtils.writeByteArrayToFile(new File(finalPath), bytes); 
								result.put(item.getFieldName(), finalPath);
								File file =new File(finalPath);
								// The size is checked only after writing. A file over 31457280
								// bytes (30 MB) stays on disk with its path in the map, and the
								// info entry makes noticeSave report failure.
								if(file.length()>1024l*1024l*30l){
									result.put("info", "文件大小不得大于30M");
								}
							}else{
								result.put("info", "文件格式不正确");
							}
						}
					}else{
						// If field names repeat, the last item parsed overwrites earlier values in
						// the map.
						result.put(item.getFieldName(), Streams.asString(item.getInputStream(),"UTF-8"));//普通表单字段
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception",e); 
			// The exception is rethrown so that noticeSave's catch writes the failure response.
			throw e;
		}
		return result;
	}
	/**
	 * 通告信息视图
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "notice_view.action")
	@ResponseBody
	public Map<String, ? extends Object> noticeView(@RequestParam("id") String id){
		// This is the JSON counterpart of the JSP view above, wrapped by getModelMap.
		Notice an=noticeService.get(id);
		return getModelMap(an);
	}

	/**
	 * 下载
	 * @param response
	 * @param request
	 * @throws Exception
	 */
	@RequestMapping(value="notice_file_download.action")
	public void download(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String fileName = request.getParameter("fileName");
		try {
			response.setContentType("text/html;charset=UTF-8");
			// The parameter's characters are re-read as UTF-8 bytes, then percent-escapes are
			// decoded.
			fileName=new String(fileName.getBytes("iso-8859-1"),"utf-8");
			fileName=URLDecoder.decode(fileName, "UTF-8");
			if(fileName.indexOf(File.separator) > -1){
				fileName = fileName.substring(fileName.lastIndexOf(File.separator)+1);
			}
			// Strips directory parts for both slash kinds, so "a/b\\c.pdf" becomes "c.pdf".
			fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'))+1);
			String finalPath=upload_path+File.separator+fileName;
			File file = new File(finalPath);
			// The canonical parent of the target must equal the canonical upload directory. A name
			// like ".." resolves above it and is rejected. The exception ends up only in the log
			// below.
			File baseDir = new File(upload_path + File.separator).getCanonicalFile();
			File parentDir = file.getCanonicalFile().getParentFile();
			if(parentDir == null || !parentDir.equals(baseDir)){
				throw new IllegalArgumentException("Invalid file name: " + fileName);
			}
			response.reset();
			// The file name is encoded as GBK bytes and carried in the header as ISO-8859-1
			// characters.
			response.addHeader("Content-Disposition", "attachment;filename=" + new String(file.getName().getBytes("gbk"), "iso8859-1" ));
			response.addHeader("Content-Length", "" + file.length());
			
			InputStream fis = new BufferedInputStream(new FileInputStream(finalPath));
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			
			OutputStream toClient = new BufferedOutputStream(response.getOutputStream());
			toClient.write(buffer);
			toClient.flush();
			toClient.close();
		}catch(Exception e) {
			// Errors are only logged; no error body is sent, so the client receives whatever was
			// already written.
			LOGGER.error("Exception",e);
		}
	}
	
}
