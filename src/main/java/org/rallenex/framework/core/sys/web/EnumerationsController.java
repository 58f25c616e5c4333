/*
 * Serves web endpoints for Enumerations records: a list view, a paged list query, delete and save
 * through EnumerationsService. The list query hands a Page to the service, then reads
 * page.getResult() itself, wraps each row in a HibernateLazySerializer proxy and builds the
 * total/data/success map by hand. Without a JSON search model, it filters by displayref and
 * description with like matches written into the HQL string. Each JSON handler logs any exception
 * and returns an error map.
 */
package org.rallenex.framework.core.sys.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.sys.entity.Enumerations;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.service.EnumerationsService;
import org.rallenex.framework.core.util.HibernateLazySerializer;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Description：枚举列表Controller类
 */
@Controller
public class EnumerationsController extends EntityController<Enumerations>
{

    /**
     * 日志记录器
     */
    private static final Logger LOGGER = Logger.getLogger(EnumerationsController.class);

    /**
     * PATH
     */
    private static final String PATH = "/jsp/ext3/sys/";

    /**
     * All searching, saving and deleting here goes through this service.
     */
    @Autowired
    private EnumerationsService enumerationsService;

    /**
     * Description：枚举列表 主界面
     * 
     * @return 界面地址
     */
    @RequestMapping(value = "enumerations_list_view.action")
    public String enumerationsListView()
    {
        // Resolves to the view /jsp/ext3/sys/enumerations.
        return PATH + "enumerations";
    }

    /**
     * Description：分页 查询 枚举列表 列表
     * 
     * @param adSearch 是否是高级查询
     * @param data 枚举列表页面数据实体对象
     * @param start 第几条记录开始
     * @param limit 每页显示记录数
     * @param displayref 显示引用过滤条件
     * @param description 描述过滤条件
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping(value = "enumerations_list.action")
    @ResponseBody
    public Map<String, ? extends Object> entitydddd1List(@RequestParam String adSearch, Enumerations data, Integer start, Integer limit,
        String displayref, String description) throws Exception
    {
        // Filled from page.getResult() in either branch; the loop below iterates it.
        List<Enumerations> list = null;
        if (null == limit)
        {
            limit = 20;
        }
        // Page size defaults to 20 rows when limit is absent.
        Page<Enumerations> page = new Page<Enumerations>(limit);

        try
        {
            if (null != start)
            {
                // This runs inside the try, so a limit of 0 ends in the error map. For example,
                // start=60 with limit=20 gives 60/20+1 = page 4.
                page.setPageNo(start / limit + 1);
            }
            // 判断是否是高级查询
            if (adSearch != null && StringUtils.isNotEmpty(adSearch))
            {
                // A non-empty adSearch is parsed as a JSON SearchModel; toBeans produces the
                // where-clause and appends its values to the list.
                SearchModel searchModel = (SearchModel)JSONUtil.getDTO(adSearch, SearchModel.class);
                List<Object> values = new ArrayList<Object>();
                String reStr = new StringBuilder(" from Enumerations where ").append(
                    StringHelper.replaceChart(JSONUtil.toBeans(searchModel, values))).toString();
                // The return value is not used; the rows are read back from the same page object
                // that was passed in.
                enumerationsService.searchData(page, reStr, values.toArray());
                list = page.getResult();
            }
            else
            {
                // The 1=1 clause lets each optional filter be appended as an "and" condition,
                // whether or not the other filter was added.
                String hql = " from Enumerations where 1=1 ";
                // 单引号转义，防止HQL注入
                if (null != displayref && !"".equals(displayref))
                {
                    // Each quote is doubled before the value is placed inside the like pattern.
                    // For example, displayref a'b becomes like '%a''b%'.
                    hql += " and displayref like '%" + displayref.replace("'", "''") + "%'";
                }
                if (null != description && !"".equals(description))
                {
                    hql += " and description like '%" + description.replace("'", "''") + "%'";
                }
                // Called without an argument array, because the filter values are written into the
                // HQL string itself.
                enumerationsService.searchData(page, hql);
                list = page.getResult();
            }

            Map<String, Object> modelMap = new HashMap<String, Object>(3);
            List<Enumerations> reEntitys = new LinkedList<Enumerations>();
            // json序列化懒加载
            for (Enumerations enumerations : list)
            {
                // Each row goes out as the proxy returned by getProxy, in the same order as the
                // page results.
                HibernateLazySerializer<Enumerations> hibernateLazySerializer = new HibernateLazySerializer<Enumerations>(enumerations);
                Enumerations reEntity = hibernateLazySerializer.getProxy();
                reEntitys.add(reEntity);
            }
            // total is the page's overall row count, not the number of rows in this page.
            modelMap.put("total", page.getTotalCount());
            modelMap.put("data", reEntitys);
            modelMap.put("success", true);
            return modelMap;
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
        }

        return this.getModelMapError("查询失败，请重新操作！！！");
    }

    /**
     * Description：删除枚举列表数据
     * 
     * @param data 要删除的枚举列表数据
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping(value = "enumerations_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> enumerationsDelete(@RequestParam Object data) throws Exception
    {
        try
        {
            enumerationsService.deleteEnumerations(data);
            return this.getMap();
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
        }

        // Reached only when deleteEnumerations threw, because success returns inside the try.
        return this.getModelMapError("在删除枚举过程中出现错误.");
    }

    /**
     * Description：保存/更新枚举列表页面数据
     * 
     * @param data 类型：Enumerations 枚举列表对象
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping(value = "enumerations_save.action")
    @ResponseBody
    public Map<String, ? extends Object> enumerationsSave(Enumerations data) throws Exception
    {
        try
        {
            // An empty id from the form is set to null before saveEnumerations runs.
            if (StringUtils.isEmpty(data.getId()))
            {
                data.setId(null);
            }

            enumerationsService.saveEnumerations(data);
            return this.getMap();
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
        }

        // Reached only after a caught exception; a successful save returns getMap() from inside
        // the try.
        return this.getModelMapError("在保存枚举过程中出现错误.");
    }
}
