/*
 * Handles the work group screens over Spring MVC: a page view, JSON trees of organizations and of
 * work groups, a detail tab list, a record view, save and delete. Every read and write goes
 * through the injected WorkGroupService. The detail tab points the client at workGroup_view.action
 * for the group's record. Deletion removes the group's subtree depth-first before it removes the
 * group itself.
 */
package org.rallenex.framework.core.omn.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils;
import org.rallenex.framework.core.omn.entity.WorkGroup;
import org.rallenex.framework.core.omn.service.WorkGroupService;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.util.DateUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @function 工作组操作类
 */
@Controller
public class WorkGroupController extends EntityController<WorkGroup> {
	private final static Logger LOGGER = Logger.getLogger(WorkGroupController.class);

	private final static String PATH = "/jsp/ext3/omn/";
	@Autowired
	private WorkGroupService workGroupService;

	@RequestMapping(value = "workGroup_list_view.action")
	public String workGroupListView() {
		// Returns a JSP view name under PATH rather than a response body.
		return PATH + "workGroup";
	}

	/**
	 *
	 * @Title organizationTreeQuery 工作组相关的组织结构查询
	 * @Description:
	 * @param parentId
	 * @param request
	 * @param response
	 * @throws Exception
	 *
	 */
	@RequestMapping(value = "organization_tree_list.action")
	public void organizationTreeQuery(@RequestParam("parentId") String parentId, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// A failure is logged and answered with a server error status.
		try {
			String result = workGroupService.getOrganizationTreeJsonStr(parentId);
			// toString on a String gives back the same text; a null result throws and is answered
			// with the 500 status.
			response.getWriter().write(result.toString());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 *
	 * @Title workGroupDetailTabs
	 * @Description: 基本信息标签式导航查询
	 * @param ID
	 *            工作组id
	 * @return
	 * @throws Exception
	 *
	 */
	@RequestMapping(value = "workGroup_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> workGroupDetailTabs(@RequestParam String ID) throws Exception {
		try {
			// A single active tab is built, carrying the group id and the view action that loads
			// the group's details.
			List<TEntityReferTab> list = new ArrayList<TEntityReferTab>();
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("工作组明细信息");
			tab.setUrl("workGroup_view.action");
			list.add(tab);
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 *
	 * @Title resourcesGroupList 组定义表查询
	 * @Description:
	 * @param request
	 * @param response
	 * @param parentId
	 * @param orgId
	 * @throws Exception
	 *
	 */
	@RequestMapping(value = "workGroup_ColumnTree.action")
	public void resourcesGroupList(HttpServletRequest request, HttpServletResponse response,
			@RequestParam("parentId") String parentId, @RequestParam("orgId") String orgId) throws Exception {
		try {
			// Both the parent id and the organization id go to the service, and its JSON is
			// written unchanged.
			String result = workGroupService.getWorkGroupJsonStr(parentId, orgId);
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 *
	 * @Title workGroupDelete 删除工作组
	 * @Description:
	 * @param id
	 * @return
	 * @throws Exception
	 *
	 */
	@RequestMapping(value = "workGroup_delete.action")
	@ResponseBody
	public Map<String, ? extends Object> workGroupDelete(@RequestParam("parentId") String id) throws Exception {

		try {
			// The parameter named parentId holds the id of the group to delete.
			WorkGroup findWorkGROUP = workGroupService.get(id.trim());
			if (findWorkGROUP == null) {
				return getModelMapError("该数据不存在，请重选择！");
			}

			// The group's subtree is deleted before the group itself.
			deleteChildGroups(id.trim());
			workGroupService.delete(id.trim());
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在删除工作组过程中出现错误.");
		}
	}

	/**
	 *
	 * @Title workGroupView
	 * @Description:工作组查看详细信息
	 * @param id
	 * @return
	 * @throws Exception
	 *
	 */
	@RequestMapping(value = "workGroup_view.action")
	@ResponseBody
	public Map<String, ? extends Object> workGroupView(@RequestParam("id") String id) throws Exception {
		Map<String, Object> modelMap = new HashMap<String, Object>();
		try {
			// 获取工作组信息
			WorkGroup workGroup = workGroupService.get(id);
			// A missing group still returns success true, with null data.
			modelMap.put("data", workGroup);

			// ---返回值
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 *
	 * @Title workGroupSave 输入数据保存
	 * @Description:
	 * @param data
	 * @param parentGroupId
	 * @param orgId
	 * @return
	 * @throws Exception
	 *
	 */
	@RequestMapping(value = "workGroup_save.action")
	@ResponseBody
	public Map<String, ? extends Object> workGroupSave(WorkGroup data, String parentGroupId, String orgId)
			throws Exception {
		try {
			// This uses isEmpty, not isBlank, so an id made only of spaces takes the update path.
			if (StringUtils.isEmpty(data.getId())) {
				// A null group name or manager throws here and ends in the generic save error.
				String groupName = data.getGroupName().trim();
				String manager = data.getManager().trim();
				data.setId(null);
				data.setGroupName(groupName);
				data.setManager(manager);
				// Parent and organization come from separate parameters only for new groups; on
				// update they come from whatever the request bound into data.
				data.setParentId(parentGroupId.trim());
				data.setOrgId(orgId.trim());
			}
			// 获取系统时间
			String currDateStr = DateUtil.getDate("yyyy-MM-dd HH:mm:ss");
			// Update date and user are set on every save, whether the group is new or existing.
			data.setUpdateDate(currDateStr);
			data.setUpdator(SpringSecurityUtils.getCurrentUserId());
			workGroupService.save(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在保存工作组过程中出现错误.");
		}
	}

	private void deleteChildGroups(String parentId) {
		// Same depth-first order as the position deletion: grandchildren go before children, and
		// the caller deletes the group itself last.
		for (WorkGroup child : workGroupService.getSubList(parentId)) {
			deleteChildGroups(child.getId());
			workGroupService.delete(child.getId());
		}
	}
}
