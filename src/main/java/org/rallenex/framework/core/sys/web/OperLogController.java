/*
 * Serves the operation-log screens: a JSP view, a single-tab descriptor, and paged search, delete,
 * view and save as JSON. Each JSON endpoint delegates to OperLogService and turns any exception
 * into an error map through the base controller. A list request chooses between two search methods
 * depending on whether an advanced-search string was sent.
 */
package org.rallenex.framework.core.sys.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.sys.entity.OperLog;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.OperLogService;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @ClassName: OperLogController.java
 * @Description: [登录用户操作日志Controller]
 */
@Controller
public class OperLogController extends EntityController<OperLog> {
    
    private static final Logger LOGGER = Logger.getLogger(OperLogController.class);
    
    private static final String PATH = "/jsp/ext3/sys/";
    
    /**
     * 登录用户操作日志 服务层
     */
    @Autowired
    private OperLogService operLogService;      

    @RequestMapping(value = "operLog_list_view.action")
    public String operLogListView() {
        return PATH + "operLog";
    }

    /**
     * Returns one active tab named "detail" for the given ID that points at operLog_view.action;
     * getTabMap wraps the list for the client.
     */
    @RequestMapping(value = "operLog_detail_tabs.action")
    @ResponseBody
    public Map<String, ? extends Object> operLogDetailTabs(@RequestParam String ID) throws Exception {
        try {
            List<TEntityReferTab> list = new ArrayList<TEntityReferTab>();
            TEntityReferTab tab = new TEntityReferTab();
            tab.setActive(1);  			
            tab.setEntityId(ID);  			
            tab.setName("detail");		
            tab.setTitle("登录用户操作日志明细信息");	
            tab.setUrl("operLog_view.action");	
            list.add(tab);
            return getTabMap(list);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("查询失败，请重新操作！！！");
        }
    }

    @RequestMapping(value = "operLog_list.action")
    @ResponseBody
    public Map<String, ? extends Object> operLogList(@RequestParam String adSearch, OperLog data, Integer start, Integer limit, String dir, String sort) throws Exception {
        if (limit == null) {
            limit = 20;
        }
		
		// Here the page size is set from limit; start 20 with limit 20 becomes page 2.
		Page<OperLog> page = new Page<OperLog>(limit);
		
		if (start != null) {
		    page.setPageNo(start / limit + 1);
		}
		Page<OperLog> operLogs = null;
		try {
            List<OperLog> list = null;
            // A non-empty adSearch goes to searchDataList together with the sort column and
            // direction. Otherwise the OperLog bound from request fields is used as the search
            // criteria.
            if ((null != adSearch) && (StringUtils.isNotEmpty(adSearch))) {
                operLogs = operLogService.searchDataList(page, adSearch, dir, sort);
            } else {
                operLogs = operLogService.searchData(page, data);
            }
			return getMap(operLogs);
		} catch (Exception e) {
            LOGGER.error("Exception",e); 
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	@RequestMapping(value = "operLog_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> operLogDelete(@RequestParam Object data) throws Exception {
	    try {
            operLogService.deleteOperLog(data);
	        return getMap();
	    } catch (Exception e) {
	        LOGGER.error("Exception", e);
	        return getModelMapError("在删除登录用户操作日志过程中出现错误.");
	    }	
	}
	
    @RequestMapping(value = "operLog_view.action")
    @ResponseBody
    public Map<String, ? extends Object> operLogView(@RequestParam("id") String id) throws Exception {
        // The map is built by hand, so "success" is true even when get finds no record and "data"
        // is null.
        Map<String, Object> modelMap = new HashMap<String, Object>();
        try {           		
			OperLog operLog = operLogService.get(id);
			modelMap.put("data", operLog);
			modelMap.put("success", true);
            return modelMap;
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("查询失败，请重新操作！！！");
        }
    }

    @RequestMapping(value = "operLog_save.action")
    @ResponseBody
    public Map<String, ? extends Object> operLogSave(OperLog data) throws Exception {
        try {
            // An empty id from the form becomes null before saving, so an empty string never
            // reaches the service as an id.
            if (StringUtils.isEmpty(data.getId())) data.setId(null);
            operLogService.saveOperLog(data);
            return getMap();
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("在保存登录用户操作日志过程中出现错误.");
        }
    }
}
