/*
 * Serves organization data over Spring MVC: a JSP view, JSON lookups, save and delete actions, a
 * family of tree endpoints, and drag-and-drop reordering of organizations. Each tree endpoint
 * copies request parameters, and sometimes session attributes, into a filter map. It passes that
 * map to OrganizationService and writes the returned string straight into the response.
 * orgTreeSort parses the drag event and picks one of three helpers that rewrite sortNo and
 * parentId values and save each changed node through the service. The @ResponseBody handlers
 * report failures as error maps, most tree endpoints set status 500, and two handlers rethrow
 * after logging.
 */
package org.rallenex.framework.core.omn.web;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils;
import org.rallenex.framework.core.omn.entity.Organization;
import org.rallenex.framework.core.omn.service.OrganizationService;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Extends EntityController, whose getMap, getModelMap and getModelMapError build the maps returned
 * by the JSON handlers. Its own fields are only injected or constant, so one instance serves every
 * request.
 */
@Controller
public class OrganizationController extends EntityController<Organization> {
	
	private static final Logger LOGGER = Logger.getLogger(OrganizationController.class);
	
	@Autowired
	private OrganizationService organizationService;
	/**
	 * Prefix joined to a view name to form the JSP path returned by organizationList_view, giving
	 * "/jsp/ext3/omn/organizations".
	 */
	private static final String ORG_PATH = "/jsp/ext3/omn/";
	/**
	 * Resolved at startup from the app bean through SpEL. deptselectFilterTree compares the
	 * session's userOrgId with it to decide whether a request without parentKey is narrowed.
	 */
	@Value("#{app.hz_bank_hd_org}")
	private String hzBankHdOrg;
	@RequestMapping("organizationView.action")
	public String organizationList_view() {
		return ORG_PATH + "organizations";
	}
	
	@RequestMapping("queryOrganizationByOrgID.action")
	@ResponseBody
	public Map<String, Object> queryOrganizationByOrgID(@RequestParam String orgId){
		Map<String, Object> data = new HashMap<String, Object>();
		try {
			// If get yields null, org.getOrgName() throws NullPointerException and control falls
			// to the catch block, so the caller sees success false.
			Organization org = organizationService.get(orgId);
			data.put("locationName", org.getOrgName());
			data.put("locationCode", org.getOrgCode());
			data.put("orgLevel", org.getOrgLevel());
			data.put("success", true);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			data.put("success", false);
			// On failure the map still carries orgLevel 3, with no name or code, so a client
			// reading orgLevel always finds a value.
			data.put("orgLevel", 3);
		}
		return data;
	}

	@RequestMapping(value = "queryOrganizationManagerList.action")
	public void organizationManagerList(HttpServletRequest request, HttpServletResponse response,@RequestParam("id") String id) throws Exception {
		try {
			// The service builds the whole response body. No character encoding is set here, so
			// the writer uses the container default.
			String result = organizationService.getMngOrgJsonStr(id);
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			// Unlike the tree endpoints, failures here are rethrown after logging, which leaves
			// the response status to Spring's exception handling.
			throw e;
		}

	}
	@RequestMapping(value = "queryOrganizationList.action")
	public void organizationList(HttpServletRequest request, HttpServletResponse response,@RequestParam("id") String id) throws Exception {
		try {
			// Same flow as organizationManagerList, but through getOrgJsonStr; errors again
			// propagate after logging.
			String result = organizationService.getOrgJsonStr(id);
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			throw e;
		}
	}
	
	
	@RequestMapping(value = "addOrEditOrganization.action")
	@ResponseBody
	public Map<String, ? extends Object> saveOrEditOrganization(@RequestParam("id") String id,@RequestParam("orgCode") String orgCode,@RequestParam("orgName") String orgName,@RequestParam("orgAcronym") String orgAcronym,@RequestParam("orgType") String orgType,@RequestParam("flag") String flag,String hrOrgId) throws Exception {
		try {
			// All fields reach the service in one map keyed by the parameter names, and addOrg's
			// returned map is sent back unchanged as the JSON body.
			Map<String, Object> dats = new HashMap<String, Object>();
			dats.put("id", id);
			dats.put("orgCode", orgCode);
			dats.put("orgName", orgName);
			dats.put("orgAcronym", orgAcronym);
			dats.put("orgType", orgType);
			dats.put("flag", flag);
			dats.put("hrOrgId", hrOrgId);
			return organizationService.addOrg(dats);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			// Any exception from addOrg becomes an error map with an ordinary response, not an
			// HTTP error status.
			return getModelMapError("操作失败！");
		}
	}
	
