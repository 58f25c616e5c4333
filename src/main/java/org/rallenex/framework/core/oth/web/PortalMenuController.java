/*
 * Backs the portal menu admin screens through Spring MVC, mixing JSP view actions with JSON
 * actions that wrap PortalMenuService results in maps from inherited EntityController helpers. The
 * list action builds a Page from start and limit and chooses its query from adSearch. The
 * detail-tab action adds a tab for portalMenu_view.action. That action loads the record,
 * serialises it with Jackson into a model attribute and renders the portalMenu_view JSP. JSON
 * actions catch failures, log them and return an error map, while that page action rethrows
 * serialisation failures as IllegalStateException.
 */
package org.rallenex.framework.core.oth.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.oth.entity.PortalMenu;
import org.rallenex.framework.core.oth.service.PortalMenuService;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.TEntityReferTabService;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用于管理portal门户菜单表的控制器
* @ClassName: PortalMenuController 
* @Description: 用于管理portal门户菜单表的控制器
*
 */
@Controller
public class PortalMenuController extends EntityController<PortalMenu> {
	private static final Logger LOGGER = Logger.getLogger(PortalMenuController.class);
	/**
	 * Shared JSP root; the list view appends "portalMenu" and the detail page appends
	 * "portalMenu_view".
	 */
	private static final String PATH = "/jsp/ext3/" + "oth/";
	@Autowired
	private PortalMenuService portalMenuService;
	@Autowired
	private TEntityReferTabService tEntityReferTabService;
	
