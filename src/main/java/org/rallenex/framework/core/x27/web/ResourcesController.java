/*
 * Serves the resource-management page: a tree of applications and resource groups expanded one
 * level per request, a paged resource grid with several search modes, and create, update and
 * delete of single resources. Grid queries build a Page from start and limit, run through
 * ResourcesService and return JSON maps of total, data and success. Resource groups are only read
 * here, through ResourceGroupService, to attach a group to a query filter or to a new resource.
 */
package org.rallenex.framework.core.x27.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.util.HibernateLazySerializer;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.ResourceGroup;
import org.rallenex.framework.core.x27.entity.Resources;
import org.rallenex.framework.core.x27.service.ResourceGroupService;
import org.rallenex.framework.core.x27.service.ResourcesService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ResourcesController extends EntityController<Resources> {
    private static final Logger LOGGER = Logger.getLogger(ResourcesController.class);
    private static final String RESOURCES_PATH = "/jsp/ext3/x27/";

    @Autowired
    private ResourcesService resourcesService;
    
    @Autowired
    private ResourceGroupService resourceGroupService;

    @RequestMapping("queryResourcesGroupTree.action")
    public void resourcesGroupTreeQuery(@RequestParam("parentId") String parentId, @RequestParam("fromto") String fromto, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        try {
            String result = "";
            // A parentId of "-1" asks for the top level, the application list; any other id loads
            // the groups below it, with fromto passed through to the service.
            if (StringUtils.isNotBlank(parentId) && parentId.equals("-1")) {
                result = resourcesService.getApplicationTreeJsonStr();
            } else {
                result = resourcesService.getResourcesGroupTreeJsonStr(parentId,fromto);
            }
            response.getWriter().write(result.toString());
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            // Failures are logged and answered with status 500 and no body instead of being
            // rethrown.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
    
    @RequestMapping("resources.action")
    public String userlist() {
        return RESOURCES_PATH + "resources";
    }

    @RequestMapping("resources_list_query.action")
    @ResponseBody
    public Map<String,? extends Object> reportList(Resources data, String authGroupId, @RequestParam String adSearch, Integer start, Integer limit) throws Exception {
        // Paging: limit defaults to 20 and start is a row offset turned into a 1-based page
        // number, e.g. start 40 with limit 20 gives page 3.
        if (limit == null) limit = 20;
        Page<Resources> page = new Page<Resources>(limit);
        if (start != null) {
            page.setPageNo(start / limit + 1);
        }
        
        Page<Resources> resources = null;
        try{
            // A group id narrows the search by setting the loaded group on the example object used
            // for matching.
            if(StringUtils.isNotBlank(authGroupId)){
                System.out.print(new StringBuilder("---").append(authGroupId).toString());
                ResourceGroup findResourcesGroup = resourceGroupService.get(authGroupId.trim());
                data.setResourceGroup(findResourcesGroup);
            }
            // adSearch is a required parameter; the three named modes all search by the example
            // object, and any other value is parsed as JSON describing an advanced query.
            if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
                //基本查询的值是string类型并非JSon类型
                if (adSearch.equals("columnSearch")) {
                    resources = resourcesService.searchData(page, data);
                }else if(adSearch.equals("quickSearch")){
                    resources = resourcesService.searchData(page, data);
                }else if(adSearch.equals("groupSearch")){
                    resources = resourcesService.searchData(page, data);
                }else{
                    // The JSON becomes a SearchModel, which JSONUtil turns into a where clause
                    // while filling values with the bound parameters, passed in order to the HQL
                    // query.
                    SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch, SearchModel.class);
                    List<Object> values = new ArrayList<Object>();
                    String reStr = new StringBuilder(" from Resources where ").append(StringHelper.replaceChart(JSONUtil.toBeans(o, values))).toString();
                    resources = resourcesService.searchData(page, reStr, values.toArray());
                }
            } else {
                resources = resourcesService.searchData(page, data);
            }
            return getResourcesMap(resources);
            
        }catch(Exception e){
            LOGGER.error("Exception", e);
            return getModelMapError("查询失败，请重新操作！");
        }
        
    }
    
    /**
     * Wraps each resource in a HibernateLazySerializer proxy before it is serialized; an empty
     * page reports total 0 and an empty list.
     */
    private Map<String, Object> getResourcesMap(Page<Resources> resources) {
        List<Resources> authorities = resources.getResult();
        Map<String, Object> modelMap = new HashMap<String, Object>(3);
        List<Resources> authoritiesList = new LinkedList<Resources>();
        if (authorities != null && authorities.size() > 0) {
            for (Resources resource : authorities) {
                Resources roleProxy = (Resources) new HibernateLazySerializer<Resources>(resource).getProxy();
                authoritiesList.add(roleProxy);
            }

            modelMap.put("total", resources.getTotalCount());
            modelMap.put("data", authoritiesList);
        } else {
            modelMap.put("total", 0);
            modelMap.put("data", authoritiesList);
        }
        modelMap.put("success", true);
        return modelMap;
    }
    
    @RequestMapping("editResource.action")
    @ResponseBody
    public Map<String,? extends Object> saveOrUpdateRoles(Resources data) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            // A non-blank id updates the stored resource field by field, leaving its group
            // unchanged; a blank id creates a new resource.
            String resId = data.getId();
            if (StringUtils.isNotBlank(resId)) {
                Resources editResources = resourcesService.get(resId);
                if (editResources == null) return getModelMapError("更新失败，请重新操作！！！");
                editResources.setEnabled(data.getEnabled());
                editResources.setIssys(data.getIssys());
                editResources.setResourceName(data.getResourceName());
                editResources.setResourceDesc(data.getResourceDesc());
                editResources.setResourceString(data.getResourceString());
                editResources.setResourceType(data.getResourceType());
                resourcesService.save(editResources);
            } else {
                Resources editResources = new Resources();
                // The group is looked up by its id, so the new resource references the stored
                // group rather than the bound request object.
                if(data.getResourceGroup()!=null){
                    String resGroupId = data.getResourceGroup().getId();
                    ResourceGroup resourceGroup = resourceGroupService.get(resGroupId);
                    editResources.setResourceGroup(resourceGroup);
                }
                editResources.setEnabled(data.getEnabled());
                editResources.setIssys(data.getIssys());
                editResources.setResourceName(data.getResourceName());
                editResources.setResourceDesc(data.getResourceDesc());
                editResources.setResourceString(data.getResourceString());
                editResources.setResourceType(data.getResourceType());
                
                resourcesService.save(editResources);
            }
            // Success uses the base class getMap(); the failure map below uses the keys failure
            // and msg instead of success and message.
            return getMap();
        } catch (Exception e) {
            result.put("failure", true);
            result.put("msg", "系统出现错误！");
            LOGGER.error("Exception", e);
            return result;
        }
    }
    
    @RequestMapping("delete_resources.action")
    @ResponseBody
    public Map<String,? extends Object> deleteResources(@RequestParam String id) throws Exception {
        try {
            // Existence is checked first so an unknown id gets a clear message instead of a failed
            // delete.
            Resources findResource = resourcesService.get(id);
            if (findResource == null) return getModelMapError("该数据不存在，请重选择！");
            resourcesService.delete(id);
            Map<String, Object> modelMap = new HashMap<String, Object>(3);
            modelMap.put("success", true);
            return modelMap;
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("删除失败，请重新操作！");
        }
    }
}
