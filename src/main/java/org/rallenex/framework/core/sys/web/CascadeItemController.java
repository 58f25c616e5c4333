/*
 * Serves the web endpoints for CascadeItem records, each of which refers to a parent Cascade
 * through its cascadeId property. The list view loads the parent by ID and embeds it as JSON. The
 * list query loads the parent from currCascadeId and sets it on the bound filter object before
 * choosing a search path. Saving reloads the parent from the ID posted inside data.cascadeId and
 * attaches the loaded entity before CascadeItemService.save. JSON handlers use the inherited
 * EntityController map helpers and answer any exception with a logged error map.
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
import org.rallenex.framework.core.sys.entity.CascadeItem;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.CascadeItemService;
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
 * Description：级联项列表Controller类
 */
@Controller
public class CascadeItemController extends EntityController<CascadeItem>
{

    /**
     * 日志记录器
     */
    private static final Logger LOGGER = Logger.getLogger(CascadeItemController.class);

    /**
     * PATH
     */
    private static final String PATH = "/jsp/ext3/sys/";

    /**
     * Handles reading, searching, saving and deleting the items themselves.
     */
    @Autowired
    private CascadeItemService cascadeItemService;
    
    /**
     * Used to load the parent Cascade by ID for the list view, the list filter and the save.
     */
    @Autowired
    private CascadeService cascadeService;
    /**
     * Supplies the stored tabs for an item ID; only cascadeItemDetailTabs uses it.
     */
    @Autowired
    private TEntityReferTabService tEntityReferTabService;

    /**
     * Description：级联项列表 主界面
     * 
     * @param id 主表ID
     * @return 界面地址
     */
    @RequestMapping("cascadeItem_list_view.action")
    public String cascadeItemListView(@RequestParam("id") String id, ModelMap model)
    {
        // Loads the parent Cascade, not an item, so the page receives the parent record as JSON
        // under the cascade attribute.
        Cascade cascade = this.cascadeService.get(id);
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonCascadeItem = null;
        try
        {
            jsonCascadeItem = objectMapper.writeValueAsString(cascade);
        }
        catch (Exception e)
        {
            // A serialisation failure is only logged, and the view still renders with a null
            // attribute.
            LOGGER.error("Exception", e);
        }

        model.addAttribute("cascade", jsonCascadeItem);
        // Resolves to the view /jsp/ext3/sys/cascadeItem.
        return PATH + "cascadeItem";
    }