	/**
	 * portal门户菜单表页面显示
	 * @return String
	 */
	@RequestMapping("portalMenu_list_view.action")
	public String portalMenuListView() {
		return PATH+"portalMenu";
	}
	
	
	/**
	 * portal门户菜单表明细信息。
	 * @param ID
	 * @return 动态明细tab页
	 * @throws Exception
	 */
	@RequestMapping("portalMenu_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> portalMenuDetailTabs(@RequestParam String ID)
			throws Exception {
		try {
			// Loads the tabs registered for entity ID. The list must be modifiable because the
			// detail tab is inserted into it.
			List<TEntityReferTab> list = tEntityReferTabService
					.getEntityReferTabDaoByEntityId(ID);
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("portal门户菜单表明细信息");
			tab.setUrl("portalMenu_view.action");
			// Index 0 makes the record's own detail tab the first tab, ahead of the registered
			// ones.
			list.add(0, tab);
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * 查询portal门户菜单表列表
	 * @param adSearch
	 * @param start
	 * @param limit
	 * @param data
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping("portalMenu_list.action")
	@ResponseBody
	public Map<String, ? extends Object> portalMenuList(@RequestParam String adSearch,Integer start,Integer limit,
			PortalMenu data) throws Exception {
		//由grid传来的查询条件
				//比如：（[{"lop":"AND","groups":[],"rules":[{"op":"cn","field":"code","value":"30","type":"string"}]}]）
				//[{"left_rb":"(","op":"cn","field":"serial_number","value":"x","right_rb":"(","type":"string","lop":"AND"},{"left_rb":"(","op":"cn","field":"serial_number","value":"y","right_rb":")","type":"string"}]
				//分页处理代码
				if(limit == null){limit = 20;}
				// When limit is absent it has been set to 20 on the line above, and it becomes the
				// page size here.
				Page<PortalMenu> page = new Page<PortalMenu>(limit);
				// start is a row offset turned into a 1-based page number. For example, start 40
				// with limit 20 gives 40/20+1 = 3, and start 45 also gives 3 because integer
				// division drops the remainder. A limit of 0 with a start makes this division
				// throw ArithmeticException. This happens before the try, so no error map is
				// returned.
				if(start != null){page.setPageNo(start/limit+1);}//这里转成页数page
				Page<PortalMenu> portalMenus = null ;
				try{
					if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
						// The three named modes columnSearch, quickSearch and groupSearch all run
						// the same field-based search as an empty adSearch. Only other text is
						// parsed as a JSON SearchModel.
						if(adSearch.equals("columnSearch")){//查询方式为多字段查询
							portalMenus = portalMenuService.searchData(page, data);
						}else if(adSearch.equals("quickSearch")){//查询方式为快速查询
							portalMenus = portalMenuService.searchData(page, data);
						}else if(adSearch.equals("groupSearch")){//查询方式为高级查询
							portalMenus = portalMenuService.searchData(page, data);
						}else{
							SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch,SearchModel.class);
							List<Object> values = new ArrayList<Object>();
							// toBeans builds the where clause from the SearchModel and fills
							// values with its parameters in order. These are passed positionally
							// with the query below.
							String reStr =" from PortalMenu where " +StringHelper.replaceChart(JSONUtil.toBeans(o, values));
											
							portalMenus = portalMenuService.searchData(page, reStr, values.toArray());
						}
					}else{
						portalMenus = portalMenuService.searchData(page, data);
					}
					// The whole Page, not just its result list, is handed to getMap here.
					return getMap(portalMenus);
				}catch(Exception e){
					LOGGER.error("Exception", e);
					return getModelMapError("查询失败，请重新操作！！！");
				}
		
	}
	
	/**
	 * portal门户菜单表删除操作
	 * @param data
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping("portalMenu_delete.action")
	@ResponseBody
	public Map<String, ? extends Object> portalMenuDelete(@RequestParam Object data) throws Exception {
		try {
			// The raw request value goes to deletePortalMenu unparsed; that service decides how to
			// read it.
			portalMenuService.deletePortalMenu(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在删除portal门户菜单表过程中出现错误.");
		} 
		
	}
	
	/**
	 * 查询portal门户菜单表明细对象
	 * @param id
	 * @return Map 
	 * @throws Exception
	 */
	@RequestMapping("portalMenu_detail.action")
	@ResponseBody
	public Map<String, ? extends Object> portalMenuView(@RequestParam("id") String id) throws Exception {
		// Overloads the page action of the same name. This one is mapped to
		// portalMenu_detail.action and answers JSON with the record under data and success true.
		Map<String, Object> modelMap = new HashMap<String, Object>();
		try {
			PortalMenu portalMenu = portalMenuService.get(id);
			modelMap.put("data", portalMenu);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * portal门户菜单表明细页面的显示操作
	 * @param id model
	 * @return String 
	 */
	@RequestMapping("portalMenu_view.action")
	public String portalMenuView(@RequestParam("id") String id,ModelMap model) {
		// The lookup sits outside the try, so a service exception here propagates as it is. Only
		// serialisation failures are wrapped in IllegalStateException.
		PortalMenu portalMenu = portalMenuService.get(id);
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonPortalMenu = null;
		try {
			// Jackson writes the entity to a JSON string, so the JSP receives the portalMenu
			// attribute as text rather than as an object.
			jsonPortalMenu = objectMapper.writeValueAsString(portalMenu);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			throw new IllegalStateException("查询失败，请重新操作！！！", e);
		}
		model.addAttribute("portalMenu", jsonPortalMenu);
		return PATH+"portalMenu_view";
		
	}
	
	/**
	 * portal门户菜单表保存操作
	 * @param data
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping("portalMenu_save.action")
	@ResponseBody
	public Map<String, ? extends Object> portalMenuSave(PortalMenu data) throws Exception {
		try {
			// isEmpty covers both null and "". A blank id becomes null for an insert, and a
			// non-empty id is kept for an update.
			if(StringUtils.isEmpty(data.getId())){//分为插入和更新两种操作
				data.setId(null);
			}
			// Uses the generic save, whereas loginPolicySave calls a policy-specific service
			// method.
			portalMenuService.save(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在保存portal门户菜单表过程中出现错误.");
		}
	}
	
	
	
}
