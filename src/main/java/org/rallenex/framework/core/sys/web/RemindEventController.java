/*
 * Serves the current user's reminder events: a list page, paged JSON lists, detail, read, save and
 * delete. The list query is limited to the session's "UserId". Client sort keys are checked by
 * isSafeOrder, and the grid's messTitle and content1 keys are mapped to properties of the
 * associated remind. Other endpoints pass the request value to RemindEventService and wrap the
 * outcome with the inherited map helpers.
 */
package org.rallenex.framework.core.sys.web;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.sys.entity.RemindEvent;
import org.rallenex.framework.core.sys.service.RemindEventService;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 提醒列表
 * 
 * 
 */
@Controller
public class RemindEventController extends EntityController<RemindEvent> {

	private static final Logger LOGGER = Logger.getLogger(RemindEventController.class);
	private static final String PATH = "/jsp/ext3/sys/";

	@Autowired
	private RemindEventService remindEventService;

	@RequestMapping("remind_event_list_view.action")
	public String remindEventListView() {
		return "/jsp/ext3/sys/remindEvent";
	}
	

	@RequestMapping("remind_event_list.action")
	@ResponseBody
	public Map<String, ? extends Object> remindEventList(@RequestParam String adSearch, Integer start, Integer limit,
			RemindEvent data,HttpServletRequest request,String dir, String sort) throws Exception {
		if (limit == null) {
			limit = 20;
		}
		// Built with the no-argument constructor, so limit only affects the computed page number.
		Page<RemindEvent> page = new Page<RemindEvent>();
		if (start != null) {
			page.setPageNo(start / limit + 1);
		}
		try {
			String userId = (String) request.getSession().getAttribute("UserId");
			String reStr = null;
			reStr = " from RemindEvent where userId='"+userId+"' ";
			
	        if(StringUtils.isNotBlank(sort)&&StringUtils.isNotBlank(dir)&&isSafeOrder(sort, dir)){
	        	// Grid column names are translated to remind properties: sort=messTitle with
	        	// dir=asc appends " order by remind.messageTitle asc". Any other validated name is
	        	// appended as given.
	        	if(sort.equals("messTitle")){
	        		reStr += " order by remind.messageTitle "+dir;
	        	}else if(sort.equals("content1")){
	        		reStr += " order by remind.content "+dir;
	        	}else{
	        		reStr += " order by "+sort+" "+dir;
	        	}
	        }else{
	        	// With no valid sort, events are ordered by their reminder's creation date, newest
	        	// first.
	        	reStr += " order by remind.createDate desc ";
	        	
	        }
			Page<RemindEvent> reminds = remindEventService.searchData(page, reStr);
			return getMap(reminds);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("查询失败，请重新操作！！！");
	}
	
	@RequestMapping("remind_event_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> remindEventDelete(@RequestParam Object data) throws Exception {
        try {
        	remindEventService.deleteRemindEvent(data);
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
        }
        return getModelMapError("在删除提醒列表过程中出现错误.");
    }
	
	/**
	 * Shares its Java name with the delete handler, but this mapping marks one event as read
	 * through readRemindEvent.
	 */
	@RequestMapping("remind_event_read.action")
    @ResponseBody
    public Map<String, ? extends Object> remindEventDelete(@RequestParam String id) throws Exception {
        try {
        	remindEventService.readRemindEvent(id);
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
        }
        return getModelMapError("在操作过程中出现错误.");
    }
	
	@RequestMapping("remind_event_view.action")
	public String remindEventView(@RequestParam("id") String id, ModelMap model) {
		RemindEvent remindEvent = remindEventService.get(id);
		JSONObject jsonRemindEvent = JSONObject.fromObject(remindEvent);
		model.addAttribute("remindEvent", jsonRemindEvent.toString());
		return PATH + "remindEvent_view";
	}
	
	@RequestMapping("remind_event_getById.action")
	@ResponseBody
	public Map<String, ? extends Object> remindEventGetById(@RequestParam("id") String id) {
        RemindEvent remindEvent = remindEventService.get(id);
		// No try block here, so a service exception propagates instead of becoming an error map.
		return getModelMap(remindEvent);
    }
	
	@RequestMapping("remind_event_save.action")
	@ResponseBody
    public Map<String, ? extends Object> remindEventSave(@RequestParam Object data) throws Exception {
        try {
        	remindEventService.saveRemindEvent(data);
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
        }
        return getModelMapError("在保存提醒列表过程中出现错误.");
    }
	
	// only a plain property name and asc/desc may go into the order clause
	private boolean isSafeOrder(String sort, String dir){
		// Same rule as in RemindController: a letter or underscore first, then letters, digits,
		// underscores or dots, with dir limited to asc or desc.
		return sort.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& ("asc".equalsIgnoreCase(dir.trim()) || "desc".equalsIgnoreCase(dir.trim()));
	}
}
