/*
 * Serves the web endpoints for Cascade records. Two handlers return view paths under PATH, and the
 * rest return JSON maps built by the inherited EntityController helpers getMap, getTabMap and
 * getModelMapError. Reads, searches, saves and deletes go through CascadeService. The detail-tab
 * list comes from TEntityReferTabService, with a built-in detail tab put in front of it. Each JSON
 * handler catches any exception, logs it and answers with an error map that carries a fixed
 * message instead of rethrowing.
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
import org.rallenex.framework.core.sys.entity.Cascade;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.CascadeService;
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
 * Description：级联列表Controller类
 */
@Controller
public class CascadeController extends EntityController<Cascade>
{

    /**
     * 日志记录器
     */
    private static final Logger LOGGER = Logger.getLogger(CascadeController.class);

    /**
     * PATH
     */
    private static final String PATH = "/jsp/ext3/sys/";

    /**
     * Injected by Spring; every read, search, save and delete in this controller goes through this
     * service.
     */
    @Autowired
    private CascadeService cascadeService;
    /**
     * Supplies the stored tabs for an entity ID; only cascadeDetailTabs uses it.
     */
    @Autowired
    private TEntityReferTabService tEntityReferTabService;

    /**
     * Description：级联列表 主界面
     * 
     * @return 界面地址
     */
    @RequestMapping("cascade_list_view.action")
    public String cascadeListView()
    {
        // Resolves to the view /jsp/ext3/sys/cascade.
        return PATH + "cascade";
    }

