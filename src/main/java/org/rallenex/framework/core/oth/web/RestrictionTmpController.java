/*
 * Serves the restriction-template screens. One handler returns the JSP under PATH. The
 * @ResponseBody handlers list, fetch, save and delete RestrictionTmp records through
 * RestrictionTmpService, and build the detail tab list from TEntityReferTabService. Each JSON
 * handler logs any exception and returns getModelMapError's map instead of throwing.
 */
package org.rallenex.framework.core.oth.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.oth.entity.RestrictionTmp;
import org.rallenex.framework.core.oth.service.RestrictionTmpService;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.TEntityReferTabService;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class RestrictionTmpController extends
		EntityController<RestrictionTmp> {

	private static final Logger LOGGER = Logger.getLogger(RestrictionTmpController.class);

	private static final String PATH = "/jsp/ext3/oth/";
	
	@Autowired
	private RestrictionTmpService restrictionTmpService;
	
	@Autowired
	private TEntityReferTabService tEntityReferTabService;
	
	@RequestMapping("restrictionTmp_list_view.action")
	public String restrictionTmpListView() {
		return PATH + "restrictionTmp";
	}

	@RequestMapping("restrictionTmp_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> restrictionTmpDetailTabs(@RequestParam String ID) throws Exception {
		try {
			// The tabs registered for the entity come from the service. A synthetic "detail" tab,
			// active and pointing at restrictionTmp_view.action, is inserted at index 0 so that it
			// precedes them. The list returned by the service must therefore accept add.
			List<TEntityReferTab> list = this.tEntityReferTabService.getEntityReferTabDaoByEntityId(ID);
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("定义系统中资源的约束关系明细信息");
			tab.setUrl("restrictionTmp_view.action");
			list.add(0, tab);
			return this.getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	@RequestMapping("restrictionTmp_list.action")
	@ResponseBody
	public Map<String, ? extends Object> restrictionTmpList(@RequestParam  String adSearch, RestrictionTmp data) throws Exception {
		List<RestrictionTmp> list = null;
		try {
			// A non-empty adSearch is parsed as a JSON SearchModel, and JSONUtil.toBeans builds
			// the where clause from it. values is passed to toBeans, and its contents become the
			// query parameters. Otherwise the bound RestrictionTmp serves as the example. Spring
			// requires adSearch to be present, because @RequestParam defaults to required.
			if (adSearch != null && StringUtils.isNotEmpty(adSearch)){
				SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch, SearchModel.class);
				List<Object> values = new ArrayList<Object>();
				String reStr = " from RestrictionTmp where " + StringHelper.replaceChart(JSONUtil.toBeans(o, values));
				// Only the result list of a Page built with its defaults is returned, without the
				// page's counters.
				Page<RestrictionTmp> restrictionTmps = this.restrictionTmpService.searchData(new Page<RestrictionTmp>(), reStr, values.toArray());
				list = restrictionTmps.getResult();
			}else{
				Page<RestrictionTmp>  restrictionTmps = this.restrictionTmpService.searchData(new Page<RestrictionTmp>(), data);
				list = restrictionTmps.getResult();
			}
			return this.getMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	@RequestMapping("restrictionTmp_quick_list.action")
	@ResponseBody
	public Map<String, ? extends Object> restrictionTmpQuickList(RestrictionTmp data) throws Exception {
		List<RestrictionTmp> list = null;
		try {
			// Runs the same example query as the list handler does without adSearch, but this
			// handler needs no search parameter.
			Page<RestrictionTmp> restrictionTmps = this.restrictionTmpService.searchData(new Page<RestrictionTmp>(), data);
			list = restrictionTmps.getResult();
			return this.getMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	@RequestMapping("restrictionTmp_delete.action")
	@ResponseBody
	public Map<String, ? extends Object> restrictionTmpDelete(@RequestParam Object data) throws Exception {
		try {
			// data goes to deleteRestrictionTmp as received.
			this.restrictionTmpService.deleteRestrictionTmp(data);
			return this.getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("在删除定义系统中资源的约束关系过程中出现错误.");
		}
	}

	@RequestMapping("restrictionTmp_view.action")
	@ResponseBody
	public Map<String, ? extends Object> restrictionTmpView(@RequestParam("id") String id) throws Exception {
		// The answer is built directly as data plus success=true; a null from get is still
		// returned as data.
		Map<String, Object> modelMap = new HashMap<String, Object>();
		try {
			RestrictionTmp restrictionTmp = this.restrictionTmpService.get(id);
			modelMap.put("data", restrictionTmp);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("查询失败，请重新操作！！！");
		}
	}

	@RequestMapping("restrictionTmp_save.action")
	@ResponseBody
	public Map<String, ? extends Object> restrictionTmpSave(RestrictionTmp data) throws Exception{
		try {
			// An empty id is replaced by null, so saveRestrictionTmp receives no id rather than an
			// empty string.
			if (StringUtils.isEmpty(data.getId())) data.setId(null);
			this.restrictionTmpService.saveRestrictionTmp(data);
			return this.getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("在保存定义系统中资源的约束关系过程中出现错误.");
		}
	}
	
}
