/*
 * Serves the system log screens: a view name, a single detail tab, paged listing, deletion and a
 * JSON fetch of one entry, all backed by LogService. Listing takes either an advanced-search JSON
 * object, passed on together with the sort settings, or the bound example entity. Each JSON
 * endpoint logs failures and answers with an error map.
 */
package org.rallenex.framework.core.sys.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.sys.entity.Log;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.LogService;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 系统日志 Controller;
 */
@Controller
public class LogController extends EntityController<Log> {
	
	private static final Logger LOGGER = Logger.getLogger(LogController.class);
	private static final String PATH = "/jsp/ext3/sys/";

	@Autowired
	private LogService logService;

	@RequestMapping("log_list_view.action")
	public String logListView() {
		return PATH + "log";
	}
	
	/**
	 * 系统日志信息tab页
	 * 
	 * @param ID
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("log_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> logDetailTabs(
			@RequestParam String ID) throws Exception {
		try {
			// Only one tab, titled as login-log detail, is returned, and it opens log_view.action
			// for the given ID.
			List<TEntityReferTab> list = new ArrayList<TEntityReferTab>();
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("用户登录日志明细信息");
			tab.setUrl("log_view.action");
			list.add(tab);
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 * @param start
	 * @param limit
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("log_list.action")
	@ResponseBody
	public Map<String, ? extends Object> logList(@RequestParam String adSearch,
			Log data, Integer start, Integer limit, String dir, String sort)
			throws Exception {
		// Rows default to 20 per page, and start 60 with limit 20 gives page 4. A limit of 0 with
		// a start given throws before the try block.
		if (limit == null) {
			limit = 20;
		}
		Page<Log> page = new Page<Log>(limit);
		if (start != null) {
			page.setPageNo((start / limit) + 1);
		}
		Page<Log> logs = null;
		try {
			List<Log> list = null;
			if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
				// adSearch must parse as a JSON object. Otherwise the exception is caught below
				// and reported as a query failure.
				JSONObject js = JSONObject.fromObject(adSearch);
				// dir and sort reach the service only in this branch, because the example search
				// below ignores them.
				logs = logService.searchDataList(page, js, dir, sort);
			} else {
				logs = logService.searchData(page, data);
			}
			return getMap(logs);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 * 系统日志删除
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("log_delete.action")
	@ResponseBody
	public Map<String, ? extends Object> logDelete(@RequestParam Object data)
			throws Exception {
		try {
			logService.deleteLog(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("在删除登录日志过程中出现错误.");
		}
	}

	/**
	 * 查看系统日志信息
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping("log_view.action")
	@ResponseBody
	public Map<String, ? extends Object> logView(@RequestParam("id") String id)
			throws Exception {
		// The response is built by hand, with the entry under data and success set to true, rather
		// than through getMap.
		Map<String, Object> modelMap = new HashMap<String, Object>();
		try {
			Log log = logService.get(id);
			modelMap.put("data", log);
			modelMap.put("success", true);

			return modelMap;

		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

}
