/*
 * Serves the web endpoints that manage authorities: the group tree, paged authority lists, trees
 * and lists of the resources an authority holds or lacks, saving and deleting authorities, and the
 * login failure page. Tree endpoints write a hand-built literal straight to the response writer,
 * while list and save endpoints return maps that @ResponseBody serializes. The resource tree runs
 * listConvJsonStr, which calls isExitResource and sortResources, and sortResources asks
 * authoritiesResourcesService whether a resource is linked to the authority. Both save endpoints
 * delete an existing authority's AuthoritiesResources rows first, then build new ones from a
 * comma-separated id list and save the authority.
 */
package org.rallenex.framework.core.x27.web;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.util.HibernateLazySerializer;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Application;
import org.rallenex.framework.core.x27.entity.Authorities;
import org.rallenex.framework.core.x27.entity.AuthoritiesGroup;
import org.rallenex.framework.core.x27.entity.AuthoritiesResources;
import org.rallenex.framework.core.x27.entity.ResourceGroup;
import org.rallenex.framework.core.x27.entity.Resources;
import org.rallenex.framework.core.x27.service.ApplicationService;
import org.rallenex.framework.core.x27.service.AuthoritiesGroupService;
import org.rallenex.framework.core.x27.service.AuthoritiesResourcesService;
import org.rallenex.framework.core.x27.service.AuthoritiesService;
import org.rallenex.framework.core.x27.service.ResourcesService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Overrides the base getMap so that paged authority results are wrapped before serialization; the
 * other endpoints reuse the base getModelMapError for failures.
 */
