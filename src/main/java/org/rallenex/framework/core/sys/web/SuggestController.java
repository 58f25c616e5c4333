/*
 * Spring MVC controller for suggestion messages and their replies. View actions return JSP names
 * under PATH, while the list actions turn the grid's start and limit into a Page and fill it
 * either through SuggestService.searchDataList or through a query string passed to searchData,
 * accepting caller sort columns only through isSafeOrder. Delete, read, close, save and reply
 * actions pass request data to SuggestService or SuggestReplyService and answer with the inherited
 * getMap, or log the exception and answer with getModelMapError. The current user comes from the
 * session attribute UserId.
 */
package org.rallenex.framework.core.sys.web;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.sys.entity.Suggest;
import org.rallenex.framework.core.sys.entity.SuggestReply;
import org.rallenex.framework.core.sys.service.SuggestReplyService;
import org.rallenex.framework.core.sys.service.SuggestService;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Title: 系统留言控制层
 */
@Controller
public class SuggestController extends EntityController<Suggest> {

	private static final Logger LOGGER = Logger
			.getLogger(SuggestController.class);
	
	/**
	 * Prefix for every view name this controller returns, so the list and detail views resolve to
	 * JSPs in this one directory.
	 */
	private static final String PATH = "/jsp/ext3/sys/";
	
	@Autowired
	private SuggestService suggestService;
	@Autowired
	private SuggestReplyService suggestReplyService;

	/**
	 * 列表视图
	 * @return
	 */
	@RequestMapping("suggest_list_view.action")
	public String suggestListView() {
		return PATH + "suggest";
	}
	

	/**
	 * 列表视图
	 * @return
	 */
	@RequestMapping("my_suggest_list_view.action")
	public String mySuggestListView() {
		return PATH + "mysuggest";
	}
	
	
	
	/**
	 * 业务对象列表
	 * 
	 * @param data
	 * @param limit
	 * @param start
	 * @param dir
	 * @param sort
	 * @return Map<String, ? extends Object>
	 * @throws Exception
	 */
	@RequestMapping("suggest_list.action")
	@ResponseBody
	public Map<String, ? extends Object> suggestList(@RequestParam String adSearch,String data,
			Integer start, Integer limit, String dir, String sort)
			throws Exception {
		// The all-suggestions list passes null as userId to searchDataList, unlike mySuggestList,
		// which reads it from the session.
		String userId = null;
		// Page size falls back to 20 rows when the grid sends no limit, so the division below has
		// a divisor in that case.
		if(limit==null)
			limit=20;
		Page<Suggest> page = new Page<Suggest>(limit);
		if (start != null) {
			// Converts the zero-based row offset into a one-based page number by integer division:
			// start 40 with limit 20 gives page 3, start 30 gives page 2.
			page.setPageNo((start / limit) + 1);
		}
		Page<Suggest> suggests = null;
		try {
			
			// A missing or empty adSearch and the value quickSearch both use searchDataList with
			// the free-text data; any other value builds a query string for searchData instead.
			if (adSearch != null
					&& StringUtils.isNotEmpty(adSearch)) {
				if (adSearch.equals("quickSearch")) {
					suggests = this.suggestService.searchDataList(page,
							data, userId, dir, sort);
				}else {
					String reStr = " from Suggest  where 1=1";
					// Caller-supplied sort and dir are appended only when isSafeOrder accepts
					// both; otherwise rows come newest first by createTime.
					if (isSafeOrder(dir, sort)) {// 排序
						reStr = reStr + " order by " + sort + " " + dir;
					} else {
						reStr += " order by createTime desc";
					}
					suggests = this.suggestService.searchData(page,
							reStr);	
				}
			} else {
				suggests = this.suggestService.searchDataList(page,
						data, userId, dir, sort);

			}

			// Any exception from the service is logged and turned into an error map rather than
			// propagated to the framework.
			return this.getMap(suggests);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("\u67e5\u8be2\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c\uff01\uff01\uff01");
		}
	}
	
	/**
	 * 业务对象列表
	 * 
	 * @param data
	 * @param limit
	 * @param start
	 * @param dir
	 * @param sort
	 * @return Map<String, ? extends Object>
	 * @throws Exception
	 */
	@RequestMapping("my_suggest_list.action")
	@ResponseBody
	public Map<String, ? extends Object> mySuggestList(@RequestParam String adSearch,String data,
			Integer start, Integer limit, HttpServletRequest request, String dir, String sort)
			throws Exception {
		// The session's UserId is passed to searchDataList and becomes the senderId condition in
		// the advanced branch below.
		String userId = (String) request.getSession().getAttribute("UserId");
		if(limit==null)
			limit=20;
		Page<Suggest> page = new Page<Suggest>(limit);
		if (start != null) {
			page.setPageNo((start / limit) + 1);
		}
		Page<Suggest> suggests = null;
		try {
			
			if (adSearch != null
					&& StringUtils.isNotEmpty(adSearch)) {
				if (adSearch.equals("quickSearch")) {
					suggests = this.suggestService.searchDataList(page,
							data, userId, dir, sort);
				}else {
					String reStr = " from Suggest t where t.senderId=  '" + userId + "'";
					if (isSafeOrder(dir, sort)) {// 排序
						reStr = reStr + "  order by "  + sort + " " + dir;
					} else {
						reStr += " order by createTime desc";
					}
					suggests = this.suggestService.searchData(page,
							reStr);	
				}
			} else {
				suggests = this.suggestService.searchDataList(page,
						data, userId, dir, sort);

			}

			return this.getMap(suggests);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("\u67e5\u8be2\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c\uff01\uff01\uff01");
		}
	}

