/*
 * Spring MVC endpoints for listing, viewing, saving and deleting user portal theme records. The
 * data endpoints call UsersPortalThemeService, and the tab endpoint also calls
 * TEntityReferTabService. JSON endpoints build their replies with the inherited getMap, getTabMap
 * and getModelMapError helpers, so a failure inside a try block is logged and returned as an error
 * map instead of being thrown. Two endpoints return JSP view names under PATH instead of data. The
 * list endpoint turns a start/limit offset into a Page, then runs either an entity-based search or
 * a query described by a JSON SearchModel.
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
import org.rallenex.framework.core.oth.entity.UsersPortalTheme;
import org.rallenex.framework.core.oth.service.UsersPortalThemeService;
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

@Controller
public class UsersPortalThemeController extends EntityController<UsersPortalTheme>{
    private static final Logger LOGGER = Logger.getLogger(UsersPortalThemeController.class);

    /**
     * Prefix for the view names this controller returns; the list view, for example, resolves to
     * "/jsp/ext3/oth/usersPortalTheme".
     */
    private static final String PATH ="/jsp/ext3/oth/";
    
    
	@Autowired
	private UsersPortalThemeService usersPortalThemeService;
	@Autowired
	private TEntityReferTabService tEntityReferTabService;
	
	@RequestMapping("usersPortalTheme_list_view.action")
	public String usersPortalThemeListView(){
		return PATH+"usersPortalTheme";
	}
	
	@RequestMapping(value="usersPortalTheme_detail_tabs.action")
	@ResponseBody
	public Map<String,? extends Object> usersPortalThemeDetailTabs(@RequestParam String ID) throws Exception{
        try {   
        	// Only the tab list is read here; the detail tab added below is built in memory for
        	// this reply and is never saved.
        	List<TEntityReferTab> list=tEntityReferTabService.getEntityReferTabDaoByEntityId(ID);
        	//明细信息TAB放在首位
        	TEntityReferTab tab=new TEntityReferTab();
        	tab.setActive(1);
        	tab.setEntityId(ID);
        	tab.setName("detail");
        	tab.setTitle("用户门户方案明细信息");
        	// The detail tab points at the JSP view action further down, which renders the record
        	// for this ID.
        	tab.setUrl("usersPortalTheme_view.action");
        	list.add(0,tab);
        	return getTabMap(list);
        }catch (Exception e) {
            LOGGER.error("Exception", e);
            // The client gets an error map instead of an exception, so the tab panel can show the
            // message.
            return getModelMapError("查询失败，请重新操作！！！");
        }
  
	}
	
	
	
	@RequestMapping(value="usersPortalTheme_list.action")
	@ResponseBody
	public Map<String,? extends Object> usersPortalThemeList(@RequestParam String adSearch,Integer start,Integer limit,UsersPortalTheme data) throws Exception{
        // The default page size is 20 when the client sends no limit.
        if(limit==null){
            limit=20;
        }
	    Page<UsersPortalTheme> page = new Page<UsersPortalTheme>(limit);
        if(start != null) {
            // The row offset becomes a 1-based page number by integer division: start=40, limit=20
            // gives page 3, and start=45 also gives page 3. A limit of 0 with a start present
            // throws ArithmeticException here, before the try, so it is not turned into an error
            // map.
            page.setPageNo(start/limit+1);
        }
        Page<UsersPortalTheme> usersPortalThemes = null;
        try {
				
            // An empty adSearch falls through to the plain entity search in the else branch. The
            // three named modes below all run the same entity-based search.
            if(adSearch!=null && StringUtils.isNotEmpty(adSearch)){
                if(adSearch.equals("columnSearch")){
                    //综合查询
                    usersPortalThemes=usersPortalThemeService.searchData(page, data);
                }else if(adSearch.equals("quickSearch")){
                    //快速查询
                    usersPortalThemes=usersPortalThemeService.searchData(page, data);
                }else if(adSearch.equals("groupSearch")){
                    //组合查询
                    usersPortalThemes=usersPortalThemeService.searchData(page, data);
                }else{
                    //高级查询
                    SearchModel searchModel= (SearchModel) JSONUtil.getDTO(adSearch, SearchModel.class);
                    // values starts empty and is handed to JSONUtil.toBeans along with the model.
                    // Whatever it holds afterwards is bound as the positional parameters of the
                    // HQL built from the returned where clause.
                    List<Object> values = new ArrayList<Object>();
                    String reStr=new StringBuilder(" from UsersPortalTheme where ").
                            append(StringHelper.replaceChart(JSONUtil.toBeans(searchModel, values))).toString();  
                    usersPortalThemes=usersPortalThemeService.searchData(page, reStr, values.toArray());
                }
            }else{    	
    			
    			usersPortalThemes=usersPortalThemeService.searchData(page, data);
            } 
    
            return getMap(usersPortalThemes);
        }catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("查询失败，请重新操作！！！");
        }
	}
	
	@RequestMapping(value="usersPortalTheme_delete.action")
	@ResponseBody
	public Map<String,? extends Object> usersPortalThemeDelete(@RequestParam Object data) throws Exception{
        try {
       		usersPortalThemeService.
        		deleteUsersPortalTheme(data);
            return getMap();
        }catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("在删除用户门户方案过程中出现错误.");
        }
	}
	
	
	@RequestMapping(value="usersPortalTheme_detail.action")
	@ResponseBody
	public Map<String,? extends Object> usersPortalThemeView(@RequestParam("id") String id) throws Exception{
	    Map<String,Object> modelMap = new HashMap<String, Object>();
	    
        try {
		    // The entity is placed in the reply as it stands, next to success=true, for the client
		    // to read as JSON.
		    UsersPortalTheme  usersPortalTheme =usersPortalThemeService.get(id);		
		    modelMap.put("data", usersPortalTheme);
            modelMap.put("success", true);
		    return modelMap;
        }catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("查询失败，请重新操作！！！");
            
        }
        
	}
	
	
	@RequestMapping(value="usersPortalTheme_view.action")
	public String usersPortalThemeView(@RequestParam("id") String id,ModelMap model){
	    UsersPortalTheme  usersPortalTheme =usersPortalThemeService.get(id);
	    
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonUsersPortalTheme = null;
      
        try {
            // The entity is passed to the JSP as a Jackson JSON string. If serialization fails,
            // the error is only logged and the page is still rendered with a null attribute.
            jsonUsersPortalTheme = objectMapper.writeValueAsString(usersPortalTheme);
            
        }catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        
        model.addAttribute("usersPortalTheme",jsonUsersPortalTheme);
		
		return PATH+"usersPortalTheme_view";		
	}
	
	/**
	 * Replaces, rather than merges, the theme set of one owner: every row with objType "1" and
	 * objId id is deleted first, then one row is saved per comma-separated theme id. For example,
	 * "a,b" leaves exactly two rows, and an empty string leaves none.
	 */
	@RequestMapping(value="saveUserPortalTheme.action")
	@ResponseBody
	public Map<String,? extends Object> saveUserPortalTheme(@RequestParam("id") String id,
	        @RequestParam("AppUserPortals") String appUserPortals) throws Exception{
        try {
        //删除原有门户方案
        String hql=" from UsersPortalTheme t where  t.objType=? and t.objId =?";
        List<UsersPortalTheme> oldUsersPortalThemeList=usersPortalThemeService.search(hql, "1", id);
        if(oldUsersPortalThemeList!=null && oldUsersPortalThemeList.size()>0){
            for(UsersPortalTheme usersPortalTheme:oldUsersPortalThemeList){
                usersPortalThemeService.delete(usersPortalTheme.getId());               
            }           
        }
        
        //保存新门户方案
        if(StringUtils.isNotEmpty(appUserPortals)){
            // split keeps inner empty segments, so "a,,b" saves an empty theme id between a and b,
            // and a repeated id saves a repeated row.
            String[] appUserPortalsArray=appUserPortals.split(",");
            for(int i=0;i<appUserPortalsArray.length;i++){
                String themeId=appUserPortalsArray[i];
                
                UsersPortalTheme usersPortalTheme =new UsersPortalTheme();
                usersPortalTheme.setObjId(id);
                usersPortalTheme.setObjType("1");
                usersPortalTheme.setThemeId(themeId);
                
                usersPortalThemeService.save(usersPortalTheme);
                
            }
        }
        
        return getMap();
	    
	    }catch (Exception e) {
	        LOGGER.error("Exception", e);
	        return getModelMapError("在设置用户门户方案过程中出现错误.");
	    }
	}
	
	@RequestMapping(value="usersPortalTheme_save.action")
	@ResponseBody
	public Map<String,? extends Object> usersPortalThemeSave(UsersPortalTheme data) throws Exception{
        try {
            // A blank id from the form reaches the service as null instead of as an empty-string
            // key.
            if(StringUtils.isEmpty(data.getId())){
                data.setId(null);
            }
       		usersPortalThemeService.
       		save(data);
            return getMap();
        }catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("在保存用户门户方案过程中出现错误.");
        }
	}
	
	

}