    /**
     * Description：得到级联对象的明细标签信息
     * 
     * @param ID 模块ID
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cascade_detail_tabs.action")
    @ResponseBody
    public Map<String, ? extends Object> cascadeDetailTabs(@RequestParam String ID) throws Exception
    {

        try
        {
            // The returned list is changed in place below, so it must be mutable; if add throws,
            // the call falls into the catch and returns the error map.
            List<TEntityReferTab> list = this.tEntityReferTabService.getEntityReferTabDaoByEntityId(ID);
            // Builds the default detail tab. It is active and points at cascade_view.action for
            // the same ID, so a detail tab exists even when no stored tabs do.
            TEntityReferTab tab = new TEntityReferTab();
            tab.setActive(1);
            tab.setEntityId(ID);
            tab.setName("detail");
            tab.setTitle("级联明细信息");
            tab.setUrl("cascade_view.action");
            // Inserting at index 0 puts the detail tab ahead of every stored tab.
            list.add(0, tab);
            return this.getTabMap(list);
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
            return this.getModelMapError("查询失败，请重新操作！！！");
        }
    }

    /**
     * Description：分页 查询 级联列表 列表
     * 
     * @param start 第几条记录开始
     * @param limit 每页显示记录数
     * @param adSearch 是否是高级查询
     * @param data 级联页面数据对象
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cascade_list.action")
    @ResponseBody
    public Map<String, ? extends Object> cascadeList(@RequestParam String adSearch, Integer start, Integer limit, Cascade data)
        throws Exception
    {
        // A request without limit gets a page size of 20.
        if (null == limit)
        {
            limit = 20;
        }
        Page<Cascade> page = new Page<Cascade>(limit.intValue());
        if (null != start)
        {
            // Turns the zero-based row offset into a one-based page number by integer division.
            // For example, start=40 with limit=20 gives 40/20+1 = page 3, and start=45 also gives
            // page 3. A limit of 0 would throw ArithmeticException here, outside the try.
            page.setPageNo(start.intValue() / limit.intValue() + 1);
        }

        Page<Cascade> cascades = null;
        try
        {
            // A null or empty adSearch goes to the else branch, which filters by the fields bound
            // into data.
            if (adSearch != null && StringUtils.isNotEmpty(adSearch))
            {
                // The three named modes, columnSearch, quickSearch and groupSearch, all call the
                // same searchData(page, data); only an unrecognised value takes the HQL path.
                if (adSearch.equals("columnSearch"))
                {
                    cascades = this.cascadeService.searchData(page, data);

                }
                else if (adSearch.equals("quickSearch"))
                {
                    cascades = this.cascadeService.searchData(page, data);
                }
                else if (adSearch.equals("groupSearch"))
                {
                    cascades = this.cascadeService.searchData(page, data);
                }
                else
                {
                    // Any other adSearch is parsed as JSON into a SearchModel. JSONUtil.toBeans
                    // turns it into a where-clause and appends the matching values to the list,
                    // and StringHelper.replaceChart is applied to that clause before it joins the
                    // HQL prefix.
                    SearchModel searchModel = (SearchModel)JSONUtil.getDTO(adSearch, SearchModel.class);
                    List<Object> values = new ArrayList<Object>();
                    String reStr = new StringBuilder(" from Cascade where ").append(
                        StringHelper.replaceChart(JSONUtil.toBeans(searchModel, values))).toString();
                    // Runs the built HQL with the collected values as its arguments, in the order
                    // toBeans added them.
                    cascades = this.cascadeService.searchData(page, reStr, values.toArray());
                }
            }
            else
            {
                cascades = this.cascadeService.searchData(page, data);
            }

            // getMap turns the filled page into the JSON result.
            return this.getMap(cascades);
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
        }
        // Reached only after an exception, because every successful branch returns inside the try.
        return this.getModelMapError("查询失败，请重新操作！！！");
    }

    /**
     * Description：删除级联数据
     * 
     * @param data 要删除的级联数据
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cascade_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> cascadeDelete(@RequestParam Object data) throws Exception
    {
        try
        {
            // data is passed on untyped, and deleteCascade decides how it maps to records.
            this.cascadeService.deleteCascade(data);
            return this.getMap();
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
            return this.getModelMapError("在删除级联过程中出现错误.");
        }
    }

    /**
     * Description：查看级联对象
     * 
     * @param id 类型：String 要查看的级联id
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cascade_detail.action")
    @ResponseBody
    public Map<String, ? extends Object> cascadeView(@RequestParam("id") String id) throws Exception
    {
        // Builds the result by hand instead of with getMap, putting the entity under data and
        // success as true.
        Map<String, Object> modelMap = new HashMap<String, Object>();
        try
        {
            Cascade cascade = this.cascadeService.get(id);
            modelMap.put("data", cascade);
            modelMap.put("success", true);
            return modelMap;
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
            return this.getModelMapError("查询失败，请重新操作！！！");
        }
    }

    /**
     * Description：关联数据页面
     * 
     * @return 界面地址
     */
    @RequestMapping("cascade_view.action")
    public String cascadeView(@RequestParam("id") String id, ModelMap model)
    {
        // This overload is the page target of the default detail tab. It places the record in the
        // model as a JSON string.
        Cascade cascade = this.cascadeService.get(id);
        // A new Jackson ObjectMapper is created on each request; writeValueAsString serialises the
        // loaded entity.
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonCascade = null;
        try
        {
            jsonCascade = objectMapper.writeValueAsString(cascade);
        }
        catch (Exception e)
        {
            // A serialisation failure is only logged, and the page still renders with a null
            // cascade attribute.
            LOGGER.error("Exception", e);
        }

        model.addAttribute("cascade", jsonCascade);
        return PATH + "cascade_view";
    }

    /**
     * Description：保存/更新级联页面数据
     * 
     * @param data 类型：Cascade 级联实体对象
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cascade_save.action")
    @ResponseBody
    public Map<String, ? extends Object> cascadeSave(Cascade data) throws Exception
    {
        try
        {
            // An empty id, as bound from a blank form field, is set to null before the entity is
            // handed to save.
            if (StringUtils.isEmpty(data.getId()))
            {
                data.setId(null);
            }

            this.cascadeService.save(data);
            return this.getMap();
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
            // Any failure in save comes back as this fixed error map instead of an exception.
            return this.getModelMapError("在保存级联过程中出现错误.");
        }
    }
}