	/**
	 * 排序字段只允许属性名，排序方向只允许 ASC/DESC，防止拼接查询语句被注入
	 */
	private static boolean isSafeOrder(String dir, String sort) {
		// Accepts a non-blank property path such as createTime or t.createTime, starting with a
		// letter or underscore and made of letters, digits, underscores and dots, plus a direction
		// of ASC or DESC in any case; dir desc passes, while a sort of createTime desc or a blank
		// dir fails.
		return StringUtils.isNotBlank(dir) && StringUtils.isNotBlank(sort)
				&& sort.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& ("ASC".equalsIgnoreCase(dir) || "DESC".equalsIgnoreCase(dir));
	}

	
	/**
	 * 删除留言过程
	 * @return Map<String, ? extends Object>
	 * @throws Exception
	 */
	@RequestMapping("suggest_delete.action")
	@ResponseBody
	public Map<String, ? extends Object> suggestDelete(
			@RequestParam Object data) throws Exception {
		try {
			// The data parameter is passed through as received; this method does no parsing or
			// checking of it.
			this.suggestService.deleteSuggest(data);
			return this.getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("\u5728\u5220\u9664\u7559\u8a00\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u9519\u8bef.");
		}
	}
	
	/**
	 * 留言视图
	 */
	@RequestMapping("suggest_view.action")
	public String suggestView(@RequestParam("id") String id, ModelMap model) {
		// Exposes the loaded suggestion to the suggest_view JSP under the key suggest; with no
		// try/catch here, a service failure propagates.
		Suggest suggest = this.suggestService.get(id);
		model.addAttribute("suggest",suggest);
		return PATH + "suggest_view";
	}
	

	/**
	 * 阅读过程
	 * @return Map<String, ? extends Object>
	 * @throws Exception
	 */
	@RequestMapping("suggest_read.action")
	@ResponseBody
	public Map<String, ? extends Object> suggestRead(@RequestParam String id
			) throws Exception {
		try {
			// The entity is loaded first because saveReadSuggest and closeSuggest take the Suggest
			// object, not its id.
			Suggest suggest = this.suggestService.get(id);
			suggestService.saveReadSuggest(suggest);
			return this.getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("\u5728\u5220\u9664\u77e5\u8bc6\u5e93\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u9519\u8bef.");
		}
	}
	
	/**
	 * 结束过程
	 * @return Map<String, ? extends Object>
	 * @throws Exception
	 */
	@RequestMapping("suggest_close.action")
	@ResponseBody
	public Map<String, ? extends Object> suggestClose(@RequestParam String id
			) throws Exception {
		try {
			Suggest suggest = this.suggestService.get(id);
			this.suggestService.closeSuggest(suggest);
			return this.getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("\u5728\u5220\u9664\u77e5\u8bc6\u5e93\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u9519\u8bef.");
		}
	}
	
	

	/**
	 * 保存留言过程
	 * @return Map<String, ? extends Object>
	 * @throws Exception
	 */
	@RequestMapping("suggest_save.action")
	@ResponseBody
	public Map<String, ? extends Object> suggestSave(HttpServletRequest request,
			@RequestParam Object data) throws Exception {
		try {
			// The sender id comes from the session, not from request parameters, and reaches
			// saveSuggest alongside the raw data.
			String userId = (String) request.getSession().getAttribute("UserId");
			this.suggestService.saveSuggest(userId, data);
			return this.getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("\u5728\u4fdd\u5b58\u7559\u8a00\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u9519\u8bef.");
		}
	}
	

	
	/**
	 * 保存回复
	 * @param replyContent
	 * @param replySubject
	 * @param suggestId
	 */
	@RequestMapping("suggest_reply.action")
	@ResponseBody
	public Map<String, ? extends Object> suggestReply(HttpServletRequest request, String replyContent, 
			String replySubject, String suggestId)
			throws Exception {
		try {
			// The parent suggestion is loaded first so it can be set on the reply and also passed
			// separately to saveSuggestReply.
			Suggest suggest = suggestService.get(suggestId);
			String userId = (String) request.getSession().getAttribute(
					"UserId");
			
			SuggestReply suggestReply = new SuggestReply();
			suggestReply.setReplyUserId(userId);
			suggestReply.setReplySubject(replySubject);
			suggestReply.setSuggest(suggest);
			suggestReply.setReplyContent(replyContent);
			suggestReplyService.saveSuggestReply(suggest, suggestReply);
			return this.getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("\u5728\u4fdd\u5b58\u7559\u8a00\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u9519\u8bef.");
		}
	}
	
	/**
	 * Saves a reply in the same way as suggestReply, but answers by redirecting the browser to the
	 * suggestion's view page instead of returning a map; failures propagate because there is no
	 * try/catch.
	 */
	@RequestMapping("suggest_fast_reply.action")
	public void suggestFastReply(HttpServletRequest request, HttpServletResponse response, String replyContent,
			String replySubject, String suggestId, ModelMap model) throws Exception {
		Suggest suggest = suggestService.get(suggestId);
		String userId = (String) request.getSession().getAttribute(
				"UserId");
		
		SuggestReply suggestReply = new SuggestReply();
		suggestReply.setReplyUserId(userId);
		suggestReply.setReplySubject(replySubject);
		suggestReply.setSuggest(suggest);
		suggestReply.setReplyContent(replyContent);
		suggestReplyService.saveSuggestReply(suggest, suggestReply);
		response.sendRedirect("suggest_view.action?id="+suggestId);
	}

}
