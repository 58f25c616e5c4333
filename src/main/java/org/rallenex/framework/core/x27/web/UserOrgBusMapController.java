/*
 * Handles a user's business lines and departments for each organisation through
 * UserOrgBusMapService. Three handlers write rows of [id, name, default flag] straight to the
 * response as a JSON array of leaf nodes, and on failure they set status 500. editUserBusiLine
 * checks that the user exists before it passes the selected leaf ids to the service.
 * getBusDataByOrgId returns key/value pairs as a map body, and both of these report errors through
 * getModelMapError.
 */
package org.rallenex.framework.core.x27.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.omn.service.BusiOrgService;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.UserOrgBusMap;
import org.rallenex.framework.core.x27.entity.Users;
import org.rallenex.framework.core.x27.service.UserOrgBusMapService;
import org.rallenex.framework.core.x27.service.UsersService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**用户管理->业务部门业务条线配置
 * @typename UserOrgBusMapController
 *
 */
@Controller
public class UserOrgBusMapController extends EntityController<UserOrgBusMap>{
	private static final Logger LOGGER = Logger.getLogger(UserOrgBusMapController.class);
	@Autowired
	private UserOrgBusMapService userOrgBusMapService;
	@Autowired
	private UsersService usersService;
	@Autowired
	private BusiOrgService busiOrgService;

	/**给用户分配机构，获取业务部门业务条线
	 * @param orgId
	 * @param response
	 */
	@RequestMapping("getBusiLineByOrgId.action")
    public void getBusiLineByOrgId(@RequestParam String orgId, HttpServletResponse response) {
		try {
			JSONArray jsonArr = new JSONArray();
			// A single map is reused for every row: it is refilled with id, text and leaf before
			// each add to the array.
			HashMap hm = new HashMap();
			// Each row is [id, name, default flag]. A flag of "1" marks the default line and
			// appends "[默认]" to its text. A null flag counts as not default.
			List<Object[]> userOrgBus = userOrgBusMapService.getBusiLineByOrgId(orgId);
			for (int i = 0; i < userOrgBus.size(); i++) {
				Object[] ubo = (Object[]) userOrgBus.get(i);
				// Calling toString on ubo[0] and ubo[1] requires a non-null id and name; a null
				// throws and turns the answer into status 500.
				hm.put("id", ubo[0].toString());
				if(ubo[2]!=null&&ubo[2].toString().equals("1")){
					hm.put("text", ubo[1] + "[默认]");
				}else{
					hm.put("text", ubo[1].toString());
				}
				hm.put("leaf", true);
				jsonArr.add(hm);
			}
			// UTF-8 is set before getWriter so that the Chinese "[默认]" marker is encoded
			// correctly.
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(jsonArr.toString());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			// Only the status is set, so any text already written is not cleared.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/***
	 * 根据机构id获取用户机构条线配置
	 * @param userId
	 * @param orgId
	 * @param response
	 */
	@RequestMapping("getBusiLineByUserId.action")
    public void getBusiLineByUserId(@RequestParam String userId, String orgId, HttpServletResponse response) {
		// Builds rows in the same way as getBusiLineByOrgId, but the query is narrowed to the
		// given user and organisation; orgId is optional as a request parameter.
		try {
			JSONArray jsonArr = new JSONArray();
			HashMap hm = new HashMap();
			List<Object[]> userOrgBus = userOrgBusMapService.getBusiLineByUserId(userId,orgId);
			for (int i = 0; i < userOrgBus.size(); i++) {
				Object[] ubo = (Object[]) userOrgBus.get(i);
				hm.put("id", ubo[0].toString());
				if(ubo[2]!=null&&ubo[2].toString().equals("1")){
					hm.put("text", ubo[1] + "[默认]");
				}else{
					hm.put("text", ubo[1].toString());
				}
				hm.put("leaf", true);
				jsonArr.add(hm);
			}
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(jsonArr.toString());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/***编辑用户机构授权：将机构条线配置数据写到关系表
	 * @param userId
	 * @param leafIds
	 * @param orgId
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("editUserBusiLine.action")
	@ResponseBody
	public Map<String, ? extends Object> editUserBusiLine(@RequestParam String userId,String leafIds,String orgId, HttpServletRequest request, HttpServletResponse response) {
		try {
			Users user=usersService.get(userId);
			// The user is looked up first, so a deleted user gets "用户已不存在！" and the service is
			// never called.
			if (user != null) {
				// leafIds and orgId are passed unchanged, with no trimming or splitting here; the
				// service decides their format.
				userOrgBusMapService.editUserBusLine(leafIds,userId,orgId);
				Map<String, Object> modelMap = new HashMap<String, Object>(3);
				modelMap.put("message", "配置业务部门成功");
				modelMap.put("success", true);
				return modelMap;
			}else{
				return getModelMapError("用户已不存在！");
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("新增失败，请重新操作！！！");
		}
	}
	
	/***通过机构id获取业务部门数据
	 * @param orgId
	 * @param userId
	 * @param response
	 * @return
	 */
	@RequestMapping("getBusDataByOrgId.action")
	@ResponseBody
	public Map<String,Object>  getBusDataByOrgId(@RequestParam String orgId, String userId, HttpServletResponse response) {
		try {
			// Each row supplies a key at index 0 and a display value at index 1.
			List<Object[]> ubo = userOrgBusMapService.getBusiOrgByOrgId(orgId,userId);
			Map<String, Object> modelMap = new HashMap<String, Object>();
			List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
			
			// A null or empty result still answers success with an empty data list.
			if (ubo != null && ubo.size() > 0) {
				for(int i=0;i<ubo.size();i++){
					Map<String, Object> map = new HashMap<String, Object>();
					Object[] obj = (Object[]) ubo.get(i);
					map.put("key", obj[0]);
					map.put("value", obj[1]);
					datas.add(map);
			
				}
			}
			modelMap.put("data", datas);
			response.setCharacterEncoding("utf-8");
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}

	}
	
	/***
	 * 根据机构id获取用户机构配置部门
	 * @param userId 用户id
	 * @param orgId  机构id
	 * @param response
	 */
	@RequestMapping("getDeptByUserId.action")
    public void getDeptsByUserId(@RequestParam String userId, String orgId, HttpServletResponse response) {
		// Reads the same getBusiLineByUserId query as getBusiLineByUserId, so both handlers return
		// identical nodes, and the default row is marked the same way.
		try {
			JSONArray jsonArr = new JSONArray();
			HashMap hm = new HashMap();
			List<Object[]> userOrgBus = userOrgBusMapService.getBusiLineByUserId(userId,orgId);
			for (int i = 0; i < userOrgBus.size(); i++) {
				Object[] ubo = (Object[]) userOrgBus.get(i);
				hm.put("id", ubo[0].toString());
				if(ubo[2]!=null&&ubo[2].toString().equals("1")){
					hm.put("text", ubo[1] + "[默认]");
				}else{
					hm.put("text", ubo[1].toString());
				}
				hm.put("leaf", true);
				jsonArr.add(hm);
			}
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(jsonArr.toString());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
}
