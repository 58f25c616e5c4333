/*
 * Serves the user-administration endpoints. They create and edit accounts along with their role
 * links, delete users, reset or change passwords, list users page by page with filters, and return
 * several tree or combo JSON feeds. Most handlers hand the work to UsersService or a related
 * service and return a map that Spring serialises as the response body, flagged with success or
 * failure. The tree handlers instead write the service's ready-made string straight to the servlet
 * response and set status 500 when an exception is caught. Wherever this controller sets a
 * password itself, it stores an Md5PasswordEncoder hash, and the configured default password is
 * the value used for new and reset accounts.
 */
package org.rallenex.framework.core.x27.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils;
import org.rallenex.framework.core.omn.dao.OrganizationDao;
import org.rallenex.framework.core.omn.entity.Organization;
import org.rallenex.framework.core.oth.service.UserConfigService;
import org.rallenex.framework.core.sys.service.LogService;
import org.rallenex.framework.core.util.HibernateLazySerializer;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Roles;
import org.rallenex.framework.core.x27.entity.Users;
import org.rallenex.framework.core.x27.entity.UsersBusiOrg;
import org.rallenex.framework.core.x27.entity.UsersRoles;
import org.rallenex.framework.core.x27.service.RolesService;
import org.rallenex.framework.core.x27.service.UserBusiOrgService;
import org.rallenex.framework.core.x27.service.UsersRolesService;
import org.rallenex.framework.core.x27.service.UsersService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.encoding.Md5PasswordEncoder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/***
 * 系统模块人员管理controller
 * 
 */
@SuppressWarnings({"rawtypes", "unchecked"})
@Controller
public class UsersController extends EntityController<Users> {
	// Used in every handler's catch block to record the exception before an error result or a 500
	// status is returned.
	private static final Logger LOGGER = Logger
			.getLogger(UsersController.class);

	// Prefix that getUrl joins with "user", giving the view name "/jsp/ext3/x27/user" that
	// userlist returns.
	private static final String USER_PATH="/jsp/ext3/x27/";//人员管理功能访问路径
	
	// Does most of the user lookups, saves, deletes, paged searches and tree or combo JSON
	// building.
	@Autowired
	private UsersService usersService;

	// 新用户与密码重置的默认密码
	@Value("#{app.sys_def_pwd}")
	private String defaultPassword;
    
	// Looks up each submitted role id when saveOrUpdateUsers builds the new role links.
	@Autowired
	private RolesService rolesService;
    
	// Finds and deletes a user's existing role links before saveOrUpdateUsers attaches the
	// submitted set.
	@Autowired
	private UsersRolesService usersRolesService;

	@Autowired
	private LogService tLogService;
	
	// Supplies a user's business-organisation links and the organisation tree JSON for the
	// business-org endpoints.
	@Autowired
	private UserBusiOrgService userBusiOrgService;
	
	@Autowired
	private UserConfigService userConfigService;
	
