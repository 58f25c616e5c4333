/*
 * Serves web endpoints for CronTriggers records, with views under /newservice/. It offers a list
 * view, a paged list query, delete, and a detail page that embeds the record as JSON built with
 * json-lib's JSONObject. The detail tabs are a single built-in tab; no stored tabs are looked up.
 * The save handler stores nothing and returns the success map. The JSON handlers log any exception
 * and answer with an error map.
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
import org.rallenex.framework.core.sys.entity.CronTriggers;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.CronTriggersService;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Description：Quartz相关_触发器Controller类
 */
@Controller
public class CronTriggersController extends EntityController<CronTriggers>
{

    /**
     * 日志记录器
     */
    private static final Logger LOGGER = Logger.getLogger(CronTriggersController.class);

    /**
     * PATH
     */
    private static final String PATH = "/newservice/";

    /**
     * All lookups, searches and deletes in this controller go through this service.
     */
    @Autowired
    private CronTriggersService cronTriggersService;

    /**
     * Description：Quartz相关_触发器 主界面
     * 
     * @return 界面地址
     */
    @RequestMapping("cronTriggers_list_view.action")
    public String cronTriggersListView()
    {
        // Resolves to the view /newservice/cronTriggers.
        return PATH + "cronTriggers";
    }

    /**
     * Description：得到Quartz相关_触发器对象的明细标签信息
     * 
     * @param ID 模块ID
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cronTriggers_detail_tabs.action")
    @ResponseBody
    public Map<String, ? extends Object> cronTriggersDetailTabs(@RequestParam String ID) throws Exception
    {

        try
        {
            // Starts from a fresh list instead of stored tabs, so the result holds exactly one
            // tab.
            List<TEntityReferTab> list = new ArrayList<TEntityReferTab>();
            TEntityReferTab tab = new TEntityReferTab();
            tab.setActive(1);
            tab.setEntityId(ID);
            tab.setName("detail");
            tab.setTitle("明细信息");
            // The tab loads cronTriggers_view.action with the same ID.
            tab.setUrl("cronTriggers_view.action");
            list.add(tab);
            return this.getTabMap(list);
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
            return this.getModelMapError("查询失败，请重新操作！！！");
        }
    }

    /**
     * Description：分页 查询 Quartz相关_触发器 列表
     * 
     * @param adSearch 是否是高级查询
     * @param data Quartz相关_触发器页面数据实体对象
     * @param start 第几条记录开始
     * @param limit 每页显示记录数
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cronTriggers_list.action")
    @ResponseBody
    public Map<String, ? extends Object> cronTriggersList(@RequestParam String adSearch, CronTriggers data, Integer start, Integer limit)
        throws Exception
    {
        if (null == limit)
        {
            // Page size falls back to 20 rows when limit is absent.
            limit = 20;
        }
        Page<CronTriggers> page = new Page<CronTriggers>(limit.intValue());
        if (null != start)
        {
            // Converts the row offset to a one-based page number. For example, start=19 with
            // limit=20 gives 19/20+1 = page 1, and start=20 gives page 2. A limit of 0 throws
            // here, before the try.
            page.setPageNo(start.intValue() / limit.intValue() + 1);
        }

        Page<CronTriggers> cronTriggerss = null;
        try
        {
            // Any non-empty adSearch is taken as a JSON search model. Unlike the cascade
            // controllers, there are no named search modes here.
            if (adSearch != null && StringUtils.isNotEmpty(adSearch))
            {

                // toBeans writes the where-clause from the SearchModel and appends its values to
                // the list; replaceChart is applied before the clause joins the HQL prefix.
                SearchModel searchModel = (SearchModel)JSONUtil.getDTO(adSearch, SearchModel.class);
                List<Object> values = new ArrayList<Object>();
                String reStr = new StringBuilder(" from CronTriggers where ").append(
                    StringHelper.replaceChart(JSONUtil.toBeans(searchModel, values))).toString();

                // The HQL runs with the collected values as arguments, in the order they were
                // appended.
                cronTriggerss = this.cronTriggersService.searchData(page, reStr, values.toArray());
            }
            else
            {
                // Without adSearch, the list filters by the fields bound into data.
                cronTriggerss = this.cronTriggersService.searchData(page, data);
            }

            return this.getMap(cronTriggerss);
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
        }
        // Reached only when the try threw, because both branches return from within it.
        return this.getModelMapError("查询失败，请重新操作！！！");
    }

    /**
     * Description：删除Quartz相关_触发器数据
     * 
     * @param data 要删除的Quartz相关_触发器数据
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cronTriggers_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> cronTriggersDelete(@RequestParam Object data) throws Exception
    {
        try
        {
            // The untyped data value goes straight to deleteCronTriggers, which decides how to
            // read it.
            this.cronTriggersService.deleteCronTriggers(data);
            return this.getMap();
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
            return this.getModelMapError("在删除过程中出现错误.");
        }
    }

    /**
     * Description：关联数据页面
     * 
     * @return 界面地址
     */
    @RequestMapping("cronTriggers_view.action")
    public String cronTriggersView(@RequestParam("id") String id, ModelMap model)
    {
        // The record is converted with json-lib's JSONObject.fromObject. This is not wrapped in a
        // try, so a conversion failure propagates out of the handler instead of rendering the
        // page.
        CronTriggers cronTriggers = this.cronTriggersService.get(id);
        JSONObject jsonCronTriggers = JSONObject.fromObject(cronTriggers);

        // The page receives the record as a JSON string under cronTriggers.
        model.addAttribute("cronTriggers", jsonCronTriggers.toString());
        return PATH + "cronTriggers_view";
    }

    /**
     * Description：Quartz相关_触发器保存请求，不做保存，直接返回成功
     * 
     * @param data 页面数据
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cronTriggers_save.action")
    @ResponseBody
    public Map<String, ? extends Object> cronTriggersSave(@RequestParam Object data) throws Exception
    {
        try
        {
            // Returns success without reading data. data is still a required request parameter, so
            // Spring rejects a request that lacks it before this method runs.
            return this.getMap();
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
            return this.getModelMapError("在保存过程中出现错误.");
        }

    }
}