	@RequestMapping(value = "coreOrganizationTreelist.action")
	public void coreOranizationTreelist(HttpServletRequest request,HttpServletResponse response) {
		try {
			// Absent parameters are stored as null values, but flag is added only when present, so
			// the service sees a missing key rather than a null for it.
			HashMap filters = new HashMap();
			filters.put("parentKey", request.getParameter("parentKey"));
			filters.put("root", request.getParameter("root"));
			filters.put("level", request.getParameter("level"));
			if(request.getParameter("flag") != null){
				filters.put("flag", request.getParameter("flag"));
			}
			String result = organizationService.getCoreOrganizationTreeList(filters);
			// The encoding has to be set before getWriter is called. Set afterwards it no longer
			// affects the writer, and non-ASCII names would go out in the default charset.
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			// The error is logged and swallowed, and only the status tells the client the tree
			// failed.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	@RequestMapping(value = "hrOrganizationTreelist.action")
	public void hrOranizationTreelist(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HashMap filters = new HashMap();
			filters.put("parentKey", request.getParameter("parentKey"));
			filters.put("root", request.getParameter("root"));
			filters.put("level", request.getParameter("level"));
			if(request.getParameter("flag") != null){
				filters.put("flag", request.getParameter("flag"));
			}
			// Builds the same filter map as coreOranizationTreelist; only the service method
			// differs from the checkbox variant below.
			String result = organizationService.getHrOrganizationTreeListNochenk(filters);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	//加载有多选框的机构树
		@RequestMapping(value = "hrOrganizationTreelistCheck.action")
		public void hrOranizationTreelistCheck(HttpServletRequest request,
				HttpServletResponse response) {
			try {
				HashMap filters = new HashMap();
				filters.put("parentKey", request.getParameter("parentKey"));
				filters.put("root", request.getParameter("root"));
				filters.put("level", request.getParameter("level"));
				if(request.getParameter("flag") != null){
					filters.put("flag", request.getParameter("flag"));
				}
				// Checkbox variant of hrOranizationTreelist: identical filters, routed to
				// getHrOrganizationTreeListHavechenk.
				String result = organizationService.getHrOrganizationTreeListHavechenk(filters);
				response.setCharacterEncoding("utf-8");
				response.getWriter().write(result);
			} catch (Exception e) {
				LOGGER.error("Exception",e);
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
	}
	
	
	@RequestMapping(value = "deptselectTree.action")
	public void deptselectTree(String parentKey,HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HashMap<String, String> filters = new HashMap<String, String>();
			// parentKey is bound from the request parameter of that name without @RequestParam, so
			// it is null when absent rather than rejected. hasCheck is passed through unchanged.
			filters.put("parentKey", parentKey);
			filters.put("hasCheck", request.getParameter("hasCheck"));
			String result = organizationService.getDeptTreelist(filters);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/***
	 * 加载总行部门机构树
	 */
	@RequestMapping(value = "headOrgdeptselectTree.action")
	public void headOrgdeptselectTree(String parentKey,HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HashMap<String, String> filters = new HashMap<String, String>();
			filters.put("parentKey", parentKey);
			// Only parentKey is passed; this tree takes no hasCheck option.
			String result = organizationService.getHeadOrgDeptTreelist(filters);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	@RequestMapping(value = "deptselectFilterTree.action")
	public void deptselectFilterTree(String parentKey,HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HashMap<String, String> filters = new HashMap<String, String>();
			// Needs userOrgId in the session. If it is absent, toString throws
			// NullPointerException and the request ends with status 500.
			String userOrgId = request.getSession().getAttribute("userOrgId")
					.toString();
			//先判断当前登录用户是否总行 则能查询全部机构,若不是则只能查询所属分行下的机构集合
			if (parentKey == null && !userOrgId.equals(hzBankHdOrg) ) {
				parentKey = request.getSession().getAttribute("userOrgId")
						.toString();
			}
			filters.put("parentKey", parentKey); 
			filters.put("hasCheck", request.getParameter("hasCheck"));
			String result = organizationService.getDeptTreelist(filters);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	@RequestMapping(value = "locationtreelist.action")
	public void locationtreelist(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// Besides the common keys, this map carries id and orgType for getLocationTreelist;
			// flag is again added only when present.
			HashMap filters = new HashMap();
			filters.put("parentKey", request.getParameter("parentKey"));
			filters.put("root", request.getParameter("root"));
			filters.put("level", request.getParameter("level"));
			filters.put("orgType", request.getParameter("orgType"));
			filters.put("id", request.getParameter("id"));
			filters.put("orgType", request.getParameter("orgType"));
			if(request.getParameter("flag") != null){
				filters.put("flag", request.getParameter("flag"));
			}
			String result = organizationService.getLocationTreelist(filters);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	@RequestMapping(value = "locationtreelistGetleveDep.action")
	public void locationtreelistGetleveDep(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// Reads no request parameters, so the service alone decides which tree is returned.
			String result = organizationService.locationtreelistGetleveDep();
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	//加载有钩选框的机构树
	@RequestMapping("locationGetlevelDepCheck.action")
	public void locationtreelistCheckGetleveDep(HttpServletRequest request,HttpServletResponse response) {
		try {
			// Checkbox variant of locationtreelistGetleveDep, also taking no parameters.
			String result = organizationService.locationtreelistCheckGetleveDep();
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/*
	 * 选择机构的下拉框
	 */
	@RequestMapping(value = "orgTreeFilterByUser.action")
	public void orgTreeFilterByUser(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			Map<String, String> filters = new HashMap<String, String>();
			// orgId is a fixed literal here, unlike the session userOrgId used by
			// orgTreeFilterByUserHasCheck, so this result does not depend on who is logged in.
			filters.put("orgId", "00000000000000000000000000000086");
			filters.put("parentKey", request.getParameter("parentKey"));
			filters.put("orgLevel", request.getParameter("orgLevel"));
			String result = organizationService.filterOrgByUserBl(filters);

			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	/**
	 * 根据当前登陆用户选择机构(有单选按钮)的集合
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="orgTreeFilterByUserHasCheck.action")
	public void orgTreeFilterByUserHasCheck(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			Map<String, String> filters = new HashMap<String, String>();
			// Depends on userOrgId being in the session; without it the handler responds with
			// status 500.
			filters.put("orgId", request.getSession().getAttribute("userOrgId").toString());
			filters.put("parentKey", request.getParameter("parentKey"));
			filters.put("orgLevel", request.getParameter("orgLevel"));
			String result = organizationService.filterOrgByUserBlHasCheck(filters);

			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	
	
	/**
	 * 加载带勾选框的机构树
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "locationcheckedtreelist.action" )
	public void locationcheckedtreelist(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// localLevel, levelFull and kiDefLocalKeys are passed as raw strings; any parsing
			// happens in the service.
			HashMap filters = new HashMap();
			filters.put("parentKey", request.getParameter("parentKey"));
			filters.put("localLevel",request.getParameter("localLevel"));
			filters.put("levelFull", request.getParameter("levelFull"));
			filters.put("kiDefLocalKeys", request.getParameter("kiDefLocalKeys"));
			filters.put("root", request.getParameter("root"));
			String result = organizationService.getLocationCheckedTreelist(filters);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/**
	 * 加载不带勾选框的机构树
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "locationNoCheckedTreelist.action" )
	public void locationNoCheckedTreelist(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// Same filters as locationcheckedtreelist, routed to getLocationNoCheckedTreelist.
			HashMap filters = new HashMap();
			filters.put("parentKey", request.getParameter("parentKey"));
			filters.put("localLevel",request.getParameter("localLevel"));
			filters.put("levelFull", request.getParameter("levelFull"));
			filters.put("kiDefLocalKeys", request.getParameter("kiDefLocalKeys"));
			filters.put("root", request.getParameter("root"));
			String result = organizationService.getLocationNoCheckedTreelist(filters);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	/*
	 * 过滤当前用户所管理的分行机构下树
	 */
	@RequestMapping(value = "orgFilterBraTreeList.action")
	public void orgFilterBraTreeList(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HashMap<String, String> filters = new HashMap<String, String>();
			filters.put("parentKey", request.getParameter("parentKey"));
			filters.put("ef", request.getParameter("ef"));// 区分条边树
			filters.put("uorg", request.getParameter("uorg"));//区分只到支行的机构树
			// All four session attributes must be present because each is converted with toString.
			// Any missing one throws NullPointerException and yields status 500. The role flags
			// reach the service only in their string form.
			filters.put("userOrgId", request.getSession().getAttribute(
					"userOrgId").toString());// 当前用户所管机构
			filters.put("isLawRole", request.getSession().getAttribute(
					"isLawRole").toString());// 是否法律事务角色
			filters.put("isRuleHdRole", request.getSession().getAttribute(
					"isRuleHdRole").toString());// 是否规辩总行角色
			filters.put("isRule2LRole",request.getSession().getAttribute(
					"isRule2LRole").toString());
			String result = organizationService.getOrgFilterBranchList(filters);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	
	
	/**
	 * The request parameter is named parentId, but it identifies the organization being deleted.
	 */
	@RequestMapping("delOrganization.action")
	@ResponseBody
	public Map<String, ? extends Object> delOrganization(
			@RequestParam("parentId") String id) throws Exception {
		try {
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			// Looked up first so that an unknown id returns a readable error map instead of
			// reaching the deletes.
			Organization findOrganization = organizationService.get(id.trim());
			if (findOrganization == null) {
				return getModelMapError("该数据不存在，请重选择！");
			}
			// Descendants are removed before the node itself. Trimming each time keeps the lookup
			// and both deletes on the same key.
			deleteChildOrgs(id.trim());
			organizationService.delete(id.trim());
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return this.getModelMapError("删除失败，请重新操作！");
		}

	}
	
	
	@RequestMapping(value = "orgTreeSort.action")
	@ResponseBody
	public Map<String, ? extends Object> orgTreeSort(
			@RequestParam String nodeParentId,
			@RequestParam String targetNodeParentId,
			@RequestParam String dropNodeUuid,
			@RequestParam String getDropNodeSno,
			@RequestParam String targetNodeUuid,
			@RequestParam String getTargetNodeSno, @RequestParam String point)
			throws Exception {
		try {
			boolean isSortSc = false;
			// Sort numbers arrive as strings; a non-numeric value throws NumberFormatException,
			// which is caught below and reported as a sort failure.
			int dropNodeSno = Integer.valueOf(getDropNodeSno);
			int targetNodeSno = Integer.valueOf(getTargetNodeSno);
			/*
			 * 不发生父节点改变的内部拖动
			 */
			if (nodeParentId.equals(targetNodeParentId)
					&& !point.trim().equals("append")) {
				isSortSc = updateInnerNodeSort(nodeParentId,
						targetNodeParentId, dropNodeUuid, dropNodeSno,
						targetNodeUuid, targetNodeSno, point);
			}
			// 父节点改变的外部拖动(机构点拖动发生父节点改变)
			if (!nodeParentId.equals(targetNodeParentId)
					&& !point.trim().equals("append")) {
				isSortSc = updateOuterNodeSort(nodeParentId,
						targetNodeParentId, dropNodeUuid, dropNodeSno,
						targetNodeUuid, targetNodeSno, point);
			}
			// An append makes the dropped node the last child of the target node, through the
			// four-argument overload.
			if (point.trim().equals("append")) {
				isSortSc = updateOuterNodeSort(nodeParentId, dropNodeUuid,
						targetNodeUuid, dropNodeSno);
			}
			// getMap() supplies the success response; every failing helper returns false and is
			// reported with the same message.
			if (isSortSc) {
				return getMap();
			} else {
				return getModelMapError("排序失败！");
			}

		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return getModelMapError("排序失败！");
		}
	}

	
	/*
	 * 机构移动排序相关
	 */
	// 不改变父节点时的排序
	@SuppressWarnings("unused")
	public  boolean updateInnerNodeSort(String dropNodeParentId,
			String targetNodeParentId, String dropNodeId, int dropNodeSno,
			String targetNodeId, int targetNodeSno, String point) {
		try {
			// Any point other than "above" or "below" leaves the flag false and is treated like
			// "below".
			boolean isUpOrDownOprate = false;
			if (point.trim().equals("above")) {
				isUpOrDownOprate = true;
			} else if (point.trim().equals("below")) {
				isUpOrDownOprate = false;
			}
			// Which nodes come back is decided by loadDataForSort from the two parents and sort
			// numbers. Each node this loop changes is saved on its own.
			List<Organization> findNodeList = organizationService
					.loadDataForSort(dropNodeParentId, targetNodeParentId,
							dropNodeSno, targetNodeSno);
			if (findNodeList != null && findNodeList.size() > 0) {
				// Moving up. Say the node is dropped from 5 onto a target at 2. With "above" the
				// node takes 2 and every other loaded node moves up by one, the target going to 3.
				// With "below" the node takes 3 and the target keeps 2.
				if (dropNodeSno > targetNodeSno) {
					for (int i = 0; i < findNodeList.size(); i++) {
						Organization duty = findNodeList.get(i);

						String dropId = duty.getId();

						if (isUpOrDownOprate == false
								&& dropId.equals(dropNodeId) == true) {
							duty.setSortNo(targetNodeSno + 1);
						} else if (isUpOrDownOprate == true
								&& dropId.equals(dropNodeId) == true) {
							duty.setSortNo(targetNodeSno);
						} else if (isUpOrDownOprate == true
								|| dropId.equals(targetNodeId) != true) {
							int oldSno = duty.getSortNo();
							duty.setSortNo(oldSno + 1);
						}
						organizationService.save(duty);
					}
				} else {
					// Moving down. Say the node goes from 2 to a target at 5 with "below". It
					// takes 5 and the other nodes drop by one, the target becoming 4. With "above"
					// it takes 4.
					for (Organization getNode : findNodeList) {
						if (getNode.getId().equals(dropNodeId)
								&& isUpOrDownOprate == true) {
							getNode.setSortNo(targetNodeSno - 1);
						} else if (getNode.getId().equals(dropNodeId)
								&& isUpOrDownOprate == false) {
							getNode.setSortNo(targetNodeSno);
						} else if (getNode.getId().equals(targetNodeId)
								&& isUpOrDownOprate == true) {
							// Returning here ends the loop at the target, so any nodes listed
							// after it are neither renumbered nor saved.
							return true;
						} else {
							int oldSno = getNode.getSortNo();
							getNode.setSortNo(oldSno - 1);
						}
						organizationService.save(getNode);
					}
				}
			}
			return true;
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			return false;
		}
	}

	// 将节点追加为目标节点的子节点
	public boolean updateOuterNodeSort(String dropNodeParentId,
			String dropNodeId, String targetNodeId, int dropNodeSno) {
		try {
			Organization dropNode = organizationService.get(dropNodeId);
			// If getMaxSortNo returns null, unboxing in displayOrder + 1 throws
			// NullPointerException, and the method returns false.
			Integer displayOrder = organizationService.getMaxSortNo(targetNodeId);

			// The moved node is saved under its new parent first. Each node loadAppendSort returns
			// for the old parent and old number is then decremented; nodes numbered 4 and 5 become
			// 3 and 4.
			dropNode.setParentId(targetNodeId);
			dropNode.setSortNo(displayOrder + 1);
			organizationService.save(dropNode);
			List<Organization> findNodeList = organizationService.loadAppendSort(dropNodeParentId, dropNodeSno);
			for (int i = 0; i < findNodeList.size(); i++) {
				Organization duty = findNodeList.get(i);
				int oldSno = duty.getSortNo();
				duty.setSortNo(oldSno - 1);
				organizationService.save(duty);
			}
			return true;

		} catch (Exception e) {
			 LOGGER.error("Exception",e);
			return false;
		}

	}

	// 改变父节点时的排序
	@SuppressWarnings("unused")
	public boolean updateOuterNodeSort(String dropNodeParentId,
			String targetNodeParentId, String dropNodeId, int dropNodeSno,
			String targetNodeId, int targetNodeSno, String point) {
		try {
			int i = 0;
			Organization dropNode = organizationService.get(dropNodeId);
			// "above" gives the node the target's own number. Any other point gives target plus
			// one and starts i at 1, so the loop below skips the first entry of the target list.
			if (point.trim().equals("above")) {

				dropNode.setSortNo(targetNodeSno);
			} else {
				dropNode.setSortNo(targetNodeSno + 1);
				i = 1;
			}
			dropNode.setParentId(targetNodeParentId);

			// The moved node is saved before the sibling lists are loaded, so those queries
			// already see its new parent and number.
			organizationService.save(dropNode);
			List<Organization> findTarList = null;
			List<Organization> findDropList = null;

			// orgTreeSort calls this overload only when the parents differ. The else branch runs
			// only when it is called directly with equal parents.
			if (!dropNodeParentId.equals(targetNodeParentId)) {
				findTarList = organizationService.loadOuterSort(targetNodeParentId, dropNodeId, targetNodeSno);
				findDropList = organizationService.loadAppendSort(dropNodeParentId, dropNodeSno);
			} else {
				findTarList = organizationService.loadDataForSort(dropNodeParentId, targetNodeParentId,
								dropNodeSno, targetNodeSno);
			}
			// Each target-side entry from index i moves down one place. For a "below" drop onto a
			// target at 3, the node takes 4, the first entry is skipped and the rest gain one.
			for (; i < findTarList.size(); i++) {
				Organization duty = findTarList.get(i);
				int oldSno = duty.getSortNo();
				duty.setSortNo(oldSno + 1);
				organizationService.save(duty);
			}
			// Only in the cross-parent case: the old parent's later siblings shift up by one to
			// close the gap left behind.
			if (findDropList != null && findDropList.size() > 0) {
				for (int j = 0; j < findDropList.size(); j++) {
					Organization duty = findDropList.get(j);
					int oldSno = duty.getSortNo();
					duty.setSortNo(oldSno - 1);
					organizationService.save(duty);
				}
			}
			return true;
		} catch (Exception e) {
			 LOGGER.error("Exception",e);
			return false;
		}

	}
	
	/**
	 * 根据当前登陆用户信息来获得其所在机构
	 */
	@RequestMapping(value = "getOrgByUserId.action")
	@ResponseBody
	public Map<String, ? extends Object> getOrgByUserId() {
		try {
			// The current user comes from the Spring Security context, not from a request
			// parameter.
			String userId = SpringSecurityUtils.getCurrentUserId();
			Organization ogzn = organizationService.getOrgByUseId(userId);
			// A lookup failure is reported with getMap and a message instead of getModelMapError,
			// so the error map's shape may differ from the other handlers.
			return this.getModelMap(ogzn);
		} catch (Exception e) {
			 LOGGER.error("Exception",e);
			return this.getMap("在查询当前用户的所属机构过程中出现错误");
		}

	}
	@RequestMapping(value = "getOrganizationById.action")
	@ResponseBody
	public Map<String, ? extends Object> getOrganizationById(
			@RequestParam String orgId) {
		try {
			Organization ogaz = organizationService.get(orgId);
			return this.getModelMap(ogaz);
		} catch (Exception e) {
			 LOGGER.error("Exception",e);
			return this.getMap("在查询机构过程中出现错误");
		}
	}

	@RequestMapping(value = "getDeptByOrgId.action")
	@ResponseBody
	public void getDeptByOrgId(HttpServletRequest request,   HttpServletResponse response,@RequestParam String orgId){
		try {
			// hasCheck is optional and reaches the service as null when absent; orgId is required.
			String hasCheck= request.getParameter("hasCheck");
			String result= organizationService.getDeptByOrgId(orgId,hasCheck);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	@RequestMapping(value = "getDeptByOrgIdAndDepteCode.action")
	@ResponseBody
	public void getDeptByOrgIdAndDepteCode(HttpServletResponse response,HttpServletRequest request) {
		try {
			// Same keys as locationtreelist plus orgCode, routed to getDeptByOrgIdAndDepteCode.
			HashMap filters = new HashMap();
			filters.put("parentKey", request.getParameter("parentKey"));
			filters.put("root", request.getParameter("root"));
			filters.put("level", request.getParameter("level"));
			filters.put("orgType", request.getParameter("orgType"));
			filters.put("orgCode", request.getParameter("orgCode"));
			filters.put("id", request.getParameter("id"));
			filters.put("orgType", request.getParameter("orgType"));
			if(request.getParameter("flag") != null){
				filters.put("flag", request.getParameter("flag"));
			}
			String result= organizationService.getDeptByOrgIdAndDepteCode(filters);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/**
	 * 根据机构id获取该机构下的部门
	 */
	@RequestMapping(value = "deparentment_list.action")
	@ResponseBody
	public Map<String, ? extends Object> getYouyinList(@RequestParam String id,HttpServletRequest request) throws Exception {
		try {
			System.out.println("================----------------"+id);
			// The organization list goes back through getMap; any failure becomes an error map.
			List<Organization> orglist = organizationService.getOrgList(id);
			return this.getMap(orglist);
		} catch (Exception e) {
			 LOGGER.error("Exception",e);
			return this.getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * 部门树 总行分行查询
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "departmentTreelist.action")
	public void departmentTreelist(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HashMap filters = new HashMap();
			filters.put("parentKey", request.getParameter("parentKey"));
			filters.put("root", request.getParameter("root"));
			// Only parentKey and root are passed for the department tree.
			String result = organizationService.departmentTreelist(filters);
			System.out.println(result);
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	
	/**
	 * Depth-first recursion: each child's subtree is removed before the child itself, so a node is
	 * deleted only after all of its descendants. Recursion depth grows with tree depth.
	 */
	private void deleteChildOrgs(String parentId) {
		for (Organization child : organizationService.getOrgInfoList(parentId)) {
			deleteChildOrgs(child.getId());
			organizationService.delete(child.getId());
		}
	}
}
