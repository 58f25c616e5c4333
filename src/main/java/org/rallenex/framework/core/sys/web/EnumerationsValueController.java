/*
 * Serves the enumeration-value screens: one view name, plus JSON endpoints to page through, delete
 * and save values that belong to a parent enumeration. Listing and saving both take enumeratiosId
 * and look it up through EnumerationsService, so each value is read or written against its parent.
 * Listing either builds a query string from the advanced-search JSON or searches by the bound
 * example object. Each JSON endpoint logs any exception and returns an error map.
 */
package org.rallenex.framework.core.sys.web;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.sys.entity.Enumerations;
import org.rallenex.framework.core.sys.entity.EnumerationsValue;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.service.EnumerationsService;
import org.rallenex.framework.core.sys.service.EnumerationsValueService;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
*枚举值 Controller;
**/
@Controller
public class EnumerationsValueController extends EntityController<EnumerationsValue> {
private static final Logger LOGGER = Logger.getLogger(EnumerationsValueController.class);
private static final String PATH = "/jsp/ext3/sys/";
@Autowired
private EnumerationsValueService enumerationsvalueService;
@Autowired
private EnumerationsService enumerationsService;
/**
* 进入枚举值视图管理根目录
* @return
*/
@RequestMapping("enumerationsvalue_list_view.action")
public String enumerationsvalueListView() {
    return PATH + "enumerationsvalue";
}

@RequestMapping("enumerationsvalue_list.action")
@ResponseBody
public Map<String, ? extends Object> entitydddd1List(@RequestParam String adSearch, EnumerationsValue data, String enumeratiosId, Integer limit, Integer start) throws Exception {
    // A missing limit defaults to 20 rows. start is a row offset turned into a 1-based page
    // number, so start 40 with limit 20 gives page 3. This runs before the try block, so a limit
    // of 0 with a start given throws instead of returning the error map.
    if (limit == null) {
        limit = 20;
    }
    Page<EnumerationsValue> page = new Page<EnumerationsValue>(limit);
    if (start != null) {
        page.setPageNo((start / limit) + 1);
    }
    Page<EnumerationsValue> enumerationsvalues = null;
    try {
	// adSearch is a required request parameter, but an empty value still falls through to the
	// example-based search in the else branch.
	if ((adSearch!=null)&&(StringUtils.isNotEmpty(adSearch))) {
		SearchModel searchModel=(SearchModel) JSONUtil.getDTO(adSearch, SearchModel.class);
		// 条件值作为参数传入，防止查询语句被注入
		List<Object> values = new ArrayList<Object>();
		// The parent filter goes after the search conditions. enumeratiosId is added to values
		// only after toBeans has filled it, so it lines up with the final ? placeholder.
		String reStr=new StringBuilder(" from EnumerationsValue where ")
		             .append(StringHelper.replaceChart(JSONUtil.toBeans(searchModel, values))).append(" and enumerations.id = ? ").toString();
		values.add(enumeratiosId);
		enumerationsvalues = enumerationsvalueService.searchData(page,reStr, values.toArray());
	} else {
        // Setting the parent on the example object makes the search by data carry enumeratiosId as
        // well.
        Enumerations lenumerations = enumerationsService.get(enumeratiosId);
        data.setEnumerations(lenumerations);
        enumerationsvalues = enumerationsvalueService.searchData(page, data);
	}	
        return getMap(enumerationsvalues);
    } catch (Exception e) {
        LOGGER.error("Exception",e);
        return getModelMapError("查询失败，请重新操作！！！");
    }
}

@RequestMapping("enumerationsvalue_delete.action")
@ResponseBody
public Map<String, ? extends Object> enumerationsvalueDelete(@RequestParam Object data) throws Exception {
    try {
        enumerationsvalueService.deleteEnumerationsValue(data);
        return getMap();
    } catch (Exception e) {
        LOGGER.error("Exception",e);
        return getModelMapError("在删除枚举值过程中出现错误.");
    }
}


@RequestMapping("enumerationsvalue_save.action")
@ResponseBody
public Map<String, ? extends Object> enumerationsvalueSave(EnumerationsValue data, String enumeratiosId) throws Exception {
    try {
        // A blank id from the form is turned into null before saving, so an empty string is not
        // passed on as the identifier.
        if(StringUtils.isEmpty(data.getId())){
        data.setId(null);
        }
        // The parent is looked up again on every save and replaces whatever enumeration the bound
        // object held.
        Enumerations lenumerations = enumerationsService.get(enumeratiosId);
        data.setEnumerations(lenumerations);
        enumerationsvalueService.save(data);
        return getMap();
    } catch (Exception e) {
        LOGGER.error("Exception",e);
        return getModelMapError("在保存枚举值过程中出现错误.");
    }
}

}
