/*
 * Serves the org bussline duty person records: view pages under "/newservice/", a detail tab
 * descriptor, a list search, and save, delete and leader edit. The list search takes one of two
 * paths. A non-empty adSearch JSON becomes an HQL where clause with positional values; otherwise
 * the request-bound entity is used as the filter. Save, delete and edit hand the raw request value
 * to the service unparsed. Every handler returning a map logs any exception and answers with an
 * error map instead of propagating it.
 */
package org.rallenex.framework.core.omn.web;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.omn.entity.OrgBusslineDutyperson;
import org.rallenex.framework.core.omn.service.OrgBusslineDutypersonService;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 机构条线负责人
 * 
 *
 */
@Controller
public class OrgBusslineDutypersonController extends EntityController<OrgBusslineDutyperson> { 
	private static final Logger LOGGER = Logger.getLogger(OrgBusslineDutypersonController.class);
	/**
	 * Prefix joined to view names, giving "/newservice/orgBusslineDutyperson" and
	 * "/newservice/orgBusslineDutyperson_view".
	 */
	private static final String PATH = "/newservice/";
	
	@Autowired
	private OrgBusslineDutypersonService orgBusslineDutypersonService;
		
	@RequestMapping("orgBusslineDutyperson_list_view.action")
	public String orgBusslineDutypersonListView() {
		return PATH + "orgBusslineDutyperson";
	}

	@RequestMapping(value = "orgBusslineDutyperson_detail_tabs.action")
	@ResponseBody
	public Map<String,? extends Object> orgBusslineDutypersonDetailTabs(@RequestParam String ID) throws Exception {
		try {			
			// Builds one active "detail" tab for the given ID that loads
			// orgBusslineDutyperson_view.action; getTabMap wraps the list for the client.
			List<TEntityReferTab> list =new ArrayList<TEntityReferTab>();
			TEntityReferTab tab=new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("机构条线负责人映射表明细信息");
			tab.setUrl("orgBusslineDutyperson_view.action");
			list.add(tab);
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("查询失败，请重新操作！！！"); 
	}
	
	
	@RequestMapping(value = "orgBusslineDutyperson_list.action")
	@ResponseBody
	public Map<String,? extends Object> entitydddd1List(@RequestParam String adSearch,OrgBusslineDutyperson data) throws Exception {
		List<OrgBusslineDutyperson> list = new LinkedList<OrgBusslineDutyperson>();
		try {
			// Advanced search path: the values list goes to JSONUtil.toBeans and is then passed as
			// the query parameters. The returned condition text, after StringHelper.replaceChart,
			// is appended to the fixed "from … where" prefix.
			if(adSearch!=null && StringUtils.isNotEmpty(adSearch)){
				SearchModel searchModel = (SearchModel) JSONUtil.getDTO(adSearch,SearchModel.class);
				List<Object> values = new ArrayList<Object>();
				String reStr=" from OrgBusslineDutyperson where "+ StringHelper.replaceChart(JSONUtil.toBeans(searchModel, values));
				// A fresh default Page is used and only its result list is returned, so no paging
				// totals reach the client.
				Page<OrgBusslineDutyperson> orgBusslineDutypersons=orgBusslineDutypersonService.searchData(new Page<OrgBusslineDutyperson>(),reStr, values.toArray());
				list=orgBusslineDutypersons.getResult();
			}
			else{
				// Without adSearch the bound request fields act as the search example.
				Page<OrgBusslineDutyperson> orgBusslineDutypersons =orgBusslineDutypersonService.searchData(new Page<OrgBusslineDutyperson>(),data); 
				list=orgBusslineDutypersons.getResult();
			}			
			return getMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("查询失败，请重新操作！！！");
	}

	@RequestMapping("orgBusslineDutyperson_delete.action")
	@ResponseBody
	public Map<String,? extends Object> orgBusslineDutypersonDelete(@RequestParam Object data) throws Exception {
		try {
			// The request value is passed as-is; parsing it into ids is left to the service.
			orgBusslineDutypersonService.deleteOrgBusslineDutyperson(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("在删除机构条线负责人映射表过程中出现错误.");
	}
	
	@RequestMapping("orgBusslineDutyperson_view.action")
	public String orgBusslineDutypersonView(@RequestParam("id") String id, ModelMap model) {
		OrgBusslineDutyperson orgBusslineDutyperson = orgBusslineDutypersonService.get(id);
		// The duty person's collections go back to the user (a cycle) and are left out, as Users leaves them out of Jackson.
		JsonConfig config = new JsonConfig();
		config.setExcludes(new String[] { "usersRoleses", "userConfigs" });
		JSONObject jsonOrgBusslineDutyperson  = JSONObject.fromObject(orgBusslineDutyperson, config);
		// The entity goes to the view as a JSON string under the "orgBusslineDutyperson"
		// attribute, for the page to read.
		model.addAttribute("orgBusslineDutyperson", jsonOrgBusslineDutyperson.toString());
		return PATH + "orgBusslineDutyperson_view";
	}
	
	@RequestMapping("orgBusslineDutyperson_save.action")
	@ResponseBody
	public Map<String, ? extends Object> orgBusslineDutypersonSave(@RequestParam Object data) throws Exception {
		try {
			orgBusslineDutypersonService.saveOrgBusslineDutyperson(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("在保存机构条线负责人映射表过程中出现错误.");
	}
		
	/**
	 * 给机构配置领导
	 * @param data
	 * @return
	 */
	@RequestMapping("orgBusslineDutyperson_edit.action")
	@ResponseBody
	public Map<String, ? extends Object> orgBusslineDutypersonEdit(@RequestParam String data) {
		try {
			// The raw string is handed to editleader unparsed; any exception ends in the
			// leader-configuration error message.
			orgBusslineDutypersonService.editleader(data);	
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("在给机构配置领导过程中出现错误");
	}
}
