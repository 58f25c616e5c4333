/*
 * Serves the role-management screens: it lists and pages roles, saves and deletes them, and edits
 * which authorities a role holds. Query handlers build HQL strings, pass them to RolesService, and
 * turn the results into maps through getMap or getModelMapError, which Spring returns as response
 * bodies. The authority tree is written by hand as a JavaScript-style array.
 * authoritieListQueryForSelect emits one node per application, listConvJsonStr recurses through
 * the authority groups, and sortAuthorities picks each group's leaf authorities by whether the
 * role holds them. editRolesAuthorities replaces a role's links inside a transaction that it opens
 * and ends itself.
 */
package org.rallenex.framework.core.x27.web;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.sys.web.ParameterController;
import org.rallenex.framework.core.util.HibernateLazySerializer;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Authorities;
import org.rallenex.framework.core.x27.entity.AuthoritiesGroup;
import org.rallenex.framework.core.x27.entity.Roles;
import org.rallenex.framework.core.x27.entity.RolesAuthorities;
import org.rallenex.framework.core.x27.service.AuthoritiesGroupService;
import org.rallenex.framework.core.x27.service.AuthoritiesService;
import org.rallenex.framework.core.x27.service.ResourcesService;
import org.rallenex.framework.core.x27.service.RolesAuthoritiesService;
import org.rallenex.framework.core.x27.service.RolesService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**角色管理Controller
 *
 */
@Controller
public class RoleController extends EntityController<Roles>{
	private static final Logger LOGGER = Logger.getLogger(RoleController.class);
	/**
	 * View prefix; getUrl appends a page name to it, e.g. "/jsp/ext3/x27/" + "role".
	 */
	private static final String USER_PATH = "/jsp/ext3/x27/";
	@Autowired
	private RolesService rolesService;
	@Autowired
	private ResourcesService resourcesService;
	@Autowired
	private AuthoritiesGroupService authoritiesGroupService;
	@Autowired
	private AuthoritiesService authoritiesService;
	@Autowired
	private RolesAuthoritiesService rolesAuthoritiesService;
	/**
	 * Used only by editRolesAuthorities, which controls its transaction by hand rather than
	 * through annotations.
	 */
	@Autowired
	private PlatformTransactionManager transactionManager;
	
	@RequestMapping("roles.action")
	public String userlist() {
		return getUrl(USER_PATH, "role");
	}

