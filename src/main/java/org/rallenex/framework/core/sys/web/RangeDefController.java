/*
 * Exposes range definitions through a list page, a detail page, JSON list and detail endpoints,
 * and save and delete actions, mostly answered as maps from the base class helpers. The
 * detail-tabs endpoint loads reference tabs for an entity and puts a detail tab first, pointing
 * the client at rangeDef_view.action, which renders the detail JSP with the entity embedded as
 * JSON. Listing turns start and limit into a page and picks search by example or an advanced JSON
 * search from the value of adSearch. Data handlers log failures and reply with a message map
 * rather than throwing.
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
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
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
 * 区间定义表对应的Controller. 实现了其基类的方法,根据具体情况完成了如查询、保存、删除等具体操作
 */
@Controller
public class RangeDefController extends EntityController<RangeDef> {

    private static final Logger LOGGER = Logger.getLogger(RangeDefController.class);

    /**
     * Each view name returned here is this prefix plus a page name, e.g. /jsp/ext3/sys/rangeDef.
     */
    private static final String PATH = "/jsp/ext3/sys/";

    @Autowired
    private RangeDefService rangeDefService;
    @Autowired
    private TEntityReferTabService tEntityReferTabService;

    /**
     * 获得页面对象.
     * 
     * @return 前端页面
     */
    @RequestMapping(value = "rangeDef_list_view.action")
    public String rangeDefListView() {
        return PATH + "rangeDef";
    }

    /**
     * 根据实体ID查询refertab信息，并在首位加入明细tab.
     * 
     * @param ID
     *            实体ID
     * @return 返回tab数据
     * @throws Exception
     */
    @RequestMapping(value = "rangeDef_detail_tabs.action")
    @ResponseBody
    public Map<String, ? extends Object> rangeDefDetailTabs(@RequestParam String ID) throws Exception {
        try {
            // 通过当前实体ID查询实体下面是否存在子表
            List<TEntityReferTab> list = tEntityReferTabService.getEntityReferTabDaoByEntityId(ID);

            // The detail tab is built in memory only and is not saved; it is marked active and
            // bound to the requested entity ID.
            TEntityReferTab tab = new TEntityReferTab();

            tab.setActive(1);
            tab.setEntityId(ID);
            tab.setName("detail");
            tab.setTitle("区间定义明细信息");
            tab.setUrl("rangeDef_view.action");
            // Inserting at index 0 makes the detail tab the first one; this needs the service to
            // return a non-null, modifiable list, otherwise the call throws and the catch returns
            // the error map.
            list.add(0, tab);
            return this.getTabMap(list);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return this.getModelMapError("查询失败，请重新操作！！！");
        }
    }

