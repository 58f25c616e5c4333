/*
 * Spring MVC controller for the business organization tree. It serves the list page, writes the
 * tree JSON for a node, and handles save, delete and drag-and-drop reordering. Each node carries a
 * parent id, a sort number among its siblings, a level, a leaf flag and a child count. Save and
 * delete keep the parent's leaf flag and count in step, while the sort helpers shift sibling sort
 * numbers so a moved node lands at its drop position. Handlers that return maps catch every
 * exception, log it and answer with an error map.
 */
package org.rallenex.framework.core.omn.web;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.omn.entity.BusiOrg;
import org.rallenex.framework.core.omn.service.BusiOrgService;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class BusiOrgController extends EntityController<BusiOrg> {
	private static final Logger LOGGER = Logger
			.getLogger(BusiOrgController.class);
	/**
	 * View prefix, so busiOrg_list_view.action resolves to /jsp/ext3/omn/busiOrg.
	 */
	private static final String PATH = "/jsp/ext3/omn/";
	@Autowired
	private BusiOrgService busiOrgService;

	@RequestMapping("busiOrg_list_view.action")
	public String busiOrgListView() {
		return PATH + "busiOrg";
	}

	@RequestMapping("queryBusiOrgList.action")
	public void queryBusiOrgList(HttpServletRequest request,
			HttpServletResponse response, @RequestParam("id") String id,
			@RequestParam("orgId") String orgId) throws Exception {
		// Failures are logged and rethrown, so the client gets an error rather than an empty body.
		try {
			// 业务组织的父机构编号
			String result = busiOrgService.getBusiOrgJsonStr(id, orgId);
			// The JSON string from the service is written as-is, and no content type or encoding
			// is set here.
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			throw e;
		}
	}

	/**
	 * Form fields bind onto a BusiOrg, and busiOrgParentId and orgId are read only on the insert
	 * path.
	 */
	@RequestMapping("busiOrg_save.action")
	@ResponseBody
	public Map<String, ? extends Object> busiOrgSave(BusiOrg data,
			String busiOrgParentId, String orgId) throws Exception {
		try {
			String orgCode = data.getOrgCode();
			// A blank id means insert. A true result from isExitCodeValidate rejects the code
			// before anything is written.
			if (StringUtils.isBlank(data.getId())) { // insert
				if (busiOrgService.isExitCodeValidate(orgCode)) {
					return getModelMapError(new StringBuilder("代码：").append(orgCode).append(" 已存在，请重新输入！").toString());
				}
				data.setId(null);
				data.setIsLeaf("1");
				Integer maxSortNo = busiOrgService.getMaxSortNo(busiOrgParentId);
				// The new node goes last among its siblings: if the highest sort number under the
				// parent is 4, it gets 5.
				data.setSortNo(maxSortNo + 1);
				data.setOrgId(orgId);
				// Level 1 stands for a root. Below, a child gets its parent's level plus one, so
				// under a level-2 parent it becomes 3.
				data.setOrgLevel(1);
				if (StringUtils.isNotBlank(busiOrgParentId)) {
					BusiOrg findBusiOrg = busiOrgService.get(busiOrgParentId
							.trim());
					data.setParentId(busiOrgParentId);
					data.setOrgLevel(findBusiOrg.getOrgLevel() + 1);
					// The parent is marked non-leaf and its child count grows by one, and it is
					// saved before the new node.
					findBusiOrg.setIsLeaf("0");
					findBusiOrg.setSubCount(findBusiOrg.getSubCount() + 1);
					busiOrgService.save(findBusiOrg);
				}
				busiOrgService.save(data);
			} else { // update
				// On update only the code and name are copied onto the stored record. Parent, sort
				// number, level and leaf flag stay as stored.
				BusiOrg findBusiOrg = busiOrgService.get(data.getId().trim());
				if (findBusiOrg == null) {
					return getModelMapError("该数据不存在，请重选择！");
				}
				if (!findBusiOrg.getOrgCode().equals(orgCode)) {   // 在比较代码时，只要与自己原来不一样就需要比较是否存在相同的代码 
					if (busiOrgService.isExitCodeValidate(orgCode)) {
						return getModelMapError(new StringBuilder("代码：").append(orgCode).append(" 已存在，请重新输入！").toString());
					}
				}
				// 业务机构代码与业务机构名称更新
				findBusiOrg.setOrgCode(data.getOrgCode());
				findBusiOrg.setOrgName(data.getOrgName());
				busiOrgService.save(findBusiOrg);
			}
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在保存业务机构过程中出现错误.");
		}
	}

	@RequestMapping("delBusiOrg.action")
	@ResponseBody
	public Map<String, ? extends Object> delDuty(
			@RequestParam("parentId") String id) throws Exception {
		try {
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			// The request parameter named parentId holds the id of the node to delete, and it is
			// trimmed for every lookup and delete.
			BusiOrg findBusiOrg = busiOrgService.get(id.trim());
			if (findBusiOrg == null) {
				return getModelMapError("该数据不存在，请重选择！");
			}
			// The node's subtree is deleted before the node itself.
			deleteChildBusiOrgs(id.trim());
			busiOrgService.delete(id.trim());
			// The parent's count is taken anew, as moves in the tree do not keep it.
			if (StringUtils.isNotBlank(findBusiOrg.getParentId())) {
				BusiOrg parentBusiOrg = busiOrgService.get(findBusiOrg
						.getParentId().trim());
				if (parentBusiOrg != null) {
					// The count is taken after the delete, so removing the last child leaves
					// subCount 0 and isLeaf "1".
					int subCount = busiOrgService.getSubList(parentBusiOrg.getId()).size();
					parentBusiOrg.setSubCount(subCount);
					parentBusiOrg.setIsLeaf(subCount > 0 ? "0" : "1");
					busiOrgService.save(parentBusiOrg);
				}
			}
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("删除失败，请重新操作！");
		}
	}

	/**
	 * 机构树排序
	 * 
	 * @param nodeParentId
	 * @param targetNodeParentId
	 * @param dropNodeUuid
	 * @param getDropNodeSno
	 * @param targetNodeUuid
	 * @param getTargetNodeSno
	 * @param point
	 * @return Map<String, ? extends Object>
	 * @throws Exception
	 */
	@RequestMapping("busiOrgTreeSort.action")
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
			// Sort numbers arrive as strings. A non-numeric value throws here and ends in the
			// sort-failure error map.
			int dropNodeSno = Integer.valueOf(getDropNodeSno);
			int targetNodeSno = Integer.valueOf(getTargetNodeSno);
			// There are three cases. A non-append point under the same parent goes to
			// updateInnerNodeSort. A non-append point under a different parent goes to the
			// seven-argument updateOuterNodeSort. Append goes to the four-argument overload, which
			// makes the dropped node a child of the target.
			if (nodeParentId.equals(targetNodeParentId)
					&& !point.trim().equals("append")) { // 添加到同一结点下面
				isSortSc = updateInnerNodeSort(nodeParentId,
						targetNodeParentId, dropNodeUuid, dropNodeSno,
						targetNodeUuid, targetNodeSno, point);
			}
			if (!nodeParentId.equals(targetNodeParentId)
					&& !point.trim().equals("append")) {
				isSortSc = updateOuterNodeSort(nodeParentId,
						targetNodeParentId, dropNodeUuid, dropNodeSno,
						targetNodeUuid, targetNodeSno, point);
			}
			if (point.trim().equals("append")) {
				isSortSc = updateOuterNodeSort(nodeParentId, dropNodeUuid,
						targetNodeUuid, dropNodeSno);
			}
			// Exactly one branch above always runs, and each helper returns false only when it
			// caught an exception.
			if (isSortSc) {
				return getMap();
			} else {
				return getModelMapError("排序失败！");
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("排序失败！");
		}
	}

	/**
	 * 更新同一节点中节点的位置
	 * 
	 * @param dropNodeParentId
	 * @param targetNodeParentId
	 * @param dropNodeId
	 * @param dropNodeSno
	 * @param targetNodeId
	 * @param targetNodeSno
	 * @param point
	 * @return boolean
	 */
	public boolean updateInnerNodeSort(String dropNodeParentId,
			String targetNodeParentId, String dropNodeId, int dropNodeSno,
			String targetNodeId, int targetNodeSno, String point) {
		try {
			boolean isUpOrDownOprate = false;
			// "above" sets the flag, while "below" or any other value leaves it false.
			if (point.trim().equals("above")) {
				isUpOrDownOprate = true;
			} else if (point.trim().equals("below")) {
				isUpOrDownOprate = false;
			}
			List<BusiOrg> findNodeList = busiOrgService.loadDataForSort(
					dropNodeParentId, targetNodeParentId, dropNodeSno,
					targetNodeSno);
			if (findNodeList != null && findNodeList.size() > 0) {
				// Upward move, for example with drop 5 and target 2. With above, the drop node
				// gets 2 and every other listed node, the target included, gains one, so the
				// target goes from 2 to 3. With below, the drop node gets 3 and the target keeps
				// 2.
				if (dropNodeSno > targetNodeSno) { // 向上(通过删除的排序号大于点放置的排序号得出)
					for (int i = 0; i < findNodeList.size(); i++) {
						BusiOrg busiOrg = findNodeList.get(i);
						String dropId = busiOrg.getId();
						if (!isUpOrDownOprate && dropId.equals(dropNodeId)) {
							busiOrg.setSortNo((targetNodeSno + 1));
						} else if (isUpOrDownOprate
								&& dropId.equals(dropNodeId)) {
							busiOrg.setSortNo(targetNodeSno);
						} else if (isUpOrDownOprate
								|| !dropId.equals(targetNodeId)) {
							int oldSno = busiOrg.getSortNo();
							busiOrg.setSortNo((oldSno + 1));
						}
						busiOrgService.save(busiOrg);
					}
				} else { // 向下(通过删除排序号小于点放置排序号得出)
					for (BusiOrg getNode : findNodeList) {
						if (getNode.getId().equals(dropNodeId)
								&& isUpOrDownOprate) {
							getNode.setSortNo((targetNodeSno - 1));
						} else if (getNode.getId().equals(dropNodeId)
								&& !isUpOrDownOprate) {
							getNode.setSortNo(targetNodeSno);
						} else if (getNode.getId().equals(targetNodeId)
								&& isUpOrDownOprate) {
							break;
						} else {
							int oldSno = getNode.getSortNo();
							getNode.setSortNo((oldSno - 1));
						}
						busiOrgService.save(getNode);
					}
				}
				// Success is reported whether or not loadDataForSort found any nodes.
				return true;
			} else {
				return true;
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return false;
		}
	}

	/**
	 * Append the dropped node as a child of the target node
	 * 
	 * @param dropNodeParentId
	 * @param dropNodeId
	 * @param targetNodeId
	 * @param dropNodeSno
	 * @return boolean
	 */
	public boolean updateOuterNodeSort(String dropNodeParentId,
			String dropNodeId, String targetNodeId, int dropNodeSno) {
		try {
			BusiOrg dropNode = busiOrgService.get(dropNodeId);
			// The node goes after the target's current last child, so children at 1 to 3 make it
			// 4. Only its parent id and sort number change; level, leaf flags and child counts
			// stay as stored.
			Integer displayOrder = busiOrgService.getMaxSortNo(targetNodeId);
			dropNode.setParentId(targetNodeId);
			dropNode.setSortNo(displayOrder + 1); // 添加到父节点下最后的位置
			busiOrgService.save(dropNode);
			// Each node that loadAppendSort returns for the old parent and old sort number drops
			// by one, for example 4 becomes 3.
			List<BusiOrg> findNodeList = busiOrgService.loadAppendSort(
					dropNodeParentId, dropNodeSno);
			for (int i = 0; i < findNodeList.size(); i++) {
				BusiOrg busiOrg = findNodeList.get(i);
				int oldSno = busiOrg.getSortNo();
				busiOrg.setSortNo((oldSno - 1));
				busiOrgService.save(busiOrg);
			}
			return true;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return false;
		}
	}

	/**
	 * Move the node next to a node under another parent (In the point position)
	 * 
	 * @param dropNodeParentId
	 * @param targetNodeParentId
	 * @param dropNodeId
	 * @param dropNodeSno
	 * @param targetNodeId
	 * @param targetNodeSno
	 * @param point
	 * @return boolean
	 */
	public boolean updateOuterNodeSort(String dropNodeParentId,
			String targetNodeParentId, String dropNodeId, int dropNodeSno,
			String targetNodeId, int targetNodeSno, String point) {
		try {
			// i is the first index of findTarList to shift. It is 0 for above and 1 otherwise, so
			// with below the first listed node keeps its number.
			int i = 0;
			BusiOrg dropNode = busiOrgService.get(dropNodeId);
			// "above" takes the target's own number, and anything else goes right after it, so a
			// target at 3 gives 3 or 4.
			if (point.trim().equals("above")) {
				dropNode.setSortNo(targetNodeSno);
			} else {
				dropNode.setSortNo(targetNodeSno + 1);
				i = 1;
			}
			dropNode.setParentId(targetNodeParentId);
			busiOrgService.save(dropNode);
			List<BusiOrg> findTarList = null;
			List<BusiOrg> findDropList = null;
			// When called from orgTreeSort the parents always differ. Only in that case is the old
			// parent's list loaded and closed up, and for one parent findDropList stays null.
			if (!dropNodeParentId.equals(targetNodeParentId)) { // 不在同一父节点下
				findTarList = busiOrgService.loadOuterSort(targetNodeParentId,
						dropNodeId, targetNodeSno);
				findDropList = busiOrgService.loadAppendSort(dropNodeParentId,
						dropNodeSno);
			} else { // 在同一父节点下
				findTarList = busiOrgService.loadDataForSort(dropNodeParentId,
						targetNodeParentId, dropNodeSno, targetNodeSno);
			}
			// Starting at index i, each listed node under the target parent moves down one to make
			// room for the dropped node.
			for (; i < findTarList.size(); i++) {
				BusiOrg busiOrg = findTarList.get(i);
				int oldSno = busiOrg.getSortNo();
				busiOrg.setSortNo((oldSno + 1));
				busiOrgService.save(busiOrg);
			}
			if (findDropList != null && findDropList.size() > 0) {
				for (int j = 0; j < findDropList.size(); j++) {
					BusiOrg busiOrg = findDropList.get(j);
					int oldSno = busiOrg.getSortNo();
					busiOrg.setSortNo((oldSno - 1));
					busiOrgService.save(busiOrg);
				}
				return true;
			} else {
				return true;
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return false;
		}
	}

	/**
	 * 获取用户关联的业务机构
	 * 
	 * @param userId
	 * @return Map<String,? extends Object>
	 */
	@RequestMapping("users_busi_org.action")
	@ResponseBody
	public Map<String, ? extends Object> getUsersBusiOrg(
			@RequestParam("userId") String userId) {
		try {
			// The HQL selects the BusiOrg records linked to the user through UsersBusiOrg, ordered
			// by sort number. The user id is bound to the ? parameter rather than joined into the
			// string.
			String hql = "from BusiOrg p where  p.id in (select t.busiOrg.id from UsersBusiOrg t where t.users.id= ? ) order by p.sortNo ";
			List<BusiOrg> result = busiOrgService.search(hql, userId);
			return getMap(result);
		} catch (Exception ex) {
			LOGGER.error("Exception", ex);
			return getModelMapError("无记录");
		}
	}

	/**
	 * Depth first: each child's own subtree is deleted before the child itself, so no node is
	 * removed while it still has children. Recursion depth grows with the height of the tree.
	 */
	private void deleteChildBusiOrgs(String parentId) {
		for (BusiOrg child : busiOrgService.getSubList(parentId)) {
			deleteChildBusiOrgs(child.getId());
			busiOrgService.delete(child.getId());
		}
	}
}
