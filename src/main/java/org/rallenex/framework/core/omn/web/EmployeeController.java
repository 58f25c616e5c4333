/*
 * Serves the employee maintenance screens as a Spring MVC controller. Handlers either return a JSP
 * view name, return a Map that @ResponseBody serializes for paged grids and save results, or write
 * service-built tree and list text straight to the servlet response. Failures are logged, then
 * turned into a getModelMapError map or an HTTP 500 status. Creating an employee saves a Users row
 * first, then the Employee, then its main EmpOrg link. The three edit handlers replace an
 * employee's organization, position and work group links the same way: delete every old link row,
 * add one row per submitted id, and flag the chosen main one with isMain "1".
 */
package org.rallenex.framework.core.omn.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.omn.entity.EmpOrg;
import org.rallenex.framework.core.omn.entity.EmpPosition;
import org.rallenex.framework.core.omn.entity.EmpWorkGroup;
import org.rallenex.framework.core.omn.entity.Employee;
import org.rallenex.framework.core.omn.entity.Organization;
import org.rallenex.framework.core.omn.entity.Position;
import org.rallenex.framework.core.omn.entity.WorkGroup;
import org.rallenex.framework.core.omn.service.EmpOrgService;
import org.rallenex.framework.core.omn.service.EmpPositionService;
import org.rallenex.framework.core.omn.service.EmpWorkGroupService;
import org.rallenex.framework.core.omn.service.EmployeeService;
import org.rallenex.framework.core.omn.service.OrganizationService;
import org.rallenex.framework.core.omn.service.PositionService;
import org.rallenex.framework.core.omn.service.WorkGroupService;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Users;
import org.rallenex.framework.core.x27.service.UsersService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.encoding.Md5PasswordEncoder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 人员信息 EmployeeController
 */
