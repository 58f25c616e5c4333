/*
 * Serves the range definition item screens and their JSON endpoints. Two page handlers load an
 * entity, serialize it to a JSON string with Jackson and put it in the model for the JSP. The list
 * endpoint turns start and limit into a Page and picks a search form from adSearch. The save
 * endpoint checks the submitted upper and lower limits against the direction held in the parent
 * RangeDef. Every JSON endpoint catches exceptions, logs them and returns an error map from the
 * inherited helpers.
 */
package org.rallenex.framework.core.sys.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.sys.entity.RangeDef;
import org.rallenex.framework.core.sys.entity.RangeDefItem;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.RangeDefItemService;
import org.rallenex.framework.core.sys.service.RangeDefService;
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
 * 区间定义
 * 
 * 
 */
@Controller
public class RangeDefItemController extends EntityController<RangeDefItem> {

	private static final Logger LOGGER = Logger.getLogger(RangeDefItemController.class);
	/**
	 * View prefix used by rangeDefItemView; the list view returns the same folder as a literal.
	 */
	private static final String PATH = "/jsp/ext3/sys/";

	@Autowired
	private RangeDefItemService rangeDefItemService;
	@Autowired
	private RangeDefService rangeDefService;
	
	@Autowired
	private TEntityReferTabService tEntityReferTabService;