    /**
     * Description：得到级联项对象的明细标签信息
     * 
     * @param ID 模块ID
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cascadeItem_detail_tabs.action")
    @ResponseBody
    public Map<String, ? extends Object> cascadeItemDetailTabs(@RequestParam String ID) throws Exception
    {

        try
        {
            // The service's list gets a detail tab inserted at index 0 below, so it must be
            // mutable.
            List<TEntityReferTab> list = this.tEntityReferTabService.getEntityReferTabDaoByEntityId(ID);
            TEntityReferTab tab = new TEntityReferTab();
            tab.setActive(1);
            tab.setEntityId(ID);
            tab.setName("detail");
            tab.setTitle("级联项明细信息");
            // The built-in tab points at cascadeItem_view.action with the same ID and is shown
            // first.
            tab.setUrl("cascadeItem_view.action");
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
     * Description：分页 查询 级联项 -&gt; 级联项内容 列表
     * 
     * @param start 第几条记录开始
     * @param limit 每页显示记录数
     * @param adSearch 是否是高级查询
     * @param data 级联项页面数据对象
     * @param currCascadeId 主表ID
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cascadeItem_list.action")
    @ResponseBody
    public Map<String, ? extends Object> cascadeItemList(@RequestParam String adSearch, Integer start, Integer limit, CascadeItem data, String currCascadeId)
        throws Exception
    {
        // Page size defaults to 20 rows when limit is absent.
        if (null == limit)
        {
            limit = 20;
        }
        Page<CascadeItem> page = new Page<CascadeItem>(limit.intValue());
        if (null != start)
        {
            // Maps the row offset to a one-based page. For example, start=0 with limit=10 gives
            // page 1, and start=25 with limit=10 gives 25/10+1 = page 3. This runs outside the
            // try, so a limit of 0 throws from the handler.
            page.setPageNo(start.intValue() / limit.intValue() + 1);
        }
        
        Page<CascadeItem> cascadeItems = null;
        try
        {
        	//增加主表过滤条件，主表ID
        	if(StringUtils.isNotBlank(currCascadeId))
        	{
        		// Replaces whatever cascadeId the request bound with the entity loaded here, so
        		// the data-based searches below filter on this parent. A blank currCascadeId
        		// leaves data's own cascadeId as bound.
        		Cascade currReport = this.cascadeService.get(currCascadeId);                 
                data.setCascadeId(currReport);                
        	}
        	
            // A null or empty adSearch takes the plain searchData(page, data) path in the else
            // branch.
            if (adSearch != null && StringUtils.isNotEmpty(adSearch))
            {
                // columnSearch, quickSearch and groupSearch all run the same data-based search.
                if (adSearch.equals("columnSearch"))
                {
                    cascadeItems = this.cascadeItemService.searchData(page, data);
                    
                }
                else if (adSearch.equals("quickSearch"))
                {
                	cascadeItems = this.cascadeItemService.searchData(page, data);
                }
                else if (adSearch.equals("groupSearch"))
                {
                	cascadeItems = this.cascadeItemService.searchData(page, data);
                }
                else
                {
                    // Any other value is read as a JSON SearchModel. That branch builds its query
                    // from adSearch alone and does not read data, so the parent set above does not
                    // filter it.
                    SearchModel searchModel = (SearchModel)JSONUtil.getDTO(adSearch, SearchModel.class);
                    List<Object> values = new ArrayList<Object>();
                    String reStr = new StringBuilder(" from CascadeItem where ").append(
                        StringHelper.replaceChart(JSONUtil.toBeans(searchModel, values))).toString();
                    
                    // Runs the HQL assembled from toBeans with the values it appended, in order,
                    // as arguments.
                    cascadeItems = this.cascadeItemService.searchData(page, reStr, values.toArray());
                }
            }
            else
            {
            	cascadeItems = this.cascadeItemService.searchData(page, data);
            }

            // The success result is built from the filled page by the inherited getMap.
            return this.getMap(cascadeItems);
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
        }
        // Reached only when the try above threw, since every branch returns from inside it.
        return this.getModelMapError("查询失败，请重新操作！！！");
    }

    /**
     * Description：删除级联项数据
     * 
     * @param data 要删除的级联项数据
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cascadeItem_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> cascadeItemDelete(@RequestParam Object data) throws Exception
    {
        try
        {
            // The untyped data value is handed to deleteCascadeItem, which decides how to read it.
            this.cascadeItemService.deleteCascadeItem(data);
            return this.getMap();
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
            return this.getModelMapError("在删除级联项过程中出现错误.");
        }
    }

    /**
     * Description：查看级联项对象
     * 
     * @param id 类型：String 要查看的级联项id
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cascadeItem_detail.action")
    @ResponseBody
    public Map<String, ? extends Object> cascadeItemView(@RequestParam("id") String id) throws Exception
    {
        Map<String, Object> modelMap = new HashMap<String, Object>();
        try
        {
            CascadeItem cascadeItem = this.cascadeItemService.get(id);
            // The item goes under data, with success set to true.
            modelMap.put("data", cascadeItem);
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
     * Description：级联项关联数据页面
     * 
     * @param id 类型：String 级联项id
     * @return 界面地址
     */
    @RequestMapping("cascadeItem_view.action")
    public String cascadeItemView(@RequestParam("id") String id, ModelMap model)
    {
    	// This overload serves the item detail page that the built-in detail tab links to.
    	CascadeItem cascadeItem = this.cascadeItemService.get(id);
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonCascadeItem = null;
        try
        {
            // Jackson serialises the whole loaded item, including its parent reference.
            jsonCascadeItem = objectMapper.writeValueAsString(cascadeItem);
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
        }

        // If serialisation failed, the attribute is null but the page still renders.
        model.addAttribute("cascadeItem", jsonCascadeItem);
        return PATH + "cascadeItem_view";
    }

    /**
     * Description：保存/更新级联项页面数据
     *
     * @param data 类型：CascadeItem 级联项实体对象
     * @return 处理结果Map
     * @throws Exception 异常
     */
    @RequestMapping("cascadeItem_save.action")
    @ResponseBody
    public Map<String, ? extends Object> cascadeItemSave(CascadeItem data) throws Exception
    {
        try
        {
            // A blank id is normalised to null before the item goes to save.
            if (StringUtils.isEmpty(data.getId()))
            {
                data.setId(null);
            }
            // Only the id of the posted cascadeId is used, and the full Cascade is reloaded by it.
            // If getCascadeId() returns null, the call throws NullPointerException, and the catch
            // turns it into the save error map.
            Cascade cascadeId = this.cascadeService.get(data.getCascadeId().getId());
            data.setCascadeId(cascadeId);
            // Saves the item with the loaded parent attached in place of the bound one.
            this.cascadeItemService.save(data);
            return this.getMap();
        }
        catch (Exception e)
        {
            LOGGER.error("Exception", e);
            return this.getModelMapError("在保存级联项过程中出现错误.");
        }
    }
}