@Controller
public class EmployeeController  extends EntityController<Employee> {
	private static final Logger LOGGER = Logger.getLogger(EmployeeController.class);
	/**
	 * Prefix for every view name returned here; for example, employeeListView resolves to
	 * "/jsp/ext3/omn/employee".
	 */
	private static final String PATH = "/jsp/ext3/omn/";
	/**
	 * Users rows created by employeeSave are persisted through this service, with their password
	 * taken from the app.sys_def_pwd property injected below.
	 */
	@Autowired
	private UsersService usersService;
	// 新用户的默认密码
	@Value("#{app.sys_def_pwd}")
	private String defaultPassword;
	@Autowired
	private EmployeeService employeeService;
	@Autowired
	private  OrganizationService organizationService;
	@Autowired
	private  PositionService positionService;
	@Autowired
	private  WorkGroupService workGroupService;
	@Autowired
	private  EmpOrgService empOrgService;
	@Autowired
	private  EmpPositionService empPositionService;
	@Autowired
	private  EmpWorkGroupService empWorkGroupService;
	@RequestMapping("employee_list_view.action")
	public String employeeListView() {
		return PATH + "employee";
	}
	/**
	 * 加载“分页器”页面需要的数据
	 * @param ID
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("employee_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> employeeDetailTabs(@RequestParam String ID) throws Exception {
		try {
			// Builds a one-tab list: a single active tab whose content URL is
			// employee_view.action, bound to the requested ID as its entity id.
			List<TEntityReferTab> list = new ArrayList<TEntityReferTab>();
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("人员信息表明细信息");
			tab.setUrl("employee_view.action");
			list.add(tab);
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	/**
	 * 树形查询，返回的是json数据
	 */
	/*
	 * 左侧树形组织机构树查询
	 */
	@RequestMapping("queryOrganizationTree.action")
	public void organizationTreeQuery(@RequestParam("parentId") String parentId, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
	
		try {
			// The service builds the child nodes of parentId as a ready-made string, and it is
			// written unchanged to the response body.
			String result = employeeService.getOrganizationTreeJsonStr(parentId);
			response.getWriter().write( result.toString());
			
		} catch (Exception e) {  LOGGER.error("Exception", e);
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	/*
	 * 左侧树形岗位树查询
	 */
	@RequestMapping("queryPositionTree.action")
	public void positionTreeQuery(@RequestParam("parentId") String parentId, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		try {
			// Same flow as the organization tree, but the service builds the position nodes under
			// parentId.
			String result = employeeService.getPositionTreeJsonStr(parentId);
			response.getWriter().write(result.toString());
			
		} catch (Exception e) {LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	/*
	 * 左侧树形工作组树查询
	 */
	@RequestMapping("queryWorkGroupTree.action")
	public void workGroupTreeQuery(@RequestParam("parentId") String empId, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		try {
			// The request parameter is named parentId, but it is bound to empId and passed to
			// getWorkGroupTreeJson.
			String result = employeeService.getWorkGroupTreeJson(empId);
			response.getWriter().write(result);
		} catch (Exception e) {LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	/**
	 * 查询人员信息表列表
	 *
	 * @param data
	 * @param start
	 * @param limit
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("employee_list.action")
	@ResponseBody
	public Map<String, ?extends Object> employeeList(@RequestParam String adSearch,
			Employee data,String   organizationId, Integer start,Integer limit) throws Exception {
		try {
			// Page size defaults to 20 when the grid sends no limit.
			if (limit == null) {
				limit = 20;
			}
			Page<Employee> page = new Page<Employee>(limit);
			if (start != null) {
				// start is a zero-based row offset and page numbers are one-based; integer
				// division maps start=40, limit=20 to page 3, and start=45 also to page 3.
				page.setPageNo(start / limit + 1);
			}
			// 单引号转义，防止查询语句注入
			String reStr = " from Employee where 1=1 ";
			// The organization filter is added only for non-blank ids and needs an exact match on
			// orgIds.
			if(StringUtils.isNotBlank(organizationId)){
				reStr+=" and orgIds = '" + StringUtils.replace(organizationId, "'", "''") + "' ";
			}
			if (data.getUser() != null) {
				// A name or account filter is added whenever the value is non-null and matches as
				// a prefix (value%), so an empty string adds like '%' and matches every row.
				if (data.getUser().getUserName() != null) {
					reStr+=" and user.userName like  '" + StringUtils.replace(data.getUser().getUserName(), "'", "''") + "%' ";
				}
				if (data.getUser().getUserAccount() != null) {
					reStr+=" and user.userAccount like  '" + StringUtils.replace(data.getUser().getUserAccount(), "'", "''") + "%' ";
				}
			}
			// Employee code uses a contains match (%value%) here, while employeeListTree uses a
			// prefix match.
			if(StringUtils.isNotBlank(data.getEmpCode())){
				reStr += " and empCode like '%" + StringUtils.replace(data.getEmpCode(), "'", "''") + "%' ";
			}
			
			// The built HQL and the page go to searchData; getMapByLazy then turns the filled page
			// into the grid response map.
			employeeService.searchData(page, reStr);
			return getMapByLazy(page);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
		/***
		 * 	左侧查询按，组织机构，岗位，工作组查询条件进行查询
		 * @param adSearch
		 * @param data
		 * @param organizationId
		 * @param start
		 * @param limit
		 * @return
		 * @throws Exception
		 */
	@RequestMapping("employee_list_tree.action")
	@ResponseBody
	public Map<String, ?extends Object> employeeListTree(@RequestParam String adSearch,
			Employee data,String   organizationId, Integer start,Integer limit) throws Exception {
		try {
			if (limit == null) {
				limit = 20;
			}
			Page<Employee> page = new Page<Employee>(limit);
			if (start != null) {
				page.setPageNo(start / limit + 1);
			}
			
			// 单引号转义，防止查询语句注入
			String reStr = " from Employee where 1=1 ";
			// Unlike employeeList, this checks only for null, so an empty organizationId still
			// adds an orgIds = '' condition.
			if(organizationId != null){
				
				reStr+=" and orgIds = '" + StringUtils.replace(organizationId, "'", "''") + "' ";
			
			}
			if (data.getUser() != null) {
				if (data.getUser().getUserName() != null) {
					reStr+=" and user.userName like  '" + StringUtils.replace(data.getUser().getUserName(), "'", "''") + "%' ";
				}
				if (data.getUser().getUserAccount() != null) {
					reStr+=" and user.userAccount like  '" + StringUtils.replace(data.getUser().getUserAccount(), "'", "''") + "%' ";
				}
			}
			// Employee code is checked only for null and matched as a prefix (value%).
			if(data.getEmpCode() != null){
				reStr += " and empCode like '" + StringUtils.replace(data.getEmpCode(), "'", "''") + "%' ";
			}
			
			employeeService.searchData(page, reStr);
			return getMapByLazy(page);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	/**
	 * 删除人员信息表
	 * @param data
	 * @return
	 * @throws Exception
	 */

	@RequestMapping("employee_delete.action")
	@ResponseBody
	public Map<String, ?extends Object> employeeDelete(@RequestParam Object data) throws Exception {
		try {
			// The raw request value is passed as is; deleteEmployee decides how to read the ids
			// from it.
			employeeService.deleteEmployee(data);
			return getMap();
		} catch (Exception e) {LOGGER.error("Exception", e);
			return getModelMapError("在删除人员信息表过程中出现错误.");
		}
	}
	@RequestMapping("employee_view.action")
	public String employeeView(@RequestParam("id") String id, ModelMap model) throws Exception {
		// Loads the employee by id and hands it to the detail page as a JSON string under the
		// "employee" attribute.
		Employee employee= employeeService.get(id);
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonEmployee = null;
		try {
			// If Jackson serialization fails, the error is only logged, jsonEmployee stays null,
			// and the view is still rendered with a null attribute.
			jsonEmployee = objectMapper.writeValueAsString(employee);
			
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
		}
		
		model.addAttribute("employee", jsonEmployee);
		return PATH + "employee_view";
	}
	@RequestMapping("employee_save.action")
	@ResponseBody
	public Map<String, ?extends Object> employeeSave(Employee data,String  currSelOrganizationId) throws Exception {
		try {
			
			// A blank id means create; otherwise the stored employee is loaded and updated.
			if (StringUtils.isEmpty(data.getId())) {
				
				//保存用户
				Users   newUser  = data.getUser();
				// The id is cleared so that save inserts a new user; isSys "0" marks it as a
				// non-system account.
				newUser.setId(null);
				newUser.setIsSys("0");
				
				// The stored password is the MD5 hash of the configured default password with an
				// empty salt.
				newUser.setUserPassword(new Md5PasswordEncoder().encodePassword(defaultPassword, ""));
				
				// The user is saved before the employee so that the employee references a
				// persisted Users row.
				usersService.save(newUser);	
				
				//保存人员信息时候，也一并保存机构关系，不能人员存在，机构关系没有(左侧选择组织机构树的情况下)
				data.setId(null);	
				// The organization selected in the left tree becomes the employee's orgId, and the
				// main EmpOrg link created below points to that same organization.
				data.setOrgId(currSelOrganizationId);
				// The employee must be saved before the EmpOrg row is created, because that row
				// references it.
				employeeService.save(data);
				//新增人员信息机构关系--begin
				Organization findInsertOrganization   =  organizationService.get(currSelOrganizationId);
				EmpOrg   newMainEmpOrg    =  new EmpOrg();
				newMainEmpOrg.setEmployees(data);
				newMainEmpOrg.setOrganizations(findInsertOrganization);
				// isMain "1" marks this link as the main organization, the flag the org list query
				// sorts and matches on.
				newMainEmpOrg.setIsMain("1");
				empOrgService.save(newMainEmpOrg);
				
				//新增人员信息机构关系--end
				
				//中间表加一条数据。
			} else {
			
				// The submitted id is trimmed before lookup; an unknown id ends the request with
				// an error map and changes nothing.
				Employee findEmployee  = employeeService.get(data.getId().trim());
				if(findEmployee == null){
					return getModelMapError("该数据不存在，请重选择！");
				}
				// The submitted user id is looked up to decide whether to edit the existing
				// account or create a new one.
				Users  editUser   =  usersService.get(data.getUser().getId())	;
				
				if(editUser==null){
					
					//保存用户
					Users   newUser  = data.getUser();
					// No stored user was found, so a new account is inserted with the default
					// password hash; this path does not set isSys, unlike the create branch.
					newUser.setId(null);
					newUser.setUserPassword(new Md5PasswordEncoder().encodePassword(defaultPassword, ""));
					
					usersService.save(newUser);	
					editUser = newUser;
					
				}
				// editUser is non-null here in both paths; only account, name, status and email
				// are copied from the form.
				if(editUser!=null){
					editUser.setUserAccount(data.getUser().getUserAccount());
					editUser.setUserName(data.getUser().getUserName());
					editUser.setStatus(data.getUser().getStatus());
					editUser.setEmail(data.getUser().getEmail());
					
				}
				
				// Fields are copied one by one onto the stored entity, so anything not listed,
				// such as orgId, position and major, keeps its stored value; those are set by the
				// link-editing handlers.
				findEmployee.setUser(editUser);
				
				findEmployee.setEmpCode(data.getEmpCode());
				findEmployee.setBirthDate(data.getBirthDate());
				findEmployee.setRealName(data.getRealName());
				findEmployee.setGender(data.getGender());
				findEmployee.setCardType(data.getCardType());
				findEmployee.setCardNo(data.getCardNo());
				findEmployee.setInDate(data.getInDate());
				findEmployee.setOutDate(data.getOutDate());
				findEmployee.setOoAddress(data.getOoAddress());
				findEmployee.setOoTel(data.getOoTel());
				findEmployee.setOoZipCode(data.getOoZipCode());
				findEmployee.setHhAddress(data.getHhAddress());
				findEmployee.setHhTel(data.getHhTel());
				findEmployee.setHhZipcode(data.getHhZipcode());
				findEmployee.setFaxNo(data.getFaxNo());
				findEmployee.setMobileNo(data.getMobileNo());
				findEmployee.setMsn(data.getMsn());
				findEmployee.setPpEmail(data.getPpEmail());
				
				
				findEmployee.setParty(data.getParty());
				findEmployee.setDegree(data.getDegree());
				findEmployee.setSpecialty(data.getSpecialty());
				findEmployee.setWorkExp(data.getWorkExp());
				findEmployee.setRegDate(data.getRegDate());
				findEmployee.setRemark(data.getRemark());
				
				employeeService.save(findEmployee);
			}
			return getMap();
		} catch (Exception e) {LOGGER.error("Exception", e);
			return getModelMapError("在保存人员信息表过程中出现错误.");
		}
	}
	/**
	 * 加载 人员信息表 所对应的所有组织机构
	 * josn数据，
	 */
	@RequestMapping("selectedOrgsQuery.action")
	public void organizationListQuerySelected(HttpServletRequest request, HttpServletResponse response,@RequestParam("empId") String  empId) throws Exception{
		try {
			
			
			// Holds "-1" when no main link is found; that value is compared against each
			// organization id to decide its isMain flag.
			String   mainOrgId    =  "-1";
			
			StringBuffer hql = new StringBuffer(
					" ");
			// Finds the employee's organizations through the EmpOrg join; the ORDER BY on isMain
			// DESC puts the row flagged '1' ahead of those flagged '0'.
			hql.append("   SELECT org  FROM Organization org  inner JOIN org.empOrgs as empObjs inner  join  empObjs.employees as empls "
					+ " where " + "   "
					+ "empls.id = ?" + " " + " ORDER BY empObjs.isMain DESC  ");
		
			List<Organization> list = organizationService.search(hql.toString(), new Object[] { empId });
			if(list!=null&&list.size()>0){
			
				StringBuffer hql2 = new StringBuffer(
						" ");
				hql2.append("   FROM  EmpOrg empOrg"+"  where " + " empOrg.isMain = '1'  AND" 
						    +"   empOrg.employees.id = ?  "
						+ " ");
				// A second query fetches the main link itself so that its organization id can be
				// compared against each row.
				List<EmpOrg>  empOrgList  =  empOrgService.search(hql2.toString(),  new Object[] { empId });
				if(empOrgList!=null&&empOrgList.size()>0){
					
					EmpOrg   mainEmpOrg    =   empOrgList.get(0);
					Organization   mainOrganization   =	 mainEmpOrg.getOrganizations();
					// The id is trimmed because listConvJsons compares it with trimmed
					// organization ids.
					mainOrgId  =	 mainOrganization.getId().trim();	
				}
				
			}
			String result = listConvJsons(list, mainOrgId);
			// The encoding is set before getWriter is called, since the servlet API fixes the
			// writer's charset when the writer is obtained.
			response.setCharacterEncoding("UTF-8");
			response.getWriter().print(result);
		} catch (Exception e) {LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

		}
	}
    /**
     * 将List结果集转换为Json格式
     */
	public synchronized String  listConvJsons(List<Organization>  list,String  mainOrgId){
		
		// Builds single-quoted, JSON-like text by hand for the client list; each entry carries id,
		// orgName (escaped with escapeJavaScript) and isMain.
		StringBuffer result = new StringBuffer(" {'data':[ ");
		if(list!=null&&list.size()>0){
			
			for(Organization   findOrganization: list){
				String currOrgId   = findOrganization.getId().trim();
				// Only the organization whose trimmed id equals mainOrgId is flagged "1"; every
				// other row gets "0".
				if(currOrgId.equals(mainOrgId)){
					result.append(" {'id':'").append(currOrgId).append("','orgName':'")
					.append(StringEscapeUtils.escapeJavaScript(findOrganization.getOrgName())).append("' ,'").append("isMain").append("':'")
					.append("1").append("'} ,");
				}else{
					
					result.append(" {'id':'").append(currOrgId).append("','orgName':'")
					.append(StringEscapeUtils.escapeJavaScript(findOrganization.getOrgName())).append("' ,'").append("isMain").append("':'")
					.append("0").append("'} ,");
				}
				
			}
			// Drops the trailing comma left by the loop; for two rows, "{…} ,{…} ," becomes "{…}
			// ,{…} " before the closing bracket and total are appended.
			result = new StringBuffer( result.substring(0, result.length()-1));
			result.append("  ],'total':").append(list.size()).append(",'success':true}");
			return result.toString();
			
		}
		// An empty or null list gives an empty data array with total 0.
		return "{'data':[],'total':0,'success':true}";
		
	}
	
	@RequestMapping("editEmpOrgsByEmp.action")
	@ResponseBody
	public Map<String, ? extends Object> editEmpOrgsByEmp(
			@RequestParam("opratedId") String opratedId,
			@RequestParam("ids") String ids,@RequestParam("mainOrgId") String mainOrgId) throws Exception {
		try {
			
			Employee   findEmployee    = null;
			if (StringUtils.isNotBlank(opratedId)) {
				findEmployee = employeeService.get(opratedId.trim());
				if (findEmployee == null) {
					return getModelMapError("该数据不存在，请重选择！");
				}
			}
			// A main organization id is required; the request is rejected before any link is
			// deleted.
			if(StringUtils.isBlank(mainOrgId)){
				  return getModelMapError("没有主机构，出错了！");
				
			}
			//---先删除相应人员的组织机构   -begin-
			
			String   hql   =    "  from EmpOrg t where  t.employees.id =?";
			// Every existing EmpOrg row for the employee is deleted first, so the submitted ids
			// replace the whole set instead of adding to it.
			List<EmpOrg>  oldEmpOrgList= empOrgService.search(hql, opratedId.trim());
			
			if(oldEmpOrgList!=null&&oldEmpOrgList.size()>0){
				
				for(EmpOrg  oldEmpOrg:oldEmpOrgList){
					empOrgService.delete(oldEmpOrg.getId());	
				}
			}
			
			//---先删除相应人员的组织机构    -end-
			//再增加相应人员的组织机构    -begin-
			if (StringUtils.isNotBlank(ids)) {
				// The client sends ids with a trailing comma; "a,b," becomes "a,b" and splits into
				// ["a","b"].
				ids = ids.substring(0, ids.length() - 1);
				String[] idsArray = ids.split(",");

				if (idsArray.length > 0) {
					for (int i = 0; i < idsArray.length; i++) {
						
						String  orgId  =  idsArray[i];
						EmpOrg   addNewEmpOrg     =    new    EmpOrg();

						Organization    findOrganization    =  organizationService.get(orgId);
						
						addNewEmpOrg.setEmployees(findEmployee);
						addNewEmpOrg.setOrganizations(findOrganization);
						// Only the id equal to mainOrgId gets isMain "1" and becomes the
						// employee's orgId; if mainOrgId is not in ids, no link is main and orgId
						// is left as it was.
						if(!orgId.equals(mainOrgId)){
							addNewEmpOrg.setIsMain("0");   //不是主影响
						}else{
							addNewEmpOrg.setIsMain("1");   //  主影响
							findEmployee.setOrgId(mainOrgId);   //  1,设置为主影响   2，加入人员信息表中
						}
						empOrgService.save(addNewEmpOrg);
						
					}
				
				}
			
			
			
			
			}
			
			// Saved after the loop so that the orgId set for the main link is persisted.
			employeeService.save(findEmployee);
			//再增加相应人员的组织机构    -end-
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("更新失败，请重新操作！！！");
		}
	}
	//人员岗位相关--begin
	
	@RequestMapping("selectedPositionQuery.action")
	public void  positionListQuerySelected(HttpServletRequest request,
			HttpServletResponse response, @RequestParam("empId") String  empId) throws Exception{
		try {	
			
			// Despite its name, this holds the main position id, or "-1" when the employee has no
			// main position link.
			String   mainOrgId    =  "-1";
			
			StringBuffer hql = new StringBuffer(
					" ");
			// Mirrors the organization query, joining positions through EmpPosition and ordering
			// the main link first.
			hql.append("   SELECT pos  FROM Position pos  inner JOIN pos.empPositions as empPositions inner  join  empPositions.employees as empls "
					+ " where " + "   "
					+ "empls.id = ?" + " " + " ORDER BY empPositions.isMain DESC  ");
			List<Position> list = positionService.search(hql.toString(), new Object[] { empId });
			
			if(list!=null&&list.size()>0){
				
				StringBuffer hql2 = new StringBuffer(
						" ");
				hql2.append("   FROM  EmpPosition empPos"+"  where " + " empPos.isMain = '1'  AND" 
						    +"   empPos.employees.id = ?  "
						+ " ");
				List<EmpPosition>  empPosList  =  empPositionService.search(hql2.toString(),  new Object[] { empId });
				if(empPosList!=null&&empPosList.size()>0){
					
					EmpPosition   mainEmpPosition    =   empPosList.get(0);
					Position   mainPosition   =	 mainEmpPosition.getPositions();
					// Trimmed to match the trimmed position ids compared in positionListConvJsons.
					mainOrgId  =	 mainPosition.getId().trim();	
				}
				
			}
			
			String result = positionListConvJsons(list, mainOrgId);
			response.setCharacterEncoding("UTF-8");
			response.getWriter().print(result);
		} catch (Exception e) {LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

		}
	}
    /**
     * 将List结果集转换为Json格式
     */
	public synchronized String  positionListConvJsons(List<Position>  list,String  mainOrgId){
		
		// Same hand-built format as listConvJsons, but the name key is currName and its value is
		// the escaped position name.
		StringBuffer result = new StringBuffer(" {'data':[ ");
		if(list!=null&&list.size()>0){
			
			for(Position   findPosition: list){
				String currOrgId   = findPosition.getId().trim();
				if(currOrgId.equals(mainOrgId)){
					result.append(" {'id':'").append(currOrgId).append("','currName':'")
					.append(StringEscapeUtils.escapeJavaScript(findPosition.getPosiName())).append("' ,'").append("isMain").append("':'")
					.append("1").append("'} ,");
				}else{
					
					result.append(" {'id':'").append(currOrgId).append("','currName':'")
					.append(StringEscapeUtils.escapeJavaScript(findPosition.getPosiName())).append("' ,'").append("isMain").append("':'")
					.append("0").append("'} ,");
				}
				
			}
			// Removes the trailing comma after the last entry before the array is closed.
			result = new StringBuffer( result.substring(0, result.length()-1));
			result.append("  ],'total':").append(list.size()).append(",'success':true}");
			return result.toString();
			
		}
		return "{'data':[],'total':0,'success':true}";
		
	}
	
	@RequestMapping("editEmpPositionsByEmp.action")
	@ResponseBody
	public Map<String, ? extends Object> editEmpPositionsByEmp(
			@RequestParam("opratedId") String opratedId,
			@RequestParam("ids") String ids,@RequestParam("mainOrgId") String mainOrgId) throws Exception {
		try {
			Employee   findEmployee    = null;
			if (StringUtils.isNotBlank(opratedId)) {
				findEmployee = employeeService.get(opratedId.trim());
				if (findEmployee == null) {
					return getModelMapError("该数据不存在，请重选择！");
				}
			}
			// A main position id is required before any existing links are removed.
			if(StringUtils.isBlank(mainOrgId)){
				  return getModelMapError("没有主岗位，出错了！");
				
			}
			//--更新人员信息表中，所属岗位信息
			//---先删除相应岗位--begin
			String   hql   =    "  from EmpPosition t where  t.employees.id =?";
			// All of the employee's existing EmpPosition rows are deleted, so the new list fully
			// replaces them.
			List<EmpPosition>  oldEmpPositionList= empPositionService.search(hql, opratedId.trim());
		
			if(oldEmpPositionList!=null&&oldEmpPositionList.size()>0){
				
				for(EmpPosition  oldEmpPosition:oldEmpPositionList){
					
					empPositionService.delete(oldEmpPosition.getId());	
				}
			}
			
			//---先删除相应岗位--end--
			//再增相应岗位---begin----
			if (StringUtils.isNotBlank(ids)) {
				// Strips the trailing comma the client appends before splitting on commas.
				ids = ids.substring(0, ids.length() - 1);
				String[] idsArray = ids.split(",");
			
				if (idsArray.length > 0) {
					for (int i = 0; i < idsArray.length; i++) {
						
						String  positionId  =  idsArray[i];
						EmpPosition   addNewEmpPosition     =    new    EmpPosition();
						addNewEmpPosition.setEmployees(findEmployee);
						Position    findPosition    =  positionService.get(positionId);
						addNewEmpPosition.setPositions(findPosition);
						if(!positionId.equals(mainOrgId)){
							addNewEmpPosition.setIsMain("0");   //不是主岗位
						}else{
							addNewEmpPosition.setIsMain("1");   //  主岗位
							// The employee stores the main position's name, not its id.
							findEmployee.setPosition(findPosition.getPosiName());
						}
			
						empPositionService.save(addNewEmpPosition);
						
					}
				
				}
				
			}
			// Persists the position name set for the main link.
			employeeService.save(findEmployee);
			//再增相应岗位---end-----
			
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("更新失败，请重新操作！！！");
		}
	}
   //人员岗位关系--end
	//人员工作组关系--begin
	@RequestMapping("workGroupQuery.action")
	public void  workGroupQuerySelected(HttpServletRequest request,
			HttpServletResponse response, @RequestParam("empId") String  empId) throws Exception{
		try {	
			
			// The service builds the whole response text for the employee's work groups.
			String result = employeeService.getEmpWorkGroupsJson(empId);
			response.setCharacterEncoding("UTF-8");
			response.getWriter().print(result);
		} catch (Exception e) {LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

		}
	}
	@RequestMapping("editEmpWorkGroup.action")
	@ResponseBody
	public Map<String, ? extends Object> editEmpWorkGroup(
			@RequestParam("opratedId") String opratedId,
			@RequestParam("ids") String ids,@RequestParam("mainGroupId") String mainGroupId) throws Exception {
		try {
			Employee   findEmployee    = null;
			if (StringUtils.isNotBlank(opratedId)) {
				findEmployee = employeeService.get(opratedId.trim());
				if (findEmployee == null) {
					return getModelMapError("该数据不存在，请重选择！");
				}
			}
			// A main work group id is required before any existing links are removed.
			if(StringUtils.isBlank(mainGroupId)){
				  return getModelMapError("没有主工作组，出错了！");
				
			}
			
			//---先删除相应工作组--begin
			
		    List<String> oldGroupId=empWorkGroupService.loadEmpGroupList(opratedId);
		
			for(int i=0;i<oldGroupId.size();i++)
			{
				empWorkGroupService.delete(oldGroupId.get(i));
			}
			
			//---先删除相应工作组--end-
			//再增加相应工作组---begin----
			if (StringUtils.isNotBlank(ids)) {
				// Drops the client's trailing comma, then splits the remaining ids.
				ids = ids.substring(0, ids.length() - 1);
				String[] idsArray = ids.split(",");
			
				if (idsArray.length > 0) {
					for (int i = 0; i < idsArray.length; i++) {
						
						String  groupId  =  idsArray[i];
						WorkGroup workGroup = workGroupService.get(groupId);
						
						EmpWorkGroup   empWorkGroup=new EmpWorkGroup();
						empWorkGroup.setEmployee(findEmployee);
						empWorkGroup.setWorkGroup(workGroup);
						if(!groupId.equals(mainGroupId)){
							empWorkGroup.setIsMain("0");   //不是主影响
						}else{
							empWorkGroup.setIsMain("1");   //  主影响
							// For the main group, the group's manager value is copied into the
							// employee's major field.
							findEmployee.setMajor(workGroup.getManager());   //  1,设置为主影响   2，加入人员信息表中
						}
						empWorkGroupService.save(empWorkGroup);
						
					}
				
				}
				// Unlike the organization and position handlers, the employee is saved only when
				// ids is non-blank.
				employeeService.save(findEmployee);		
			}
			
			//再增加相应工作组---end-----
			
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("更新失败，请重新操作！！！");
		}
	}
	@RequestMapping("getByTrainManageId.action")
	@ResponseBody
	public Map<String, ? extends Object> getByTrainManageId(@RequestParam Object emplyee, String trainId, Integer start,
	      Integer limit) {
	    // Here a limit of 0 also falls back to 20, which keeps start / limit from dividing by
	    // zero.
	    if (limit == null || limit == 0) {
	      limit = 20;
	    }
	    Page<Employee> page = new Page<Employee>(limit);
	    if (start != null) {
	      page.setPageNo(start / limit + 1);
	    }
	    try {

	      // The service fills the page for the given training id and filter; each result row is
	      // read below as an Object array.
	      employeeService.getByTrainManageId(page, trainId, emplyee);
	      Map<String, Object> modelMap = new HashMap<String, Object>(3);

	      List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	      for (Object obj : page.getResult()) {

	        // The cast needs every row to be an Object[] whose first six columns are, in order:
	        // user id, employee code, user name, email, mobile and employee id.
	        Object[] dt = (Object[]) obj;

	        Map<String, Object> map = new HashMap<String, Object>();
	        
	        map.put("userId", dt[0]);
	        map.put("empCode", dt[1]);
	        map.put("userName", dt[2]);
	        map.put("email", dt[3]);
	        map.put("mobile", dt[4]);
	        map.put("empId", dt[5]);
	        
	        datas.add(map);

	      }
	      modelMap.put("data", datas);

	      modelMap.put("success", true);
	      // total comes from the page's total count rather than from the number of rows on this
	      // page.
	      modelMap.put("total", page.getTotalCount());
	      return modelMap;
	    } catch (Exception e) {
	      LOGGER.error("Exception", e);
	      return getModelMapError("查询失败，请重新操作！！！");
	    }
	  }
	//人员工作组关系--end
}
