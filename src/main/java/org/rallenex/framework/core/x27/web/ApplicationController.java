/*
 * Serves the Application registry page and its JSON actions. The list action pages either through
 * an advanced JSON search or through field matching on a bound Application. The delete, update and
 * save actions hand the raw data parameter to ApplicationService. Each JSON action catches any
 * exception, logs it and returns an error map with a fixed message, so the client always gets a
 * JSON body.
 */
package org.rallenex.framework.core.x27.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.util.HibernateLazySerializer;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Application;
import org.rallenex.framework.core.x27.service.ApplicationService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ApplicationController extends EntityController<Application> {

	// 日志
	private static final Logger LOGGER = Logger.getLogger(ApplicationController.class);

	// 页面路径
	private static final String PATH = "/jsp/ext3/x27/";

	@Autowired
	private ApplicationService applicationService;

	@RequestMapping("application_list_view.action")
	public String applicationListView() {
		return PATH + "application";
	}

	@SuppressWarnings("unchecked")
	@RequestMapping(value = "application_list.action")
	@ResponseBody
	public Map<String, ?> applicationList(
			@RequestParam String adSearch, Application data, Integer start, Integer limit)
			throws Exception {		
		// Page size defaults to 20 when the client sends none.
		if (limit == null) {
			limit = 20;
		}

		Page<Application> page = new Page<Application>(limit);
		if (start != null) {
			// Turns a zero-based row offset into a one-based page number: start 45 with limit 20
			// gives 45/20+1 = 3, since integer division drops the remainder.
			page.setPageNo(start / limit + 1);
		}
		Page<Application> applications = null;
		try {
			List<Application> list = null;
			// A non-empty adSearch takes priority, and the bound data object is then ignored.
			if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
				SearchModel searchModel = (SearchModel)JSONUtil.getDTO(adSearch, SearchModel.class);
				List<Object> values = new ArrayList<Object>();
				// The values list goes into toBeans empty, and is then handed to searchData as the
				// parameter array for the built HQL.
				String reStr = " from Application where " + StringHelper.replaceChart(JSONUtil.toBeans(searchModel, values));
				applications = applicationService.searchData(page, reStr, values.toArray());
			} else {
				applications  = applicationService.searchData(page, data);
			}
			return getMap(applications);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 * Wraps each entity in HibernateLazySerializer and keeps its proxy. total is the size of this
	 * list only, not a count across pages.
	 */
	private Map<String, Object> getAppMap(List<Application> applications) {
		Map<String, Object> modelMap = new HashMap<String, Object>(3);
		List<Application> reApplication = new LinkedList<Application>();
		for (Application application : applications) {
			HibernateLazySerializer<Application> proxy = new HibernateLazySerializer<Application>(
					application);
			reApplication.add((Application) proxy.getProxy());
		}
		modelMap.put("total", applications.size());
		modelMap.put("data", reApplication);
		modelMap.put("success", true);
		return modelMap;
	}

	@RequestMapping("application_delete.action")
	@ResponseBody
	public Map<String, ?> applicationDelete(@RequestParam Object data)
			throws Exception {		
		try {
			// data arrives as the raw request parameter; parsing it is left to the service.
			applicationService.deleteApplication(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在删除应用系统注册表过程中出现错误.");
		}

	}

	@RequestMapping("application_update.action")
	@ResponseBody
	public Map<String, ?> applicationUpdate(@RequestParam Object data,
			@RequestParam String flag) throws Exception {	
		try {
			// flag is passed through unchanged; its meaning is decided inside the service.
			applicationService.updateApplication(data, flag);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在更新应用系统注册表过程中出现错误.");
		}

	}

	@RequestMapping("application_save.action")
	@ResponseBody
	public Map<String, ?> applicationSave(@RequestParam Object data)
			throws Exception {		
		try {
			applicationService.saveApplication(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在保存应用系统注册表过程中出现错误.");
		}

	}

}