	/***
	 * 根据用户，查询所拥有的角色/不具有的角色(下拉列表提供数据)
	 * @param userId
	 * @param isForSelect
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("role_list_by_user_id.action")
    @ResponseBody
	public  Map<String,? extends Object> roleList(
			@RequestParam(value="userId")String userId,
			@RequestParam(value="isForSelect")String isForSelect) throws Exception{
		try {
			List<Roles> list=null;
			String hql=" from Roles r where r.id ";
			// The literal "forSelete" asks for the roles the user lacks; without it, a non-blank
			// userId returns the roles the user already holds. A blank userId with the flag
			// returns every role. With neither, list stays null, so getMap's loop throws and the
			// catch answers with the error map.
			if(StringUtils.isNotBlank(userId)&&StringUtils.isNotBlank(isForSelect) && isForSelect.equals("forSelete")){
				hql +=" not in( select t.roles.id from UsersRoles t where t.users.id =? )  order by r.roleDesc desc";
				list=rolesService.search(hql, userId);
			}else if(StringUtils.isNotBlank(userId)){
				hql +="     in( select t.roles.id from UsersRoles t where t.users.id =? )  order by r.roleDesc desc";
				list=rolesService.search(hql, userId);
			}else if(StringUtils.isBlank(userId) && StringUtils.isNotBlank(isForSelect) && isForSelect.equals("forSelete")){
				Page<Roles> roles = rolesService.getAll(new Page());
				list=roles.getResult();
			}
			return getMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！");
		}
	}
	
	
	/***
	 * 分页查询角色列表，可按角色名称、角色描述过滤并排序
	 * @param roleName
	 * @param roleDesc
	 * @param start
	 * @param limit
	 * @param dir
	 * @param sort
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("role_list.action")
    @ResponseBody
	public  Map<String,? extends Object> list(
			@RequestParam Object data,
			String adSearch,
			String roleName,
			String roleDesc,
			Integer start,
			Integer limit,
			String dir,
			String sort) throws Exception{
		try {
			if(limit == null)
				limit=20;
			// Defaults to 20 rows when the grid sends no limit.
			org.rallenex.framework.core.base.orm.Page<Roles> page = new org.rallenex.framework.core.base.orm.Page<Roles>(limit);
			if (start != null) {
				// Converts the zero-based row offset into a one-based page number, e.g. start=40
				// and limit=20 give page 3.
				page.setPageNo(start / limit + 1);
			}
			String hql=" from Roles where 1=1 ";
			if(roleName != null && !"".equals(roleName)){
				// Single quotes are doubled because the value is spliced into the HQL literal,
				// e.g. O'Neil becomes O''Neil.
				hql += " and  roleName like '%"+roleName.replace("'", "''")+"%'";
			}
			if(roleDesc != null && !"".equals(roleDesc)){
				hql += " and roleDesc like '%"+roleDesc.replace("'", "''")+"%'";
			}
			// 排序方向只接受 asc/desc
			if(!StringUtils.isBlank(dir)&&!StringUtils.isBlank(sort)
					&&("asc".equalsIgnoreCase(dir)||"desc".equalsIgnoreCase(dir))){
				// Only roleName and roleDesc are accepted as sort columns; any other sort value
				// leaves the query unordered.
				if(sort.equals("roleName")){
					hql+=" order by roleName "+dir;
				}else if(sort.equals("roleDesc")){
					hql+=" order by roleDesc "+dir;
				}
			}
			Page<Roles> roles = rolesService.searchData(page,hql);
			List<Roles> list=roles.getResult();

			Map resMap = getMap(list);
			// total is the full match count from the page, so the grid can page beyond the rows
			// returned here.
			resMap.put("total", roles.getTotalCount());
			return resMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！");
		}
	}
	
	
	/***
	 * 新增角色，修改角色
	 * @param roles
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("addRoles.action")
    @ResponseBody
	public  Map<String,? extends Object> saveOrUpdateRoles(Roles roles) throws Exception{
		Map<String,Object> result = new HashMap<String,Object>();
		try {
			rolesService.saveOrUpdate(roles);
			result.put("success", true);
			result.put("msg","新增角色成功!");
		} catch (Exception e) {
			// On failure this answer carries "failure" and "msg" rather than the
			// "success"/"message" pair that getModelMapError builds.
			result.put("failure", true);
			result.put("msg","新增失败，请重新操作！");
			LOGGER.error("Exception", e);
			return result;
		}
		return result;
	}
	
	
	/***根据用户id或role id 获取相关权限信息,(用于树形显示相关权限)
	 * @param request
	 * @param response
	 * @param roleId
	 * @param parentId
	 * @throws Exception
	 */
	@RequestMapping("query_authoritie_by_id.action")
	public void authoritieListQueryForSelect(HttpServletRequest request, HttpServletResponse response,@RequestParam(value="id") String roleId,
				@RequestParam(value="parentId") String parentId,@RequestParam(value="fromto") String fromto,
				@RequestParam(value="isForSelect") String isForSelect) throws Exception {
		try {
			StringBuffer sb = new StringBuffer("[");
			// Only the "root" request builds nodes; any other parentId gets an empty array "[]".
			if(StringUtils.isNotBlank(parentId) && parentId.equals("root")){
				List list=rolesService.getApplicationTree(roleId,isForSelect);
				for (int i= 0; i< list.size(); i++) {
					// Each application row carries its id at index 0 and its display name at index
					// 1; the id becomes the parentId for the "app" group lookup.
					Object[] app = (Object[]) list.get(i);
					sb.append(" {text : '").append(escapeText(app[1])).append("'").
						append(",'id':'").append(app[0]).append("'").
						append(",'icon':'images/section.png',expanded : true,children : [ ");
					sb.append(this.listConvJsonStr(isForSelect,roleId, "app",(String)app[0]));
					sb.append("]}");
					if (i < list.size() - 1) {
						sb.append(",");
					}
				}
			}
			sb.append("]");
			response.getWriter().write(sb.toString());
		} catch (Exception e) {
			// Errors are logged and answered with a server error status.
			LOGGER.error("Exception", e);
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}
	
	private static String escapeText(Object value) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again: it's becomes it\'s.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Builds the comma-separated child nodes for one tree level. "app" selects the top-level
	 * groups of an application, and "authgp" selects the subgroups of a group. Groups are kept
	 * only if they contain an authority that the role holds (or lacks, under "forSelete"). The
	 * method calls itself for each group, and the monitor it holds is reentrant, so these inner
	 * calls do not block. It returns "" when there are no groups, which leaves the caller's
	 * children list empty.
	 */
	public synchronized String listConvJsonStr(String isForSelect,String roleId,String fromto,String parentId) {
		StringBuffer hql=new StringBuffer();
		List<AuthoritiesGroup> list = null;
		hql.append("  from AuthoritiesGroup aug  where aug.authGroupName is not null");

		if(StringUtils.isNotBlank(fromto) && fromto.equals("app")){
			hql.append( " and aug.application.id='"+parentId+"' and aug.parentGroup is null and aug.id ");
		}else if(StringUtils.isNotBlank(fromto) && fromto.equals("authgp")){
			hql.append(" and aug.parentGroup='"+parentId+"' and trim(aug.id) ");
		}
		
		if(StringUtils.isNotBlank(roleId) && StringUtils.isNotBlank(isForSelect) && isForSelect.equals("forSelete")){
			hql.append("in(select aut.authoritiesGroup.id from Authorities aut where ");
			hql.append("   aut.id not in (  select t.authorities.id from RolesAuthorities t where t.roles.id =?  ) )");
		}else{
			hql.append(" in(select aut.authoritiesGroup.id from Authorities aut where ");
			hql.append("   aut.id  in (  select t.authorities.id from RolesAuthorities t where t.roles.id =?  ) )");
		}
		// roleId fills the single ? placeholder inside the nested subquery.
		list = authoritiesGroupService.search(hql.toString(), roleId);
		
		if (list != null && list.size() > 0) {
			StringBuffer sb = new StringBuffer(" ");
			
			for (int i = 0; i < list.size(); i++) {
				AuthoritiesGroup findAuthoritiesGroup=list.get(i);
				sb.append(" {text : '").append(escapeText(findAuthoritiesGroup.getAuthGroupName())).append("'").
					append(",'id':'").append(findAuthoritiesGroup.getId()).append("'").
					append(",'icon':'images/group.png',expanded : true,children : [ ");
				// Subgroups come first in the children list, and the group's own authority leaves
				// follow them.
				String result = listConvJsonStr(isForSelect,roleId, "authgp",findAuthoritiesGroup.getId());
				sb.append(result);
				Set<Authorities> getAllAuthoritiesSet=findAuthoritiesGroup.getAuthorities();
				Set<Authorities> getAuthoritiesSet=this.sortAuthorities(getAllAuthoritiesSet,isForSelect,roleId);
				if(getAuthoritiesSet!=null&&getAuthoritiesSet.size()>0){
					// A comma is needed only when subgroup nodes were already written before the
					// leaves.
					if(StringUtils.isNotBlank(result)){
						sb.append(",");
					}
					Iterator capit = getAuthoritiesSet.iterator();
					while (capit.hasNext()){
						Authorities uniAuthorities = (Authorities)capit.next();
						sb.append(" {text : '").append(escapeText(uniAuthorities.getAuthorityName())).append("'").
							append(",'id':'").append(uniAuthorities.getId()).append("'").
							append(",\tleaf : true\t}");
						if(capit.hasNext()){
							sb.append(",");
						}
					}
				}
				
				// The closing "]}" ends this group's children list; a comma follows it only when
				// more groups come after.
				if (i < list.size() - 1) {
					sb.append("   ]},");
				} else {
					sb.append("   ]}");
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Each authority costs one RolesAuthorities query for the pair (authority, role). Held
	 * authorities go to one set, and unheld ones go to the other set only under "forSelete". It
	 * returns the unheld set for "forSelete", the held set for "seleted", and null for any other
	 * flag; listConvJsonStr treats null as having no leaves. HashSet sets keep no order, so leaf
	 * order in the tree is not fixed.
	 */
	public Set<Authorities> sortAuthorities(Set<Authorities> getAllAuthoritiesSet,String isForSelect,String roleId){
		Set<Authorities> sortAuthoritiesSet=new HashSet<Authorities>();
		Set<Authorities> forAuthoritiesSet=new HashSet<Authorities>();
		if(getAllAuthoritiesSet!=null&&getAllAuthoritiesSet.size()>0){
			Iterator capit = getAllAuthoritiesSet.iterator();
			while (capit.hasNext()){
				Authorities uniAuthorities = (Authorities)capit.next();
				String hql=" from RolesAuthorities t where  t.authorities.id =? and  t.roles.id =?";
				List<RolesAuthorities> rolesAutList=rolesAuthoritiesService.search(hql, uniAuthorities.getId(),roleId);
				if(rolesAutList!=null&&rolesAutList.size()>0){
					sortAuthoritiesSet.add(uniAuthorities);
				}else if((rolesAutList==null||rolesAutList.size()==0)&&isForSelect.equals("forSelete")){
					forAuthoritiesSet.add(uniAuthorities);
				}
			}
		}
		if(isForSelect.equals("forSelete")){
			return forAuthoritiesSet;
		}else if(isForSelect.equals("seleted")){
			return sortAuthoritiesSet;
		}
		return null;
	}
	
	/***
	 * "修改权限配制"
	 * @param rolesId
	 * @param leafIds
	 * @param request
	 * @param response
	 */
	@RequestMapping("editRolesAuthorities.action")
	public void editRolesAuthorities(@RequestParam("rolesId") String rolesId, @RequestParam("leafIds") String leafIds, 
			HttpServletRequest request,HttpServletResponse response) throws Exception{
		// Replaces the role's authorities in one transaction. All existing links are deleted first,
		// then one link is saved per id in leafIds. A blank leafIds therefore just clears the role.
		String result = "";
		Map<String,Object> modelMap= new HashMap<String,Object>();
		// Opens the transaction before any delete, so the deletes and the saves that follow commit
		// or roll back together.
		TransactionStatus status = transactionManager.getTransaction(new DefaultTransactionDefinition());
		try {
			//角色原有的权限关系
			if(StringUtils.isNotBlank(rolesId)){
				String hql=" from RolesAuthorities t where  t.roles.id =?";
				List<RolesAuthorities> oldRolesAutList=rolesAuthoritiesService.search(hql, rolesId.trim());
				if(oldRolesAutList!=null&&oldRolesAutList.size()>0){
					for (RolesAuthorities oldRolesAuthorities : oldRolesAutList) {
						rolesAuthoritiesService.delete(((RolesAuthorities)oldRolesAuthorities).getId());
					}
				}
			}else{
				modelMap.put("failure", true);
				modelMap.put("msg","角色不存在！");
			}
			if(StringUtils.isNotBlank(leafIds)){
				Roles findRoles=rolesService.get(rolesId.trim());
				Set<RolesAuthorities> RolesAuthoritiesSet=findRoles!=null?findRoles.getRolesAuthoritieses():null;
				// The last character of leafIds is dropped as a trailing separator, e.g. "a1,a2,"
				// becomes "a1,a2", which splits into ["a1","a2"].
				leafIds=leafIds.substring(0, leafIds.length()-1);
				String[] leafIdsArray = leafIds.split(",");
				for (int i=0;i<leafIdsArray.length;i++) {
					RolesAuthorities rolesAuthorities=new RolesAuthorities();
					String authoritiesId=(String) leafIdsArray[i];
					
					Authorities findAuthorities=authoritiesService.get(authoritiesId.trim());
					if(findAuthorities!=null && findRoles!=null){
						rolesAuthorities.setRoles(findRoles);
						rolesAuthorities.setAuthorities(findAuthorities);
						rolesAuthorities.setEnabled(1);
						// Adds the new link to the role's loaded collection as well, so the
						// in-memory Roles agrees with the saved rows.
						RolesAuthoritiesSet.add(rolesAuthorities);
						rolesAuthoritiesService.save(rolesAuthorities);
					} else {
						modelMap.put("failure", true);
						modelMap.put("msg","数据不存在！");
						// Stops at the first id not found, and the role keeps its old links.
						status.setRollbackOnly();
						break;
					}
				}
			}            
			// If the status was marked rollback-only, Spring's commit rolls back instead. The
			// reply is then still built by setSuccess, but its map carries the failure flag and
			// message.
			transactionManager.commit(status);
			result = JSONUtil.setSuccess(modelMap);
		} catch (Exception e) {
			// If commit itself threw, the status is already completed, and a second rollback would
			// raise an IllegalTransactionStateException.
			if (!status.isCompleted()) {
				transactionManager.rollback(status);
			}
			LOGGER.error("Exception", e);
			result = JSONUtil.setFail("角色权限配制出错了！");
		}
		writeResult(result,response);
	}

	@Override
	protected void writeResult(String params, HttpServletResponse res) {
		if (res == null) {
			LOGGER.error("HttpServletResponse is null");
			return;
		} else {
			try {
				// The encoding is set before getWriter, because the servlet writer takes its
				// charset when it is first obtained.
				res.setCharacterEncoding("utf-8");
				res.getWriter().print(params);
			} catch (IOException e) {
				LOGGER.error("Exception", e);
				e.printStackTrace();
			}
		}

	}

	/***
	 * 删除角色
	 * @param id
	 * @return
	 * @throws Exception
	 */

	@RequestMapping("deleteRole.action")
    @ResponseBody
	public  Map<String,? extends Object> deleteRole(@RequestParam String id)throws Exception{
		try {
			// Looking the role up first lets a missing id get its own message instead of the
			// generic delete failure.
			Roles findRoles=rolesService.get(id);
			if(findRoles==null){
				return getModelMapError("该数据不存在，请重选择！");
			}
			
			rolesService.delete(id);
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("删除失败，请重新操作！");
		}
	
	}	

	@Override
	public Map<String, Object> getMap(List<Roles> roles) {
		// Every successful list answer has this shape: "data" holds the rows and "success" is
		// true. A null list throws in the loop below.
		Map<String, Object> modelMap = new HashMap<String, Object>(3);
		List<Roles> reRoles = new LinkedList<Roles>();
		for (Roles roles2 : roles) {
			// Each entity is swapped for the object that HibernateLazySerializer.getProxy returns
			// before it is serialized.
			Roles roles3 = (Roles) new HibernateLazySerializer(roles2)
					.getProxy();
			reRoles.add(roles3);
		}
		modelMap.put("data", reRoles);
		modelMap.put("success", true);
		return modelMap;
	}
	
	@RequestMapping("roleManagegridInit.action")
	public String roleManagegridInit() {
		return getUrl(USER_PATH, "gridTest");
	}
	
	
	/***获取全部角色的JSON字符串并输出
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping("queryRoleList.action")
	public void roleListQuery(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			// The service supplies a ready-made string, which is also printed to standard output
			// before it is written to the response.
			String result=rolesService.getRoleJsonStr();
			System.out.print("===="+result);
			response.getWriter().write(result.toString());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}
	
	
	@Override
	public Map<String, Object> getModelMapError(String msg) {
		// The error shape the grid handlers return: "message" holds the text and "success" is
		// false.
		Map<String, Object> modelMap = new HashMap<String, Object>(2);
		modelMap.put("message", msg);
		modelMap.put("success", false);
		return modelMap;
	}

	/**
	 * Returns a view name made by joining the two parts with no separator, e.g. "/jsp/ext3/x27/" +
	 * "gridTest".
	 */
	public String getUrl(String path,String ftlName) {
		return path + ftlName;
	}

}