    /**
     * 获得数据对象地列表（分页）.
     * 
     * @param adSearch
     *            是否为高级查询
     * @param start
     *            起始记录位置
     * @param limit
     *            每页的条数
     * @param data
     *            查询条件
     * @return 返回查询的结果集
     * @throws Exception
     */
    @RequestMapping(value = "rangeDef_list.action")
    @ResponseBody
    public Map<String, ? extends Object> rangeDefList(@RequestParam String adSearch, Integer start, Integer limit,
            RangeDef data) throws Exception {
        // Without a limit, pages hold 20 rows; the same limit sizes the Page and derives the page
        // number.
        if (limit == null) { // 控制查询条数
            limit = 20;
        }
        Page<RangeDef> page = new Page<RangeDef>(limit);
        if (start != null) {
            // Converts the row offset to a one-based page, e.g. start 45 with limit 20 gives 45 /
            // 20 = 2, so page 3; with no start, Page keeps its own default page number.
            page.setPageNo(start / limit + 1);
        }
        Page<RangeDef> rangeDefs = null;

        try {
            if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
                // The three named modes take the same search-by-example path as an empty adSearch.
                if (adSearch.equals("columnSearch")) {
                    rangeDefs = rangeDefService.searchData(page, data);
                } else if (adSearch.equals("quickSearch")) {
                    rangeDefs = rangeDefService.searchData(page, data);
                } else if (adSearch.equals("groupSearch")) {
                    rangeDefs = rangeDefService.searchData(page, data);
                } else {
                    // Any other non-empty value is parsed as a JSON SearchModel.
                    SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch, SearchModel.class);
                    List<Object> values = new ArrayList<Object>();
                    // The generated condition is appended to a query on the RangeDef entity, and
                    // values collects the parameters passed with it.
                    String reStr = " from RangeDef where " + StringHelper.replaceChart(JSONUtil.toBeans(o, values));
                    rangeDefs = rangeDefService.searchData(page, reStr, values.toArray());
                }
            } else {
                rangeDefs = rangeDefService.searchData(page, data);
            }
            // The whole page object, not just its rows, is handed to the base class getMap.
            return this.getMap(rangeDefs);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return this.getModelMapError("查询失败，请重新操作！！！");
        }
    }

    /**
     * 删除区间定义信息<br>
     * 
     * @param data
     *            区间定义
     * @return 是否删除成功
     * @throws Exception
     * 
     */
    @RequestMapping(value = "rangeDef_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> rangeDefDelete(@RequestParam Object data) throws Exception {
        try {
            // data arrives as a raw request parameter; how it names the rows to delete is decided
            // by deleteRangeDef.
            rangeDefService.deleteRangeDef(data);
            return getMap();
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return this.getModelMapError("在删除区间定义过程中出现错误.");
        }
    }

    /**
     * 根据id获得区间定义详细信息(使用json的方式返回至前台).
     * 
     * @param id
     *            区间定义ID
     * @return 区间定义数据
     * @throws Exception
     */
    @RequestMapping(value = "rangeDef_detail.action")
    @ResponseBody
    public Map<String, ? extends Object> rangeDefView(@RequestParam("id") String id) throws Exception {
        // This JSON endpoint shares its method name with the JSP handler below; the two differ by
        // mapping and parameters.
        Map<String, Object> modelMap = new HashMap<String, Object>();
        try {
            RangeDef rangeDef = rangeDefService.get(id);
            modelMap.put("data", rangeDef);
            modelMap.put("success", true);
            return modelMap;
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return this.getModelMapError("查询失败，请重新操作！！！");
        }
    }

    /**
     * 根据id获取区间定义信息，返回至JSP页面.
     * 
     * @param id
     *            区间定义id
     * @param model
     *            model对象,用于向JSP页面传递区间定义的json数据.
     * 
     * @return JSP页面对象
     */
    @RequestMapping(value = "rangeDef_view.action")
    public String rangeDefView(@RequestParam("id") String id, ModelMap model) {
        // The lookup runs outside the try, so a failing get propagates out of this handler instead
        // of being logged.
        RangeDef rangeDef = rangeDefService.get(id);
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonRangeDef = null;
        try {
            // If serialization fails the error is only logged, jsonRangeDef stays null, and the
            // page is still rendered with a null rangeDef attribute.
            jsonRangeDef = objectMapper.writeValueAsString(rangeDef);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }

        // The JSP receives the entity as a JSON string under the rangeDef key.
        model.addAttribute("rangeDef", jsonRangeDef);

        return PATH + "rangeDef_view";
    }

    /**
     * 保存区间定义信息.
     * 
     * @param data
     *            区间定义信息
     * @return 是否保存成功
     * @throws Exception
     * 
     */
    @RequestMapping(value = "rangeDef_save.action")
    @ResponseBody
    public Map<String, ? extends Object> rangeDefSave(RangeDef data) throws Exception {
        try {
            // An empty id becomes null before save so the service sees no id rather than an empty
            // string, the same normalisation add_query applies to query templates.
            if (StringUtils.isEmpty(data.getId())) {
                data.setId(null);
            }
            rangeDefService.save(data);
            return getMap();
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return this.getModelMapError("在保存区间定义过程中出现错误.");
        }
    }

}
