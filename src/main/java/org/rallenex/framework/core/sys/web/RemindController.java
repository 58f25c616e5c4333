/*
 * Serves reminder pages and the JSON lists of reminders and their oversight replies. List
 * endpoints build HQL strings and page them through RemindService.searchData. The reminder list is
 * limited to the session's "UserId" and sorts only by columns that pass isSafeOrder, otherwise
 * newest first. Both reply lists select four columns per reply, turn each Object[] row into a map
 * and format the date with getDate before the Page is returned. Save and delete pass the request
 * data straight to the service.
 */
package org.rallenex.framework.core.sys.web;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.sys.entity.Remind;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.RemindService;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 提醒表
 * 
 * 
 */
@Controller
public class RemindController extends EntityController<Remind> {

	private static final Logger LOGGER = Logger.getLogger(RemindController.class);
	private static final String PATH = "/jsp/ext3/sys/";

	@Autowired
	private RemindService remindService;

	@RequestMapping("remind_list_view.action")
	public String remindListView() {
		return PATH + "remind";
	}
	
	
	/**
	 * 实体列表tab信息
	 * @param ID
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("remind_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> remindDetailTabs(@RequestParam String ID) throws Exception {
		try {
			// Unlike the range item controller, the tab list here holds only the detail tab, with
			// no referenced tabs loaded.
			List<TEntityReferTab> list = new ArrayList<TEntityReferTab>();
			
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("提醒表明细信息");
			tab.setUrl("remind_view.action");
			list.add(tab);
			
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("查询失败，请重新操作！！！");
	}

	@RequestMapping("remind_list.action")
	@ResponseBody
	public Map<String, ? extends Object> remindList(@RequestParam String adSearch, Integer start, Integer limit,
			HttpServletRequest request ,String dir, String sort) throws Exception {
		if (limit == null) {
			limit = 20;
		}
		// The Page comes from the no-argument constructor, so limit only feeds the page number
		// calculation and the page size is Page's default.
		Page<Remind> page = new Page<Remind>();
		if (start != null) {
			page.setPageNo(start / limit + 1);
		}
		try {
			// The session's "UserId" attribute limits the list to reminders whose createUser
			// matches it.
			String userId = (String) request.getSession().getAttribute("UserId");
			String reStr = null;
					reStr = " from Remind where createUser='"+userId+"'";
					//排序
					if(StringUtils.isNotBlank(dir)&&StringUtils.isNotBlank(sort)&&isSafeOrder(sort, dir)){
						reStr += " order by "+sort+" "+dir;
					}else{
						reStr += " order by createDate desc ";
					
					}
			Page<Remind> reminds = remindService.searchData(page, reStr);
			return getMap(reminds);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("查询失败，请重新操作！！！");
	}
	
	@RequestMapping("remind_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> remindDelete(@RequestParam Object data) throws Exception {
        try {
        	remindService.deleteRemind(data);
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
        }
        return getModelMapError("在删除提醒表过程中出现错误.");
    }
	
	@RequestMapping("remind_view.action")
	public String remindView(@RequestParam("id") String id, ModelMap model) {
		Remind remind = remindService.get(id);
		// Serialized with json-lib rather than Jackson, as the page reads it as a JSON string.
		JSONObject jsonRemind = JSONObject.fromObject(remind);
		model.addAttribute("remind", jsonRemind.toString());
		return PATH + "remind_view";
	}

	@RequestMapping("remind_save.action")
	@ResponseBody
    public Map<String, ? extends Object> remindSave(Remind data) throws Exception {
        try {
        	remindService.createRemind(data);
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
        }
        return getModelMapError("在保存过程中出现错误.");
    }
	

	@RequestMapping("overseeReply_save.action")
	@ResponseBody
    public Map<String, ? extends Object> OverseeReplySave(@RequestParam Object data,HttpServletRequest request) throws Exception {
        try {
        	// The session user id is handed to the service together with the raw reply data.
        	String userId = (String) request.getSession().getAttribute("UserId");
        	remindService.saveOverseeReply(data,userId);
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
        }
        return getModelMapError("在保存过程中出现错误.");
    }
	
	
	@RequestMapping("overseeReply_list.action")
	@ResponseBody
	public Map<String, ? extends Object> overseeReply_list(@RequestParam String id, Integer start, Integer limit,
			HttpServletRequest request) throws Exception {
		if (limit == null) {
			limit = 20;
		}
		Page page = new Page();
		if (start != null) {
			page.setPageNo(start / limit + 1);
		}
		try {
			String userId = (String) request.getSession().getAttribute("UserId");
			String reStr = null;
					// A single quote in id is doubled, so O'Brien becomes O''Brien inside the
					// literal. The left join keeps replies whose author is missing, with null name
					// columns.
					reStr = "select u.userName,u.orgName,o.content,o.createDate  from OverseeReply o "
							+ "left join o.crtateMan u where o.remindId.id='"+StringUtils.replace(id, "'", "''")+"' order by o.createDate desc";
			Page reminds = remindService.searchData(page, reStr);
			
			// Each row is an Object[] in select order: user name, org name, content, create date.
			List<Object[]> list = reminds.getResult();
			List datas = new ArrayList();
			for(Object[] obj :list) {
				Map map = new HashMap();
				map.put("userName",obj[0]);
				map.put("orgName",obj[1]);
				map.put("content",obj[2]);
				map.put("createDate",getDate(obj[3]));
				datas.add(map);
			}
			// The mapped rows replace the raw rows on the same Page, so getMap still receives that
			// Page's paging fields.
			reminds.setResult(datas);
			return getMap(reminds);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("查询失败，请重新操作！！！");
	}
	
	
	
	@RequestMapping("overseeReply_DB_list.action")
	@ResponseBody
	public Map<String, ? extends Object> overseeReply_DB_list(@RequestParam String dbId, Integer start, Integer limit,
			HttpServletRequest request) throws Exception {
		if (limit == null) {
			limit = 20;
		}
		Page page = new Page();
		if (start != null) {
			page.setPageNo(start / limit + 1);
		}
		try {
			String userId = (String) request.getSession().getAttribute("UserId");
			String reStr = null;
					// Same query as the reply list, but matching the reminder's dbId instead of
					// its id.
					reStr = "select u.userName,u.orgName,o.content,o.createDate  from OverseeReply o "
							+ "left join o.crtateMan u where o.remindId.dbId='"+StringUtils.replace(dbId, "'", "''")+"' order by o.createDate desc";
			Page reminds = remindService.searchData(page, reStr);
			
			List<Object[]> list = reminds.getResult();
			List datas = new ArrayList();
			for(Object[] obj :list) {
				Map map = new HashMap();
				map.put("userName",obj[0]);
				map.put("orgName",obj[1]);
				map.put("content",obj[2]);
				map.put("createDate",getDate(obj[3]));
				datas.add(map);
			}
			reminds.setResult(datas);
			return getMap(reminds);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("查询失败，请重新操作！！！");
	}
	
	
	/**
	 * A null date gives an empty string. A new formatter is made on each call because
	 * SimpleDateFormat is not thread-safe. A value that is not a date or number makes format
	 * throw, and the caller's catch turns that into the query error.
	 */
	private String getDate(Object date){
		if(date != null){
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		}
		return "";
	}
	
	// only a plain property name and asc/desc may go into the order clause
	private boolean isSafeOrder(String sort, String dir){
		// "remind.createDate" passes, but "createDate desc" fails on the space. dir is compared
		// trimmed and case-insensitively, so " DESC " passes, though callers append it untrimmed.
		return sort.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& ("asc".equalsIgnoreCase(dir.trim()) || "desc".equalsIgnoreCase(dir.trim()));
	}
	
}
