/*
 * Drives the scheduled-job screens: one view name, a single detail tab, paged listing, deletion
 * and a detail view. Reads and deletes go through JobDetailsService. Listing takes either an
 * advanced-search JSON string, which becomes a query, or the bound example object. The JSON
 * endpoints log exceptions and return an error map. Views resolve under /newservice/ rather than
 * the sys JSP folder that the other controllers here use.
 */
package org.rallenex.framework.core.sys.web;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.sys.entity.JobDetails;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.JobDetailsService;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 定时任务 Controller;
 */
@Controller
public class JobDetailsController extends EntityController<JobDetails> {
	private static final Logger LOGGER = Logger.getLogger(JobDetailsController.class);
	private static final String PATH = "/newservice/";
	@Autowired
	private JobDetailsService jobDetailsService;

	/**
	 * 进入定时任务单据
	 * 
	 * @return
	 */
	@RequestMapping("jobDetails_list_view.action")
	public String jobDetailsListView() {
		return PATH + "jobDetails";
	}
	
	/**
	 * 从表信息显示tab页
	 * 
	 * @param ID
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("jobDetails_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> jobDetailsDetailTabs(
			@RequestParam String ID) throws Exception {
		try {
			// No stored tabs are looked up here, so the list holds only the detail tab, which
			// points at jobDetails_view.action.
			List<TEntityReferTab> list = new ArrayList<TEntityReferTab>();
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("明细信息");
			tab.setUrl("jobDetails_view.action");
			list.add(tab);
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * 定时任务
	 * 
	 * @param start
	 * @param limit
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("jobDetails_list.action")
	@ResponseBody
	public Map<String, ? extends Object> jobDetailsList(
			@RequestParam String adSearch, JobDetails data, Integer start,
			Integer limit) throws Exception {
		// A missing start leaves the page at its default. Integer division drops the remainder, so
		// start 45 with limit 20 still gives page 3. A limit of 0 with a start given throws before
		// the try block.
		if (limit == null) {
			limit = 20;
		}
		Page<JobDetails> page = new Page<JobDetails>(limit);
		if (start != null) {
			page.setPageNo((start / limit) + 1);
		}
		Page<JobDetails> jobDetailss = null;
		try {
			// An empty adSearch skips the built query and searches by the bound example object
			// instead.
			if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
				SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch,
						SearchModel.class);
				List<Object> values = new ArrayList<Object>();
				// The where clause holds only the conditions built from the search model, with no
				// parent filter. values collects the parameters that fill the query's placeholders
				// in order.
				String reStr = new StringBuilder(" from JobDetails where ")
						.append(StringHelper.replaceChart(JSONUtil.toBeans(o, values)))
						.toString();
				// Parsing errors in adSearch are raised inside the try, so they come back as the
				// query-failure error map.
				jobDetailss = jobDetailsService.searchData(page, reStr, values.toArray());
			} else {
				jobDetailss = jobDetailsService.searchData(page, data);
			}
			return getMap(jobDetailss);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 * 定时任务信息删除
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("jobDetails_delete.action")
	@ResponseBody
	public Map<String, ? extends Object> jobDetailsDelete(
			@RequestParam Object data) throws Exception {
		try {
			jobDetailsService.deleteJobDetails(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("在删除过程中出现错误.");
		}
	}

	/**
	 * 定时任务进入明细信息视图
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping("jobDetails_view.action")
	public String jobDetailsView(@RequestParam("id") String id, ModelMap model) {
		JobDetails jobDetails = jobDetailsService.get(id);
		// json-lib turns the entity's bean properties into a JSON object. Its string form is
		// stored as the jobDetails model attribute for the page to read.
		JSONObject jsonJobDetails = JSONObject.fromObject(jobDetails);
		model.addAttribute("jobDetails", jsonJobDetails.toString());
		return PATH + "jobDetails_view";
	}

	/**
	 * 定时任务保存，不做处理直接返回成功
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("jobDetails_save.action")
	@ResponseBody
	public Map<String, ? extends Object> jobDetailsSave(
			@RequestParam Object data) throws Exception {
		try {
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("在保存过程中出现错误.");
		}
	}
}