	@RequestMapping("rangeDefItem_list_view.action")
	public String rangeDefItemListView(String id, ModelMap model) {
		// The parent range definition is serialized whole; if Jackson fails, the error is logged
		// and the "rangeDef" attribute is null, but the page still renders.
		RangeDef rangeDef = rangeDefService.get(id);
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonRangeDefItem = null;
		try {
			jsonRangeDefItem = objectMapper.writeValueAsString(rangeDef);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			
		}
		model.addAttribute("rangeDef", jsonRangeDefItem);
		return "/jsp/ext3/sys/rangeDefItem";
	}
	
	
	/**
	 * 实体列表tab信息
	 * @param ID
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("rangeDefItem_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> rangeDefItemDetailTabs(@RequestParam String ID) throws Exception {
		try {
			List<TEntityReferTab> list = tEntityReferTabService.getEntityReferTabDaoByEntityId(ID);
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("区间定义项明细信息");
			tab.setUrl("rangeDefItem_view.action");
			// Inserting at index 0 puts the item's own detail tab before the tabs registered for
			// the entity.
			list.add(0, tab);
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("查询失败，请重新操作！！！");
	}

    @RequestMapping("rangeDefItem_list.action")
    @ResponseBody
    public Map<String, ? extends Object> rangeDefItemList(@RequestParam String adSearch, Integer start, Integer limit,
            RangeDefItem data, String rangeDefObjId) throws Exception {
        // A missing limit gives a page size of 20.
        if (limit == null) {
            limit = 20;
        }
        Page<RangeDefItem> page = new Page<RangeDefItem>(limit);
        if (start != null) {
            // Converts the grid's row offset into a 1-based page number: start 40 with limit 20
            // gives page 3. A limit of 0 makes this division throw before the try block is
            // entered.
            page.setPageNo(start / limit + 1);
        }
        Page<RangeDefItem> rangeDefItems = null;
        try {
                // When a parent id is given, the loaded RangeDef is attached to the example object
                // that searchData receives.
                if (StringUtils.isNotBlank(rangeDefObjId)) {
                        RangeDef currRangeDef = rangeDefService.get(rangeDefObjId);
                        data.setRangeDefId(currRangeDef);
                }
                if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
                        // The three named modes all make the same example-based call; any other
                        // non-empty value is read as a JSON SearchModel.
                        if (adSearch.equals("columnSearch")) {
                                rangeDefItems = rangeDefItemService.searchData(page, data);
                        } else if (adSearch.equals("quickSearch")) {
                                rangeDefItems = rangeDefItemService.searchData(page, data);
                        } else if (adSearch.equals("groupSearch")) {
                                rangeDefItems = rangeDefItemService.searchData(page, data);
                        } else {
                                SearchModel searchModel = (SearchModel) JSONUtil.getDTO(adSearch, SearchModel.class);
                                List<Object> values = new ArrayList<Object>();
                                // values collects what toBeans adds and is passed as the parameter
                                // array with the built " from RangeDefItem where …" query.
                                String reStr = " from RangeDefItem where " + StringHelper.replaceChart(JSONUtil.toBeans(searchModel, values));
                                rangeDefItems = rangeDefItemService.searchData(page, reStr, values.toArray());
                        }
                } else {
                        // A null or empty adSearch falls back to the example-based search.
                        rangeDefItems = rangeDefItemService.searchData(page, data);
                }
                return getMap(rangeDefItems);
        } catch (Exception e) {
                LOGGER.error("Exception", e);
        }
        return getModelMapError("查询失败，请重新操作！！！");
    }
	
	
	@RequestMapping("rangeDefItem_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> rangeDefItemDelete(@RequestParam Object data) throws Exception {
        try {
        	// The raw request value goes to the service unchanged; its format is interpreted
        	// there.
        	rangeDefItemService.deleteRangeDefItem(data);
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
        }
        return getModelMapError("在删除区间定义项过程中出现错误.");
    }
	
	@RequestMapping("rangeDefItem_detail.action")
	@ResponseBody
	public Map<String, ? extends Object> rangeDefItemView(@RequestParam("id") String id) throws Exception {
		// Builds the response map directly with "data" and "success" keys instead of using getMap.
		Map<String, Object> modelMap = new HashMap<String, Object>();
		try {
			RangeDefItem rangeDefItem = rangeDefItemService.get(id);
			modelMap.put("data", rangeDefItem);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("查询失败，请重新操作！！！");
	}
	
	
	
	@RequestMapping("rangeDefItem_view.action")
	public String rangeDefItemView(@RequestParam("id") String id, ModelMap model) {
		RangeDefItem rangeDefItem = rangeDefItemService.get(id);
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonRangeDefItem = null;
		try {
			jsonRangeDefItem = objectMapper.writeValueAsString(rangeDefItem);
		} catch (Exception e) {
			// On a serialization failure the stack trace is printed and the attribute below is set
			// to null.
			e.printStackTrace();
		}
		model.addAttribute("rangeDefItem", jsonRangeDefItem);
		return PATH + "rangeDefItem_view";
	}
	
	@RequestMapping("rangeDefItem_save.action")
	@ResponseBody
    public Map<String, ? extends Object> rangeDefItemSave(RangeDefItem data) throws Exception {
        try {
        	// The parent is reloaded by the id nested in the submitted data. A missing parent
        	// reference throws and ends in the generic save error.
        	RangeDef rangeDef = rangeDefService.get(data.getRangeDefId().getId());
        	data.setRangeDefId(rangeDef);
        	// Limits are parsed as Float. Non-numeric text throws NumberFormatException, which the
        	// catch turns into the save error message.
        	Float top = Float.valueOf(data.getTopLimit());
        	Float lower = Float.valueOf(data.getLowerLimit());
        	String id = data.getId();
        	// A non-empty id means an edit. It gets only the direction check, and any sortFlag
        	// value other than 0 or 1 is saved without checks.
        	if(!id.equals("")){
        		// sortFlag 0 is the reverse direction, where the upper limit may not exceed the
        		// lower. Upper 10 with lower 5 is rejected; equal limits pass both checks.
        		if(rangeDef.getSortFlag() == 0 && top > lower){
        			return getModelMapError("所选区间定义为反向，区间定义上限需小于区间定义下限");
        		}
        		if(rangeDef.getSortFlag() == 1 && top < lower){
        			return getModelMapError("所选区间定义为正向，区间定义上限需大于区间定义下限");
        		}
        		rangeDefItemService.saveOrEditRangeDefItem(data);
        	}else{
        		// New items also need isLimitValidate to approve them for this definition. A
        		// sortFlag other than 0 or 1 matches no case, so nothing is saved but success is
        		// still returned.
        		switch(rangeDef.getSortFlag())
	        	{
	        		case 0:
	        			// 反向
	        			if(top > lower){
	        				return getModelMapError("所选区间定义为反向，区间定义上限需小于区间定义下限");
	        			}else{
	        				boolean falg = rangeDefItemService.isLimitValidate(rangeDef.getSortFlag(), top, lower, rangeDef.getId());
	        				if(falg){
	        					rangeDefItemService.saveOrEditRangeDefItem(data);
	        				}else{
	        					return getModelMapError("区间定义规则有误");
	        				}
	        			}
	        			break;
	        		// Forward direction: upper 5 with lower 10 is rejected here before the service
	        		// check runs.
	        		case 1:
	        			//  正向
	        			if(top < lower){
	        				return getModelMapError("所选区间定义为正向，区间定义上限需大于区间定义下限");
	        			}else{
	        				boolean falg = rangeDefItemService.isLimitValidate(rangeDef.getSortFlag(), top, lower, rangeDef.getId());
	        				if(falg){
	        					rangeDefItemService.saveOrEditRangeDefItem(data);
	        				}else{
	        					return getModelMapError("区间定义规则有误");
	        				}
	        			}
	        			break;
	        	}
        	}
            // Reached after a save, and also when a new item with an unmatched sortFlag was
            // skipped.
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
        }
        return getModelMapError("在保存区间定义项过程中出现错误.");
    }
	
}