@Controller
public class AuthoritiesController extends EntityController<Authorities>{
	private static final Logger LOGGER = Logger.getLogger(AuthoritiesController.class);
	/**
	 * SELECT_ERROR is returned by the two query endpoints, DELETE_ERROR by delete_athorities, and
	 * ADD_ERROR by editAuthorities only.
	 */
	private static final String SELECT_ERROR = "查询失败，请重新操作！！！";
	private static final String UPDATE_ERROR = "更新失败，请重新操作！！！";
	private static final String DELETE_ERROR = "删除失败，请重新操作！！！";
	private static final String ADD_ERROR = "新增失败，请重新操作！！！";
	/**
	 * Prefix joined to view names, so userlist resolves to "/jsp/ext3/x27/authorities".
	 */
	private static final String USER_PATH = "/jsp/ext3/x27/";
	@Autowired
	private AuthoritiesService authoritiesService;
	@Autowired
	private ResourcesService resourcesService;
	@Autowired
	private AuthoritiesResourcesService authoritiesResourcesService;
	@Autowired
	private AuthoritiesGroupService authoritiesGroupService;
	@Autowired
	private ApplicationService applicationService;
	/**
	 * A parentId of "-1" stands for the root, and the root level is the application tree. Any
	 * other id is expanded as an authorities group. On an exception the error is logged and
	 * rethrown.
	 */
	@RequestMapping("queryauthoritiesGroupTree.action")
	public void resourcesGroupTreeQuery(@RequestParam("parentId") String parentId,
			@RequestParam("fromto") String fromto,HttpServletRequest request, HttpServletResponse response)throws Exception{
		try {
			String result = "";
			if(StringUtils.isNotBlank(parentId) && parentId.equals("-1")){
				result = resourcesService.getApplicationTreeJsonStr();
			}else{
				result = authoritiesService.getAuthoritiesGroupTreeJsonStr(parentId,fromto);
			}
			// Both branches return the finished tree text, which goes to the writer unchanged with
			// no content type set here.
			response.getWriter().write(result.toString());
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			throw e;
		}
	}
	@RequestMapping("authorities.action")
	public String userlist() {
		return USER_PATH+"authorities";
	}
	@RequestMapping("authorities_list_query.action")
	@ResponseBody
	public Map<String, ? extends Object> authoritiesListQuery(Authorities data,String authGroupId, Integer start,
			Integer limit)throws Exception {
		// With no limit a page holds 20 rows, and start is turned into a 1-based page number, e.g.
		// start=40, limit=20 gives page 40/20+1 = 3.
		if(limit == null)
			limit = 20;
		Page<Authorities> page = new Page<Authorities>(limit);// 每页记录数
		if(start!=null)
			page.setPageNo((start/limit) + 1);// 当前页码
		try {
			// A blank group id returns null rather than an empty result map, and nothing is
			// queried.
			if(StringUtils.isNotBlank(authGroupId)){
				// The bound Authorities object becomes the search example once the trimmed group
				// is attached to it.
				AuthoritiesGroup findAuthoritiesGroup = authoritiesGroupService.get(authGroupId.trim());
				data.setAuthoritiesGroup(findAuthoritiesGroup);
		        Page<Authorities> authorities = authoritiesService.searchData(page,data);
				return getMap(authorities);
			}else{
				return null;
			}
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError(SELECT_ERROR);
		}
	}
	
	
	@RequestMapping("resources_tree_by_authorities_id.action")
	public void authoritieListQueryForSelect(HttpServletRequest request,
			HttpServletResponse response,@RequestParam("id") String authoritiesId,
			@RequestParam("isForSelect") String isForSelect,@RequestParam("groupId") String groupId) throws Exception {
		try {
			List<Application> appList = null;
	        String result = "[]";
			StringBuffer hql = new StringBuffer();
			// Keeps only named applications that own the requested authorities group, so the tree
			// has at most the applications tied to groupId.
			hql.append("  from Application app  where app.appName is not null  ");
			hql.append(" and exists( " +
					" from AuthoritiesGroup agp where agp.application.id = app.id and agp.id=? " +
					" )  ");
			appList = applicationService.search(hql.toString(),groupId);
	        // isForSelect chooses which resources appear: "forSelete" shows those not yet linked
	        // to the authority and "seleted" shows those linked.
	        result = listConvJsonStr(appList, isForSelect, authoritiesId);
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			throw e;
		}
	}
	/**
	 * Builds application, resource group and resource nodes, leaving out any application or group
	 * whose filtered resources are empty. Each node is appended with a trailing comma, and the
	 * comma is cut off once a child list closes.
	 */
	public synchronized String listConvJsonStr(List<Application> list, String isForSelect,String authoritiesId) {
		// A null or empty list yields "[]" at once; a list where no application qualifies yields "
		// [" + "]", i.e. " []", after the final trim.
		if (list != null && list.size() > 0) {
			StringBuffer result = new StringBuffer(" [ ");
			for (Application findApplication : list) {
				Set<ResourceGroup> getAllResourceGroupsSet = findApplication.getResourceGroups();
				// isExitResource is given the whole group set here, so the application is opened
				// only if at least one group keeps a resource after filtering.
				if (getAllResourceGroupsSet != null && getAllResourceGroupsSet.size() > 0&&
						isExitResource(getAllResourceGroupsSet,null, isForSelect,authoritiesId)) {
					result.append(new StringBuilder(" {text : '").append(
							treeText(findApplication.getAppName())).append("'").append(
							",'id':'").append(treeValue(findApplication.getId())).append("'").append(
							",expanded : true,children : [  ").toString());
					Iterator<ResourceGroup> capit = getAllResourceGroupsSet
							.iterator();
					while (capit.hasNext()) {
						ResourceGroup getResourceGroup = capit.next();
						// Checks each group again on its own; sortResources then runs a third time
						// below, and each run repeats one query per resource.
						if(isExitResource(null,getResourceGroup, isForSelect,authoritiesId)){
							Set<Resources> getAllResourcesSet = getResourceGroup
									.getResources();
							if (getAllResourcesSet != null
									&& getAllResourcesSet.size() > 0) {
								result.append(new StringBuilder(" {text : '").append(
										treeText(getResourceGroup.getResGroupName())).append("'").append(
										",'id':'").append(treeValue(getResourceGroup.getId())).append("'").append(
										",expanded : true,children : [ ").toString());
								Set<Resources> getResourcesSet = sortResources(getAllResourcesSet,isForSelect,authoritiesId);
								if (getResourcesSet != null
										&& getResourcesSet.size() > 0) {
									Iterator<Resources> capit2 = getResourcesSet
											.iterator();
									while (capit2.hasNext()) {
										Resources getResources = capit2.next();
										result.append(new StringBuilder(" {text : '").append(
												treeText(getResources.getResourceName())).append("'").append(
												",'id':'").append(treeValue(getResources.getId())).append("'").append(										
												",	leaf : true	},").toString());
									}
									// Cuts the comma after the last leaf, e.g. "…leaf : true\t},"
									// becomes "…leaf : true\t}" before "  ]}," closes the group.
									result = new StringBuffer(result.substring(0, result.length() - 1));
								}
								result.append("  ]},");
							}
						}
						
					}
					// At least one group was appended, because the outer check passed, so the last
					// character is always the comma after "]}".
					result = new StringBuffer(result.substring(0, result.length() - 1));
					result.append("  ]},");
				}
			}
			// Removes the comma after the last application, or the space after "[" when no
			// application was appended.
			result = new StringBuffer(result.substring(0, result.length() - 1));
			result.append("]");
			return result.toString();
		} else {
			return "[]";
		}
	}
	/**
	 * Escapes HTML first, then JavaScript, because the text sits in a single-quoted literal. For
	 * example, "<a'" becomes "&lt;a'" and then "&lt;a\'".
	 */
	private static String treeText(String value) {
		return StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeHtml(value));
	}
	/**
	 * Ids are escaped only for JavaScript, because they are not shown as markup; a null id becomes
	 * the text "null" through String.valueOf.
	 */
	private static String treeValue(Object value) {
		return StringEscapeUtils.escapeJavaScript(String.valueOf(value));
	}
	/**
	 * A non-empty set takes precedence: it returns true when any group in it keeps a resource.
	 * Only when the set is null or empty is the single group checked. Null or empty input for both
	 * gives false.
	 */
	public boolean isExitResource(Set<ResourceGroup> resourceGroupsSet , ResourceGroup valiResourceGroup , String isForSelect, String authoritiesId){
		if(resourceGroupsSet != null && resourceGroupsSet.size()>0){
			Iterator<ResourceGroup> capit = resourceGroupsSet.iterator();
			while (capit.hasNext()) {
				ResourceGroup getResourceGroup = capit.next();
				Set<Resources> getAllResourcesSet = getResourceGroup
						.getResources();
				if (getAllResourcesSet != null
						&& getAllResourcesSet.size() > 0) {
					// A null result from sortResources, which comes from an unrecognised
					// isForSelect, counts the same as an empty set.
					Set<Resources> getResourcesSet = sortResources(getAllResourcesSet,isForSelect,authoritiesId);
					if (getResourcesSet != null
							&& getResourcesSet.size() > 0) {
						return true;
					}
				}
			}
		}else if(valiResourceGroup!=null){
			Set<Resources> getAllResourcesSet = valiResourceGroup
			.getResources();
			if (getAllResourcesSet != null
					&& getAllResourcesSet.size() > 0) {
				Set<Resources> getResourcesSet = sortResources(getAllResourcesSet,isForSelect,authoritiesId);
				if (getResourcesSet != null
						&& getResourcesSet.size() > 0) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Filters rather than orders: every resource is split by whether an AuthoritiesResources row
	 * links it to authoritiesId, and the HashSet results have no order. isForSelect must not be
	 * null, since equals is called on it.
	 */
	public Set<Resources> sortResources(Set<Resources> getAllResourcesSet,String isForSelect ,String authoritiesId){
		Set<Resources> sortResourcesSet = new HashSet<Resources>();
		Set<Resources> forResourcesSet = new HashSet<Resources>();
		if(getAllResourcesSet != null && getAllResourcesSet.size()>0){
			Iterator<Resources> capit = getAllResourcesSet.iterator();		
			while (capit.hasNext()) {
				Resources uniResources = capit.next();
				String hql = " from AuthoritiesResources t where  t.resources.id =? and  t.authorities.id =?";
				// One query per resource, so the cost grows with the size of the set.
				List<AuthoritiesResources> autResList = authoritiesResourcesService.search(hql, uniResources.getId(),authoritiesId);
				if(autResList != null && autResList.size()>0){
					sortResourcesSet.add(uniResources);
				}else if((autResList == null || autResList.size()== 0) &&	isForSelect.equals("forSelete")){
					forResourcesSet.add(uniResources);
				}
			}
		}
		// "forSelete" returns unlinked resources, "seleted" returns linked ones, and any other
		// value returns null.
		if(isForSelect.equals("forSelete")){
			return forResourcesSet;
		}else if(isForSelect.equals("seleted")){
			return sortResourcesSet;
		}
		return null;
	}
	
	@RequestMapping("saveOrUpdateAuthoritie.action")
	@ResponseBody
	public Map<String, ? extends Object> saveOrUpdateAuthoritie(
			@RequestParam("resGroupId") String authGroupId,
			@RequestParam("authorityId") String authorityId,
			@RequestParam("authorityName") String authorityName,
			@RequestParam("authorityDesc") String authorityDesc,
			@RequestParam("enabled") String enabled,
			@RequestParam("issys") String issys,
			@RequestParam("leafIds") String resourceIds,HttpServletRequest request, HttpServletResponse response)throws Exception{
		Map<String,Object> result = new HashMap<String, Object>();
		try {
			Authorities editAuthorities = null;
			// A new authority is created only when there is no authorityId and a group id is
			// given; in every other case the id is looked up, and a miss ends in the "data not
			// found" error.
			if(StringUtils.isBlank(authorityId) && StringUtils.isNotBlank(authGroupId)){
				editAuthorities = new Authorities();
				AuthoritiesGroup uniAuthoritiesGroup = authoritiesGroupService.get(authGroupId.trim());
				if(uniAuthoritiesGroup == null)
					return getModelMapError("资源组不存在！");
				editAuthorities.setAuthoritiesGroup(uniAuthoritiesGroup);
			}else{
				editAuthorities = authoritiesService.get(authorityId);
			}
			if(editAuthorities == null)
				return getModelMapError("数据不存在！");
			editAuthorities.setAuthorityName(authorityName);
			editAuthorities.setAuthorityDesc(authorityDesc);
			editAuthorities.setEnabled(enabled);
			editAuthorities.setIssys(issys);
			Set<AuthoritiesResources> authoritiesResourcesesSet = new HashSet<AuthoritiesResources>();
			// Old link rows of an existing authority are deleted before the new set is built, so
			// the submitted ids replace the previous links rather than adding to them.
			if(StringUtils.isNotBlank(authorityId)){
				String hql = " from AuthoritiesResources t where  t.authorities.id =?";
				List<AuthoritiesResources> oldAuthoritiesResourcesList = authoritiesResourcesService.search(hql,authorityId.trim());
				if(oldAuthoritiesResourcesList != null && oldAuthoritiesResourcesList.size()>0){
					for(AuthoritiesResources oldAuthoritiesResources : oldAuthoritiesResourcesList){
						authoritiesResourcesService.delete(oldAuthoritiesResources.getId());
					}
				}
			}
			// For an input such as "a, b", split gives "a" and " b", and trim makes the second
			// "b". Each id gets a new link row that is enabled with 1.
			if(StringUtils.isNotEmpty(resourceIds)){
				 String[] AppResourcesesArray= resourceIds.split(",");
				 Resources findResources = null;
				 for(int i=0;i<AppResourcesesArray.length;i++){
					 String resourcesesId = AppResourcesesArray[i];
					 findResources =resourcesService.get(resourcesesId.trim());
					 AuthoritiesResources authoritiesResources = new AuthoritiesResources();
					 authoritiesResources.setAuthorities(editAuthorities);
					 authoritiesResources.setResources(findResources);
					 authoritiesResources.setEnabled(1);
					 authoritiesResourcesesSet.add(authoritiesResources);
				 }
				 // The collection is replaced only when ids were sent; with an empty leafIds the
				 // old rows are still deleted, and the entity keeps the collection it was loaded
				 // with.
				 editAuthorities.setAuthoritiesResourceses(authoritiesResourcesesSet);
			 }
			// Any exception from lookup, delete or save is logged and reported as a generic system
			// error map, so it never reaches the caller.
			authoritiesService.save(editAuthorities);
			result.put("success", true);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("系统错误！");
		}
		return result;
	}
	@RequestMapping("delete_athorities.action")
	@ResponseBody
	public Map<String, ? extends Object> delete_athorities(@RequestParam String id)
			 throws Exception {
		try {
			// Checking first lets a missing id return a specific message instead of reaching the
			// delete call.
			Authorities findAuthorities = authoritiesService.get(id);
			if(findAuthorities == null)
				return getModelMapError("该数据不存在，请重选择！");
			authoritiesService.delete(id);
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError(DELETE_ERROR);
		}
	}
	@RequestMapping("resources_list_by_authorities_id.action")//权限关联的资源列表
	@ResponseBody
	public Map<String, ? extends Object> list(@RequestParam("authoritiesId") String authoritiesId,
			@RequestParam("isForSelect") String isForSelect)throws Exception {
		try {
			List<Resources> list = new LinkedList<Resources>();
			String hql = " from Resources r where r.id ";
			// With an authority and "forSelete" the list holds resources not yet linked to it,
			// with an authority alone the linked ones, with "forSelete" alone every resource, and
			// with neither an empty list.
			if (StringUtils.isNotBlank(authoritiesId) && StringUtils.isNotBlank(isForSelect)
					&& isForSelect.equals("forSelete")) {
				hql += " not in( select t.resources.id from AuthoritiesResources t where t.authorities.id =? ) ";
				list = resourcesService.search(hql,authoritiesId);
			}else if (StringUtils.isNotBlank(authoritiesId)) {
				hql += "     in( select t.resources.id from AuthoritiesResources t where t.authorities.id =? )";
				list = resourcesService.search(hql,authoritiesId);
			}else if (StringUtils.isBlank(authoritiesId) && StringUtils.isNotBlank(isForSelect)
					&& isForSelect.equals("forSelete")) {
				// A default Page is passed, so how many resources come back depends on that Page's
				// own default size.
				Page<Resources> resources = resourcesService.getAll(new Page<Resources>());
				list = resources.getResult();
			} 
			return getResourcesMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError(SELECT_ERROR);
		}
	}
    
	@RequestMapping("editAuthorities.action")//保存修改权限
	@ResponseBody
	public Map<String, ? extends Object> saveOrUpdateAuthorities(Authorities authorities ,String AppRolesAuthorities,String authGroupId )
			throws Exception {
		Map<String,Object> result = new HashMap<String, Object>();
		try {
			Authorities editAuthorities = null;
			// A missing group returns at once with failure and msg entries. A missing record only
			// adds them here, and processing continues to the save and the success entry.
			if(StringUtils.isBlank(authorities.getId()) && StringUtils.isNotBlank(authGroupId)){
				editAuthorities = new Authorities();
				AuthoritiesGroup uniAuthoritiesGroup = authoritiesGroupService.get(authGroupId.trim());
				if(uniAuthoritiesGroup == null){
					result.put("failure", true);
					result.put("msg", "权限组不存在！");
					return result;
				}
				editAuthorities.setAuthoritiesGroup(uniAuthoritiesGroup);
			}else{
				editAuthorities = authoritiesService.get(authorities.getId());
			}
			// A missing record adds failure and msg but leaves editAuthorities null for the steps
			// below.
			if(editAuthorities == null){
				result.put("failure", true);
				result.put("msg", "数据不存在！");
			}else{
				editAuthorities.setAuthorityName(authorities.getAuthorityName());
				editAuthorities.setAuthorityDesc(authorities.getAuthorityDesc());
				editAuthorities.setEnabled(authorities.getEnabled());
				editAuthorities.setIssys(authorities.getIssys());
			}
			Set<AuthoritiesResources> authoritiesResourcesesSet = new HashSet<AuthoritiesResources>();
			if(StringUtils.isNotBlank(authorities.getId())){
				String hql = " from AuthoritiesResources t where  t.authorities.id =?";
				List<AuthoritiesResources> oldAuthoritiesResourcesList = authoritiesResourcesService.search(hql,authorities.getId().trim());
				if(oldAuthoritiesResourcesList != null && oldAuthoritiesResourcesList.size()>0){
					for(AuthoritiesResources oldAuthoritiesResources : oldAuthoritiesResourcesList){
						authoritiesResourcesService.delete(oldAuthoritiesResources.getId());
					}
				}
			}else if(editAuthorities == null){
				result.put("failure", true);
				result.put("msg", "权限不存在！");
			}
			if(StringUtils.isNotEmpty(AppRolesAuthorities)){
				 String[] AppResourcesesArray= AppRolesAuthorities.split(",");
				 Resources findResources = null;
				 for(int i=0;i<AppResourcesesArray.length;i++){
					 String resourcesesId = AppResourcesesArray[i];
					 findResources =resourcesService.get(resourcesesId.trim());
					 AuthoritiesResources authoritiesResources = new AuthoritiesResources();
					 authoritiesResources.setAuthorities(editAuthorities);
					 authoritiesResources.setResources(findResources);
					 authoritiesResources.setEnabled(1);
					 authoritiesResourcesesSet.add(authoritiesResources);
				 }
				 // With a null editAuthorities this call throws, and the catch then adds ADD_ERROR
				 // to the same map, so the entries already set stay there.
				 editAuthorities.setAuthoritiesResourceses(authoritiesResourcesesSet);
			 }
			 authoritiesService.save(editAuthorities);
			 result.put("success", true);
			} catch (Exception e) {
				result.put("failure", true);
				result.put("msg", ADD_ERROR);
				LOGGER.error("Exception",e);
				return result;
		}
		return result;
	}
	private Map<String, Object> getResourcesMap(List<Resources> resourceList) {
		Map<String, Object> modelMap = new HashMap<String, Object>(3);
		List<Resources> resources = new LinkedList<Resources>();
		// Each entity is swapped for the proxy that HibernateLazySerializer returns, and the
		// proxies are what gets serialized.
		for(Resources resources2 : resourceList){
			Resources resource3 = (Resources) new HibernateLazySerializer<>(resources2).getProxy();
			resources.add(resource3);
		}
		// total is the size of this list, not a database count, because these lists are not paged.
		modelMap.put("total", resourceList.size());//数量
		modelMap.put("data", resources);//数据列表
		modelMap.put("success", true);
		return modelMap;
	}
	@Override
	protected Map<String, Object> getMap(Page<Authorities> page) {
		List<Authorities> authorities= page.getResult();
		Map<String, Object> modelMap = new HashMap<String, Object>(3);
		List<Authorities> newAuthorities = new LinkedList<Authorities>();
		if(authorities != null && authorities.size()>0){
			for(Authorities authorities2 : authorities){
				Authorities authorities3 = (Authorities) new HibernateLazySerializer<>(authorities2).getProxy();
				newAuthorities.add(authorities3);
			}
			// total is the page's total count for the whole query, not the rows on this page, so
			// the grid can page through the results.
			modelMap.put("total", page.getTotalCount());//数量
			modelMap.put("data", newAuthorities);//数据列表
		}else{
			// An empty or null result still returns an empty data list with total 0, never a null
			// list.
			modelMap.put("total", 0);//数量
			modelMap.put("data", newAuthorities);//数据列表
		}
		
		modelMap.put("success", true);
		return modelMap;
	}
	/**
	 * 登录失败信息
	 **/
	@RequestMapping(value = "checkLogin.action")
	public ModelAndView login_view(HttpServletRequest req,HttpServletResponse res){
		Map map = new HashMap();
		// Reads the exception that the forwarding failure handler puts in the request under this key,
		// and passes its message to the login view.
		AuthenticationException ex =(AuthenticationException) req.getAttribute("SPRING_SECURITY_LAST_EXCEPTION");
		if(ex != null){
			String message = ex.getMessage();
			StringHelper.putMsgMap(message,map);
		}
		// With no stored exception the "login" view gets an empty model.
		return new ModelAndView("login",map);
	}
}
