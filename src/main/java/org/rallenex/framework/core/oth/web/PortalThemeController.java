/*
 * Serves the portal-theme screens and their JSON data. Page handlers put a tab id and theme lists
 * into the model and return JSP paths under PATH. The @ResponseBody handlers list, search, fetch,
 * save and delete PortalTheme records through PortalThemeService. The page handlers also keep
 * per-user state in the HTTP session: the list, view and home pages write isWinOpened as "0", and
 * the window page writes it as "1" along with the popPortalBusiOrg, popPortalBusiOrgName and
 * popPortalIndexId attributes. Every JSON handler catches any exception, logs it and answers with
 * getModelMapError's map instead of throwing.
 */
package org.rallenex.framework.core.oth.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.simpleframework.web.page.GetSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.oth.entity.PortalTheme;
import org.rallenex.framework.core.oth.service.PortalThemeService;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class PortalThemeController extends
		EntityController<PortalTheme> {

	private static final Logger LOGGER = Logger.getLogger(PortalThemeController.class);

	/**
	 * Prefix for every view name the page handlers return, including the one returned for
	 * portalTheme_view.
	 */
	private static final String PATH = "/jsp/portal/";
	
	@Autowired
	private PortalThemeService portalThemeService;
	
	//为查询用户所拥有看或没有看的所有显示项目树组所调用
	@RequestMapping("portal_list_by_user_id.action")
	@ResponseBody
	public Map<String, ? extends Object> portalList(@RequestParam("userId") String userId, @RequestParam("isForSelect") String isForSelect) throws Exception {
		// Three cases choose the result. When isForSelect equals "forSelete" and a user id is
		// given, it returns portalType "2" themes not yet linked to that user. When only a user id
		// is given, it returns the type "2" themes that are linked. When there is no user id but
		// isForSelect is "forSelete", it returns every theme from a default Page. A blank user id
		// without "forSelete" leaves list null when it reaches getMap.
		try {
			List<PortalTheme> list = null;
			String hql = " from PortalTheme r where r.portalType=? and r.id ";
			if (StringUtils.isNotBlank(userId) && StringUtils.isNotBlank(isForSelect) && isForSelect.equals("forSelete")) {
				hql += " not in( select t.themeId from UsersPortalTheme t where t.objType=? and t.objId =? ) ";
				// Positional parameters bind in query order: portalType = "2", objType = "1",
				// objId = userId; both subquery variants use this same order.
				list = this.portalThemeService.search(hql, "2", "1", userId);
			} else if (StringUtils.isNotBlank(userId)){
				hql += "     in( select t.themeId from UsersPortalTheme t where t.objType=? and t.objId =? )";
				list = this.portalThemeService.search(hql, "2", "1", userId);
			} else if (StringUtils.isBlank(userId) && StringUtils.isNotBlank(isForSelect) && isForSelect.equals("forSelete")) {
				// No portalType filter applies here; the list is whatever getResult holds for a
				// Page built with its defaults.
				Page<PortalTheme> themes = this.portalThemeService.getAll(new Page<PortalTheme>());
				list = themes.getResult();
			}
			return this.getMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("查询失败，请重新操作！");
		}
	}
	
	@RequestMapping("jsp/portal/portal_theme.action")
	public String portalThemeListView(HttpServletRequest request, ModelMap model) {
		String id = request.getParameter("tabId");
		HttpSession httpSession = request.getSession();
		// Marks the session as outside the pop-up window; portalThemeWindow sets the flag to "1".
		httpSession.setAttribute("isWinOpened", "0");
		GetSession.setSession(httpSession);
		// A missing or empty tabId becomes "" so the JSP always receives an id attribute.
		if (id!=null&&!id.equals("")){
			model.addAttribute("id",id);
		}else{
			model.addAttribute("id","");
		}
		// All themes are passed to the page, sorted on createDate with the flag true given to
		// getAll.
		List<PortalTheme> portalThemes =this.portalThemeService.getAll("createDate", true);
		model.addAttribute("portalThemes",portalThemes);
		return PATH + "portal_theme";
	}
	
	@RequestMapping("jsp/portal/portal_theme_view.action")
	public String portalThemeView(HttpServletRequest request, ModelMap model) {
		String id = request.getParameter("tabId");
		HttpSession httpSession = request.getSession();
		httpSession.setAttribute("isWinOpened", "0");
		// Holds the id stored by an earlier call to this handler; it is used only when the request
		// carries no tabId.
		String tabId = (String)httpSession.getAttribute("userStatThemeId");
		String statDate = request.getParameter("statDate");
		// statDate must be at least 10 characters shaped like yyyy-MM-dd. Characters 0-3, 5-6 and
		// 8-9 are joined without the separators, so the session keeps yyyyMMdd. A shorter value
		// throws StringIndexOutOfBoundsException.
		if (statDate!=null&&!statDate.equals("")){
			httpSession.setAttribute("userStatDate",statDate.substring(0,4)+statDate.substring(5,7)+statDate.substring(8,10));
		}
		// A request tabId takes priority and is stored for later calls; otherwise the stored
		// userStatThemeId is reused, and failing that an empty id is used.
		if (id != null && !id.equals("")) {
			model.addAttribute("id",id);
			httpSession.setAttribute("userStatThemeId",id);
		} else if (tabId !=null&&!tabId.equals("")){
			model.addAttribute("id",tabId);
		} else{
			model.addAttribute("id","");
		}
		GetSession.setSession(httpSession);
		return PATH + "portal_theme_view";
	}
	
	@RequestMapping("jsp/portal/portal_theme_window.action")
	public String portalThemeWindow(HttpServletRequest request, ModelMap model) {
		String org = request.getParameter("org");
		String orgName = request.getParameter("orgName");
		String isWinOpened = request.getParameter("isWinOpened"); 
		String indexId = request.getParameter("indexId");
		HttpSession httpSession = request.getSession();
		// With isWinOpened "0" and a real indexId (neither empty nor "0"), the org pair comes from
		// the session's currDefaultBusiOrg attributes and the request's org values are ignored.
		// Otherwise the request's org pair is stored and popPortalIndexId keeps its earlier value.
		if (isWinOpened!=null&&isWinOpened.equals("0")){
			if (indexId!=null&&!indexId.equals("")&&!indexId.equals("0")){
				orgName = (String)httpSession.getAttribute("currDefaultBusiOrgName"); 
				org = (String)httpSession.getAttribute("currDefaultBusiOrg");
				httpSession.setAttribute("popPortalBusiOrg",org);
				httpSession.setAttribute("popPortalBusiOrgName",orgName);
				httpSession.setAttribute("popPortalIndexId",indexId);				
			}else{
				httpSession.setAttribute("popPortalBusiOrg",org);
				httpSession.setAttribute("popPortalBusiOrgName",orgName);
			}
		}else{
			// When the window is not flagged "0", indexId together with org replaces all three
			// values. indexId alone updates only popPortalIndexId and keeps the stored org.
			// Without a real indexId, the index is reset to "" and the request's org pair,
			// possibly null, is stored.
			if (indexId!=null&&!indexId.equals("")&&!indexId.equals("0")&&org!=null&&!org.equals("")){
				httpSession.setAttribute("popPortalBusiOrg",org);
				httpSession.setAttribute("popPortalBusiOrgName",orgName);
				httpSession.setAttribute("popPortalIndexId",indexId);
			}else{
				if (indexId!=null&&!indexId.equals("")&&!indexId.equals("0")){
					httpSession.setAttribute("popPortalIndexId",indexId);
				}else{
					httpSession.setAttribute("popPortalBusiOrg",org);
					httpSession.setAttribute("popPortalBusiOrgName",orgName);
					httpSession.setAttribute("popPortalIndexId","");					
				}				
			}
		}
		// Written after all branches so that later requests see the window as open.
		httpSession.setAttribute("isWinOpened","1");
		GetSession.setSession(httpSession);
		
		String id = request.getParameter("tabId");
		if (id!=null&&!id.equals("")){
			model.addAttribute("id",id);
		}else{
			model.addAttribute("id","");
		}
		return PATH + "portal_theme_window";
	}
	
	@RequestMapping("jsp/portal/portal_theme_detail.action")
	public String portalThemeDetail(ModelMap model) {
		return PATH + "portal_theme_detail";
	}

	@RequestMapping("portalTheme_list.action")
	@ResponseBody
	public Map<String, ? extends Object> portalThemeList(@RequestParam  String adSearch, Integer start, Integer limit, PortalTheme data) throws Exception {
		// limit defaults to 20. start is a row offset turned into a 1-based page number; for
		// example, start 40 with limit 20 gives page 40/20 + 1 = 3.
		if (limit == null) {
			limit = 20;	
		}
		Page<PortalTheme> page = new Page<PortalTheme>(limit);
		if (start != null) {
			page.setPageNo(start/limit + 1);	
		}
		Page<PortalTheme> portalThemes = null;
		try {
			// The modes columnSearch, quickSearch and groupSearch all query by the bound
			// PortalTheme example, as does an empty adSearch. Any other value is parsed as a JSON
			// SearchModel, from which JSONUtil.toBeans builds the where clause. values is passed
			// to toBeans, and its contents become the query parameters.
			if (adSearch != null && StringUtils.isNotEmpty(adSearch)){
				if (adSearch.equals("columnSearch")){
					portalThemes = portalThemeService.searchData(page, data);
				}else if (adSearch.equals("quickSearch")){
					portalThemes = portalThemeService.searchData(page, data);
				}else if (adSearch.equals("groupSearch")){
					portalThemes = portalThemeService.searchData(page, data);
				}else{
					SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch, SearchModel.class);
					List<Object> values = new ArrayList<Object>();
					String reStr = " from PortalTheme where " + StringHelper.replaceChart(JSONUtil.toBeans(o, values));
					portalThemes = portalThemeService.searchData(page, reStr, values.toArray());
				}
			}else{
				portalThemes = portalThemeService.searchData(page, data);
			}
			return this.getMap(portalThemes);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	@RequestMapping("portalTheme_delete.action")
	@ResponseBody
	public Map<String, ? extends Object> portalThemeDelete(@RequestParam Object data) throws Exception {
		// The raw data parameter goes to deletePortalTheme as received; a failure there yields the
		// error map.
		try {
			this.portalThemeService.deletePortalTheme(data);
			return this.getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("在删除门户方案过程中出现错误.");
		}
	}
 
	@RequestMapping("jsp/portal/portal_home.action")
	public String portalThemeMain(HttpServletRequest request, ModelMap model) {
		String id = request.getParameter("tabId");
		HttpSession httpSession = request.getSession();
		httpSession.setAttribute("isWinOpened", "0");
		GetSession.setSession(httpSession);
		if (id!=null&&!id.equals("")){
			model.addAttribute("id",id);
		}else{
			model.addAttribute("id","");
		}

		// Themes are chosen for the logged-in user's id taken from Spring Security, not for any
		// request parameter.
		String curuuid = SpringSecurityUtils.getCurrentUserId();
		List<PortalTheme> portalThemes = this.portalThemeService.findPortalThemeByUserId(curuuid);
		model.addAttribute("portalThemes",portalThemes);
		
		return PATH + "portal_home";
	}
	
	@RequestMapping("portalTheme_detail.action")
	@ResponseBody
	public Map<String, ? extends Object> portalThemeView(@RequestParam("id") String id) throws Exception {
		// The response is built directly as data plus success=true, without going through getMap.
		Map<String, Object> modelMap = new HashMap<String, Object>();
		try {
			PortalTheme portalTheme = this.portalThemeService.get(id);
			modelMap.put("data", portalTheme);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	@RequestMapping("portalTheme_view.action")
	public String portalThemeView(@RequestParam("id")String id,ModelMap model) {
		PortalTheme portalTheme = this.portalThemeService.get(id);
		// Jackson turns the theme into a JSON string for the page; if that fails, the error is
		// logged and the model attribute is null. A failing get call is not caught here.
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonPortalTheme = null;
		try {
			jsonPortalTheme=objectMapper.writeValueAsString(portalTheme);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		model.addAttribute("portalTheme", jsonPortalTheme);
		return PATH + "portalTheme_view";
	}

	@RequestMapping("portalTheme_save.action")
	@ResponseBody
	public Map<String, ? extends Object> portalThemeSave(PortalTheme data) throws Exception{
		try {
			// An empty id from form binding is set to null, so save receives no id rather than an
			// empty string.
			if (StringUtils.isEmpty(data.getId())) data.setId(null);
			this.portalThemeService.save(data);
			return this.getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("在保存门户方案过程中出现错误.");
		}
	}
	
	@RequestMapping("users_portal_theme.action")
	@ResponseBody
	public Map<String, ? extends Object>  getPortalThemeJsonStr(@RequestParam("userId") String userId ){
		try {
			// Returns only themes linked to userId with objType '1' and a portalType other than
			// '0', ordered by portalType ascending. The portalType test sits inside the subquery
			// but refers to the outer p.
			String hql="from PortalTheme p where p.id in (select t.themeId from UsersPortalTheme t where t.objType='1' and t.objId= ? and p.portalType<>'0') order by p.portalType asc   ";
			List<PortalTheme> result = this.portalThemeService.search(hql,userId);
			return this.getMap(result);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return this.getModelMapError("无记录");
		}
	}
	
}