	// Loads organisations so the list and lookup handlers can choose a filter by organisation
	// type, level or parent.
	@Autowired
	private OrganizationDao organizationDao;
    
    
	/**
	 * [保存编辑]动作
	 */
	@RequestMapping("editUser.action")
	@ResponseBody
	public Map<String, ? extends Object> saveOrUpdateUsers(Users users,
			String AppUserRoles) throws Exception {
		// The client reads this map through "success", or through "failure" together with "msg".
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			Users editUsers = null;
			// A blank id means a new account. It starts as a fresh entity that holds the hashed
			// default password. An existing id reloads the stored user instead, so only the fields
			// copied below change and the stored password is kept.
			if (StringUtils.isBlank(users.getId())) {
				editUsers = new Users();
				editUsers.setUserPassword(new Md5PasswordEncoder().encodePassword(defaultPassword,""));
			}else{
				editUsers = usersService.get(users.getId());
			}
			// Null can only occur here when the given id matches no stored user.
			if (editUsers==null) {
				result.put("failure", true);
				result.put("msg", "用户不存在！");
				return result;
			}
			if (editUsers!=null) {
				// Copies only the account, name, email, status and isSys fields from the bound
				// form. Any other field of a loaded user keeps its stored value.
				editUsers.setUserAccount(users.getUserAccount());
				editUsers.setUserName(users.getUserName());
				editUsers.setEmail(users.getEmail());
				editUsers.setStatus(users.getStatus());
				editUsers.setIsSys(users.getIsSys());
			}
			
			// The positional parameter is bound to the trimmed user id in the search below.
			String hql=" from UsersRoles t where  t.users.id =?";
			// 新增用户时没有旧的角色关系
			if (StringUtils.isNotBlank(users.getId())) {
		 		// Old role links are deleted one at a time before the new set is built, so the
		 		// submitted list replaces the user's roles instead of adding to them. When
		 		// AppUserRoles is empty, the old links are still removed and no new set is
		 		// attached.
		 		List<UsersRoles> oldUsersRolesList = usersRolesService.search(hql,users.getId().trim());
		 		if(oldUsersRolesList!=null&&oldUsersRolesList.size()>0){
		 			for (UsersRoles oldUsersRoles : oldUsersRolesList) {
		 				usersRolesService.delete(oldUsersRoles.getId());
					}
		 		}
			}
			Set<UsersRoles> UsersRolesSet = new HashSet<UsersRoles>();
			if (StringUtils.isNotEmpty(AppUserRoles)) {
				// AppUserRoles is a comma-separated list of role ids. For example, "r1, r2" yields
				// two ids, each trimmed and looked up, and each produces its own new link marked
				// enabled with 1.
				String[] AppUserRolesArray = AppUserRoles.split(",");
				for (int i = 0; i < AppUserRolesArray.length; i++) {
					String roleId = AppUserRolesArray[i];
					Roles findRoles = rolesService.get(roleId.trim());
					UsersRoles usersRoles= new UsersRoles();
					usersRoles.setUsers(editUsers);
					usersRoles.setRoles(findRoles);
					usersRoles.setEnabled(1);
					UsersRolesSet.add(usersRoles);
				}
				// The user's role set is replaced only when role ids were submitted; otherwise the
				// entity's existing collection is left as it is.
				editUsers.setUsersRoleses(UsersRolesSet);
			}

			usersService.save(editUsers);
			result.put("success", true);

			return result;
		} catch (Exception e) {
			result.put("failure", true);
			result.put("msg", "新增失败，请重新操作！");
			LOGGER.error("Exception", e);
		}
		return result;
	}
	
	
	/**
	 * 删除人员
	 */
	@RequestMapping("delete_users.action")
	@ResponseBody
	public Map<String, ? extends Object> delete_users(@RequestParam("id") String id) throws Exception {
		try {
			// Three checks come before any delete: the record must exist, it must not have isSys
			// equal to "1", and it must not be the user currently logged in. Each refusal returns
			// an error map.
			Users findUsers = usersService.get(id);
			if(findUsers==null){
				return getModelMapError("该数据不存在，请重选择！或刷新视图！");
			}else{
				String isSys = findUsers.getIsSys();
				if(StringUtils.isNotBlank(isSys) && isSys.equals("1")){
					return getModelMapError("超级管理员不能删除，请重选择！");
				}
				//判断删除用户是否当前登录用户
				String curuuid = SpringSecurityUtils.getCurrentUserId();
				// The id of the logged-in user from the security context is compared with the
				// record's id, so a user cannot delete their own account.
				if(StringUtils.isNotBlank(curuuid) && curuuid.equals(findUsers.getId())){
					return getModelMapError("当前登录用户不能删除，请重选择！");
				}
			}
			usersService.delete(findUsers.getId());
			// This success map carries "message" and "success", unlike saveOrUpdateUsers, which
			// uses "msg" for its text.
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			modelMap.put("message", "删除选择的用户成功");
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		// Reached only when an exception was caught above.
		return getModelMapError("删除失败，请重新操作！");
	}
	/**
	 * [密码重置]到默认密码(app.properties的sys_def_pwd)
	 */
	@RequestMapping("usersResetPwd.action")
	@ResponseBody
	public Map<String, ? extends Object> usersResetPwd(@RequestParam String id) throws Exception{
		//获取用户对象
		try {
			Users findUsers = usersService.get(id);
			if(findUsers==null){
				return getModelMapError("该数据不存在，请重选择！");
			}
			// Stores the hash of the configured default password, encoded the same way as for a
			// new user in saveOrUpdateUsers. After a reset, that default password matches what
			// updateUserPwd's old-password check compares against.
			findUsers.setUserPassword(new Md5PasswordEncoder().encodePassword(defaultPassword, ""));
			usersService.save(findUsers);
			Map<String,Object> modelMap = new HashMap<String,Object>(3);
			modelMap.put("success", true);
    		return modelMap;	
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("删除失败，请重新操作！");
	}
	/***
	 * 修改用户密码
	 */
	@RequestMapping("updateUserPwd.action")
	@ResponseBody
	public Map<String, ? extends Object> updateUserPwd(@RequestParam("oldPassword") String oldPassword,
			@RequestParam("newPassword") String newPassword, HttpServletRequest request) throws Exception{
		try {
			// The passwords as typed: the String editor escapes < and >, which the login does not.
			oldPassword = request.getParameter("oldPassword");
			newPassword = request.getParameter("newPassword");
			Users user = null;
			// The account changed is always the logged-in one, taken from the security context. If
			// there is no current user id, the block is skipped and the generic update error is
			// returned.
			String uuid = SpringSecurityUtils.getCurrentUserId();
			if(StringUtils.isNotBlank(uuid)){
				user = usersService.get(uuid);
				if(user==null){
					return getModelMapError("所选用户不存在,请重新选择！");
				}
				//密码加密
				oldPassword = new Md5PasswordEncoder().encodePassword(oldPassword,"");
				// The typed old password is hashed and compared with the stored hash after
				// trimming. A mismatch returns an error without saving, and a match replaces the
				// stored hash with the hash of the new password.
				if(oldPassword.equals(user.getUserPassword().trim())){
					user.setUserPassword(new Md5PasswordEncoder().encodePassword(newPassword,""));
				}else{
					return getModelMapError("输入的旧密码不正确！");
				}
				usersService.save(user);
				Map<String,Object> modelMap = new HashMap<String,Object>(3);
				modelMap.put("success", true);
	    		return modelMap;
			}
		}catch(Exception e){
			LOGGER.error("Exception", e);
			String message = e.getMessage();
			// The exception's own message is sent to the client as the error text.
			return getModelMapError(message);
		}
		return getModelMapError("更新失败，请重新操作！");
	}
	
	/***
	 * 获取Roles集合数据
	 * @param roles
	 * @return
	 */
	private Map<String,Object> getRolesMap(List<Roles> roles){
		// Wraps each role through HibernateLazySerializer.getProxy before it goes into "data".
		// "total" is the input list's size, so an empty list gives total 0 and empty data.
		Map<String,Object> modelMap=new HashMap<String,Object>(3);
		List<Roles> reRoles=new LinkedList<Roles>();
		for (Roles roles2 : roles) {
			Roles roles3=new HibernateLazySerializer<Roles>(roles2).getProxy();
			reRoles.add(roles3);
		}
		modelMap.put("total", roles.size());
		modelMap.put("data", reRoles);
		modelMap.put("success", true);
		return modelMap;
	}
	
	// Saves the bound Users exactly as the form supplies it, without the default-password and role
	// handling of saveOrUpdateUsers. The success map is built first but is returned only if the
	// save does not throw.
	@RequestMapping("add_users.action")
	@ResponseBody
	public Map<String, ? extends Object> add_users(Users users) throws Exception {
		try {
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			modelMap.put("success", true);
	    	usersService.save(users);
	    	return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("新增失败，请重新操作！");
	}
	
	// Saves the bound Users as given, the same way add_users does. An exception turns the result
	// into the update error map.
	@RequestMapping("update_users.action")
	@ResponseBody
	public Map<String, ? extends Object> update_users(Users users) throws Exception {
		try {
			Map<String, Object> modelMap=new HashMap<String, Object>(3);
	    	modelMap.put("success", true);
	    	usersService.save(users);
	    	return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("更新失败，请重新操作！");
	}
	/**
	 * 按机构及查询条件分页加载用户信息列表
	 * @return
	 */
	@RequestMapping("user_list.action")
	@ResponseBody
	public Map<String, ? extends Object> usersList(@RequestParam String adSearch,
			Integer start, Integer limit, Users data, String da,
			String orgId, HttpServletRequest request,
			String dir, String sort)
			throws Exception {
		// limit defaults to 20. start is a row offset turned into a 1-based page number: for
		// example, start 40 with limit 20 gives page 3, and start 0 gives page 1.
		if (limit == null) {
			limit = 20;
		}
		Page<Users> page = new Page<Users>(limit);
		if (start != null) {
			page.setPageNo((start / limit) + 1);
		}
		Page<Users> users  = null;
		try {
			JSONObject jo = JSONObject.fromObject(da);
			// The "1=1" base lets every later filter be appended uniformly as " and ...".
			StringBuffer reStr = new StringBuffer(" from Users where 1=1");
			if(orgId!=null && !"".equals(orgId)){
				Organization o = (Organization) organizationDao.getSession().load(Organization.class,orgId);
				// The organisation's type chooses which Employee column is matched. Type "2"
				// filters on deptCode and any other type filters on orgId. Single quotes are
				// doubled so the value stays inside the HQL string literal.
				if(o.getOrgType().equals("2")){
					reStr.append(" and  id in (select user.id from Employee where deptCode='"+StringUtils.replace(orgId, "'", "''")+"') ");
				}else{
					reStr.append(" and  id in (select user.id from Employee where orgId='"+StringUtils.replace(orgId, "'", "''")+"') ");
				}
			}
			if (data!=null) {
				// Name and account filters are substring matches ("%value%") with single quotes
				// doubled. Blank values add no condition.
				if (StringUtils.isNotBlank(data.getUserName())) {
					reStr.append(new StringBuilder(" and userName like '%").append(StringUtils.replace(data.getUserName(), "'", "''"))
							.toString()).append("%'");
				}
				if(StringUtils.isNotBlank(data.getUserAccount())){
					reStr.append(new StringBuilder(" and userAccount like '%").append(StringUtils.replace(data.getUserAccount(), "'", "''"))
						.toString()).append("%'");
				}
			}
			//动态排序条件
			if(!StringUtils.isBlank(dir)&&!StringUtils.isBlank(sort)
					&&("asc".equalsIgnoreCase(dir.trim())||"desc".equalsIgnoreCase(dir.trim()))){
				// Ordering is added only when dir is asc or desc (any case) and sort names one of
				// these five columns. Any other sort value leaves the query unordered.
				if(sort.equals("userName")){
					reStr.append(new StringBuilder(" order by userName ").append(dir).toString());
				}else if(sort.equals("userAccount")){
					reStr.append(new StringBuilder(" order by userAccount ").append(dir).toString());
				}else if(sort.equals("status")){
					reStr.append(new StringBuilder(" order by status ").append(dir).toString());
				}else if(sort.equals("lastLoginTime")){
					reStr.append(new StringBuilder(" order by lastLoginTime ").append(dir).toString());
				}else if(sort.equals("email")){
					reStr.append(new StringBuilder(" order by email ").append(dir).toString());
				}
			}
			String userId=(String) request.getSession().getAttribute("UserId");
			String currentUserName = SpringSecurityUtils.getCurrentUserName();
			// searchData fills the page for the built HQL, and getMap turns that page into the
			// response map.
			users = usersService.searchData(page,reStr.toString());
			return  getMap(users);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 *根据登录用户的组织机构(集团或子公司)加载用户所属组织机构下所有人员
	 * @param adSearch
	 * @param start
	 * @param limit
	 * @param data
	 * @param da
	 * @param orgId
	 * @param request
	 * @param dir
	 * @param sort
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("user_list_by_userorgid.action")
	@ResponseBody
	public Map<String, ? extends Object> usersListByUserOrgId(@RequestParam String adSearch,
			Integer start, Integer limit, Users data, String da,
			String orgId, HttpServletRequest request,
			String dir, String sort)
			throws Exception {
		if (limit == null) {
			limit = 20;
		}
		Page<Users> page = new Page<Users>(limit);
		if (start != null) {
			page.setPageNo((start / limit) + 1);
		}
		Page<Users> users  = null;
		try {
		  // The session attribute userOrgId identifies the logged-in user's organisation, and it
		  // is loaded even when orgId is given.
		  String userOrgId = (String) request.getSession().getAttribute("userOrgId");
		  Organization org = organizationDao.get(userOrgId);
			StringBuffer reStr = new StringBuffer(" from Users where 1=1");
			// An explicit orgId filters on Employee.orgIds equal to that id. Without one, a user
			// whose organisation level is not 1 sees only their own organisation's users, while
			// level 1 adds no organisation filter at all.
			if(orgId!=null && !"".equals(orgId)){
				reStr.append(" and  id in (select user.id from Employee where orgIds='"+StringUtils.replace(orgId, "'", "''")+"') ");
			}else if(org.getOrgLevel().intValue()!=1){//用户所属机构不是集团机构时，只取所属机构下的人员
			    userOrgId = (String) request.getSession().getAttribute("userOrgId");
			    reStr.append(" and  id in (select user.id from Employee where orgIds='"+StringUtils.replace(userOrgId, "'", "''")+"') ");
			}
			// The name filters, the sort whitelist and the paging below behave exactly as in
			// usersList.
			if (data!=null) {
				if (StringUtils.isNotBlank(data.getUserName())) {
					reStr.append(new StringBuilder(" and userName like '%").append(StringUtils.replace(data.getUserName(), "'", "''"))
							.toString()).append("%'");
				}
				if(StringUtils.isNotBlank(data.getUserAccount())){
					reStr.append(new StringBuilder(" and userAccount like '%").append(StringUtils.replace(data.getUserAccount(), "'", "''"))
						.toString()).append("%'");
				}
			}
			//动态排序条件
			if(!StringUtils.isBlank(dir)&&!StringUtils.isBlank(sort)
					&&("asc".equalsIgnoreCase(dir.trim())||"desc".equalsIgnoreCase(dir.trim()))){
				if(sort.equals("userName")){
					reStr.append(new StringBuilder(" order by userName ").append(dir).toString());
				}else if(sort.equals("userAccount")){
					reStr.append(new StringBuilder(" order by userAccount ").append(dir).toString());
				}else if(sort.equals("status")){
					reStr.append(new StringBuilder(" order by status ").append(dir).toString());
				}else if(sort.equals("lastLoginTime")){
					reStr.append(new StringBuilder(" order by lastLoginTime ").append(dir).toString());
				}else if(sort.equals("email")){
					reStr.append(new StringBuilder(" order by email ").append(dir).toString());
				}
			}
			users = usersService.searchData(page,reStr.toString());
			return  getMap(users);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	// Passes the parentKey and root request parameters to the service as a filter map and writes
	// the returned tree string as UTF-8. Absent parameters go in as null.
	@RequestMapping("user_tree_list.action")
	public void usersTreeList(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HashMap filters=new HashMap();
			filters.put("parentKey", request.getParameter("parentKey")); 
			filters.put("root", request.getParameter("root"));
			String result=usersService.getUserTreelist(filters);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);	
		} catch (Exception e) {
            LOGGER.error("Exception", e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} 
	}
	
	
	// Builds the same filters as usersTreeList plus flag and onlyCurr, and passes orgId to the
	// service separately.
	@RequestMapping("user_tree_listByOrgId.action")
	public void usersTreeListByOrgId(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HashMap filters=new HashMap();
			filters.put("parentKey", request.getParameter("parentKey")); 
			filters.put("root", request.getParameter("root"));
			filters.put("flag", request.getParameter("flag"));
			filters.put("onlyCurr", request.getParameter("onlyCurr"));
			String result=usersService.getUserTreelist(filters,request.getParameter("orgId"));
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);	
		} catch (Exception e) {
            LOGGER.error("Exception", e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		
	}
	// Takes no request parameters and writes the tree string that the service builds.
	@RequestMapping("usersTreeListFXDepd.action")
	public void usersTreeListFXDepd(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			String result=usersService.usersTreeListFXDepd();
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);	
		} catch (Exception e) {
            LOGGER.error("Exception", e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		
	}
	
	// Uses the parentKey and root filters, and passes orgId and bussId to the service as separate
	// arguments.
	@RequestMapping("user_tree_listByOrgIdAndBuss.action")
	public void usersTreeListByOrgIdAndBuss(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HashMap filters=new HashMap();
			filters.put("parentKey", request.getParameter("parentKey")); 
			filters.put("root", request.getParameter("root"));
			String result=usersService.getUserTreelist(filters,request.getParameter("orgId"),request.getParameter("bussId"));
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);	
		} catch (Exception e) {
            LOGGER.error("Exception", e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		
	}
	
	// Hands orgId, bussId and the roles parameter to the service unchanged, with no filter map.
	@RequestMapping("user_tree_listByOrgIdAndBussAndRoles.action")
	public void usersTreeListByOrgIdAndBussAndRoles(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			String result=usersService.getUserTreelistByOrgBussAndRoles(request.getParameter("orgId"),request.getParameter("bussId"),request.getParameter("roles"));
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);	
		} catch (Exception e) {
            LOGGER.error("Exception", e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		
	}
	
	// Builds the same filters as usersTreeList but calls the service method that produces the
	// checkbox variant of the tree.
	@RequestMapping("user_tree_list_check.action")
	public void usersTreeListHaveCheck(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HashMap filters=new HashMap();
			filters.put("parentKey", request.getParameter("parentKey")); 
			filters.put("root", request.getParameter("root"));
			String result=usersService.getUserTreelistHaveChenck(filters);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);	
		} catch (Exception e) {
            LOGGER.error("Exception", e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/**
	 * 根据登录用户的归属机构和登录用户的部门编码以及角色名加载 用户数据结构
	 * @param response
	 * @param orgId
	 * @param deptCode
	 * @param roleName
	 */
	@RequestMapping("getByOrgIdAndRolesName.action")
	public void getUserComboxDataByOrgAndBussIDAndRoels(HttpServletResponse response,@RequestParam String orgId,String deptCode,String roleName){
		try {
			// orgId is required by the mapping, while deptCode and roleName may be null when
			// absent. The JSON string is written as UTF-8.
			String json = usersService.getUserComboxDataByOrgAndBussIDAndRoels(orgId, deptCode, roleName);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(json);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/***
	 * 页面返回列表界面
	 * @return
	 */
	@RequestMapping("users.action")
	public String userlist(){
		// Returns the view name only, built by getUrl from USER_PATH.
		return getUrl(USER_PATH,"user");
	}
	/***
	 * 根据人员uuid获取拥有的业务机构权限树数据(查询)
	 * @param userId 
	 */
	@RequestMapping("getBusiTreeByUserId.action")
	public void getBusiTreeByUserId(@RequestParam String userId,HttpServletRequest request,HttpServletResponse response){
		try{
			JSONArray jsonArr = new JSONArray();
			List<UsersBusiOrg> busiOrgList = userBusiOrgService.getUserBusiOrgListByUserId(userId);
			// A single map is refilled and added for each link. Links with a null entry or a null
			// business org are skipped, and a link whose isDefData is "1" gets the "[默认]" suffix
			// on its label.
			HashMap<String,Comparable> hm = new HashMap<String,Comparable>();
			if(busiOrgList!=null && busiOrgList.size()>0){
				for(int i=0;i<busiOrgList.size();i++){
					UsersBusiOrg ubo = busiOrgList.get(i);
					if(ubo!=null && ubo.getBusiOrg()!=null){
						hm.put("id", ubo.getBusiOrg().getId());
						if(ubo.getIsDefData()!=null && ubo.getIsDefData().equals("1")){
							hm.put("text", new StringBuilder("[业务机构]").append(ubo.getBusiOrg().getOrgName()).append("[默认]").toString());
						}else{
							hm.put("text", new StringBuilder("[业务机构]").append(ubo.getBusiOrg().getOrgName()).toString());
						}
						// Every node is a leaf. With no links, the written array is "[]".
						hm.put("leaf", true);
						jsonArr.add(hm);
					}
				}
			}
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(jsonArr.toString());
		}catch(Exception e){
			LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/***
	 * 返回主题个性化界面
	 * @return
	 */
	@RequestMapping("user_theme.action")
	public String userTheme(){
		ModelMap map = new ModelMap();
		map.put("success", true);
		// Returns the logical view name "usertheme".
		return "usertheme";
	}
	
	
	/**
	 * 人员业务机构关系Tree
	 *定位用户所属机构为树展开机构
	 * */
	@RequestMapping("user_busiOrgTree.action")
	public void organizationTreeQuery(@RequestParam("userId") String userId,@RequestParam("parentId") String parentId,@RequestParam("orgId") String orgId,@RequestParam("isForSelect") String isForSelect,HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// 查询
			String result = userBusiOrgService.getBusiOrgJsonStr(userId, parentId,orgId, isForSelect);
			response.getWriter().write(result);
		}catch(Exception e){
			LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	@RequestMapping("editUserBusiOrg.action")
	@ResponseBody
	public Map<String, ? extends Object> editRolesAuthorities(@RequestParam(value="userId") String userId,
			@RequestParam(value="leafIds") String leafIds,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try{
			// Passes the user and the raw leafIds string to usersService.editRolesAuthorities. The
			// messages show this assigns business-organisation permissions. A missing user or any
			// exception yields an error map.
			Users user = usersService.get(userId);
			if(user!=null){
				usersService.editRolesAuthorities(user, leafIds);
				Map<String, Object> modelMap = new HashMap<String, Object>(3);
				modelMap.put("message", "分配业务机构权限成功！");
				modelMap.put("success", true);
				return modelMap;
			}else{
				return getModelMapError("用户已不存在！");
			}
			
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("分配业务机构权限出错！");
		}
	}
	public String getUrl(String path,String ftlName){
		// Plain concatenation. String.valueOf turns a null path into "null" instead of throwing.
		StringBuilder url=new StringBuilder(String.valueOf(path));
		url.append(ftlName);
		return url.toString();
	}
	/**
	 * 根据用户UUID返回用户信息
	 */
	@RequestMapping("getUserOne.action")
	@ResponseBody
	public Map<String, ? extends Object> getUserAction(@RequestParam String userId){
		try {
			// The found user goes through getModelMap. Any exception falls back to getMap with an
			// error message string.
			Users user = usersService.get(userId);
			return getModelMap(user);
    		 
		} catch (Exception e) {
           LOGGER.error("Exception", e);
           
		}
		return getMap("在查询用户过程中出现错误");
	}
	
	@RequestMapping("user_tree_listByOrgIdAndRoles.action")
	public void usersTreeListByOrgIdAndRoles(HttpServletRequest request,HttpServletResponse response) {
		try {
			// Only orgId is read from the request and passed to the service.
			String result=usersService.getUserTreelistByOrgAndRoles(request.getParameter("orgId"));
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);	
		} catch (Exception e) {
            LOGGER.error("Exception", e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		
	}
	
	
	@RequestMapping("getUserByRoleName.action")
	@ResponseBody
	public Map<String, Object> getUsersAppPerson(String rolename,String orgId,String busiId) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// A non-empty result gives success true with the user list in "data". An empty or null
			// list gives success false and a message. Exceptions report their own message.
			List<Users> list = usersService.getUsersAppPerson(rolename,orgId,busiId);
			if (list != null && !list.isEmpty()) {
				map.put("success", true);
				map.put("data", list);
			} else {
				map.put("success", false);
				map.put("message", "该机构条线，审核用户不存在！");
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			map.put("success", false);
			map.put("message", e.getMessage());
		}
		return map;
	}
	
	
	@RequestMapping("getUserByRoleNameParentOrg.action")
	@ResponseBody
	public Map<String, Object> getUsersAppPersonParentOrg(String rolename,String orgId,String busiId) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
		    String orgPar = "";
		    Organization tempOrg = organizationDao.get(orgId);
		    // An organisation of level 3 is replaced by its parent. For example, a level-3 unit
		    // whose parent is P searches users under P. Any other level searches the given
		    // organisation itself, and then the same lookup as getUsersAppPerson runs.
		    if(tempOrg.getOrgLevel()==3){
		         orgPar = tempOrg.getParentId();
		    }else{
		         orgPar = tempOrg.getId();
		    }
			List<Users> list = usersService.getUsersAppPerson(rolename,orgPar,busiId);
			if (list != null && !list.isEmpty()) {
				map.put("success", true);
				map.put("data", list);
			} else {
				map.put("success", false);
				map.put("message", "该机构条线，审核用户不存在！");
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			map.put("success", false);
			map.put("message", e.getMessage());
		}
		return map;
	}
	
	/**
	 *根据用户组织机构ID加载用户所属组织机构下所有人员
	 * @param orgId
	 * @param limit
	 * @param start
	 * @return
	 */
	@RequestMapping("getUserListByOrgId.action")
	@ResponseBody
	public Map<String, ? extends Object> getOrgPersonByOrgId(
			@RequestParam String orgId,
			Integer limit,
		    Integer start) {
		try {
			// Paging works as in usersList. The service fills the page with Object[] rows, and
			// only their first two columns are kept, as id and userName.
			if (limit == null) {
				limit = 20;
			}
			Page<Object[]> page = new Page<Object[]>(limit);
			if (start != null) {
				page.setPageNo((start / limit) + 1);
			}
			usersService.getUserListByOrgId(page,orgId);
			Map<String,Object> modelMap=new HashMap<String,Object>();
			List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
			for(Object obj : page.getResult()){
				Object[] dt = (Object[])obj;
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("id", dt[0]);
				map.put("userName", dt[1]);
				datas.add(map);
			}
			modelMap.put("data", datas);
			modelMap.put("success", true);
			// "total" comes from the page's total count, not from the number of rows returned on
			// this page.
			modelMap.put("total",page.getTotalCount());
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/***查询机构下用户数据(树)
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("getUserByOrgId.action")
	public void getUsersByorgId(HttpServletRequest request,HttpServletResponse response){
		try{
			// A missing orgId parameter reaches the service as null. The result is written as
			// UTF-8, or status 500 is set on failure.
			String orgId = request.getParameter("orgId");
			String result =  usersService.getUsersByOrgId(orgId);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);	
		}catch(Exception e){
			LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	
}
