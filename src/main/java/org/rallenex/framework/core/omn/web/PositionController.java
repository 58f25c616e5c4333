/*
 * Serves the position tree over Spring MVC: a page view, a JSON listing of positions, delete,
 * save, and drag-and-drop reordering. Every read and write goes through the injected
 * PositionService, and the controller only decides which records change and what sort numbers they
 * get. Deletion walks the subtree depth-first before it removes the chosen node. orgTreeSort maps
 * a drop event to one of three reorder routines. Each routine shifts the sort numbers of nearby
 * siblings one at a time and saves each record separately.
 */
package org.rallenex.framework.core.omn.web;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils;
import org.rallenex.framework.core.omn.entity.Position;
import org.rallenex.framework.core.omn.service.PositionService;
import org.rallenex.framework.core.util.DateUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 *
 * @Title 岗位定义表controller类
 * @Package org.rallenex.framework.core.omn.web
 *          岗位定义表的基本操作：查询、删除、保存以及树形拖放排序
 */
@Controller
public class PositionController extends EntityController<Position> {

	/**
	 *
	 * @Ftype Field: LOGGER
	 */
	private final static Logger LOGGER = Logger.getLogger(PositionController.class);

	/**
	 *
	 * @Fields PATH : 页面所在目录
	 */
	private final static String PATH = "/jsp/ext3/omn/";

	/**
	 * Source of all persistence and JSON building, shared by every handler below.
	 */
	@Autowired
	private PositionService positionService;

	/**
	 *
	 * @Title positionListView
	 * @Description:访问主页面
	 * @return
	 *
	 */
	@RequestMapping(value = "position_list_view.action")
	public String positionListView() {
		// Returns a view name rather than a response body, resolved under the JSP directory held
		// in PATH.
		return PATH + "position";
	}

	/**
	 *
	 * @Title postionList
	 * @Description:
	 * @param request
	 * @param response
	 * @param id
	 * @throws Exception
	 *
	 */
	@RequestMapping(value = "queryPostionList.action")
	public void postionList(HttpServletRequest request, HttpServletResponse response, @RequestParam("id") String id)
			throws Exception {
		// A failure is logged and rethrown, so the client receives an error rather than an
		// empty body.
		try {
			// The service's JSON text is written unchanged to the response, and this method sets
			// no content type.
			String result = positionService.getPositionJsonStr(id);
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			throw e;
		}
	}

	/**
	 *
	 * @Title delPosition 删除岗位信息
	 * @Description:
	 * @param id
	 * @return
	 * @throws Exception
	 *
	 */
	@RequestMapping(value = "delPosition.action")
	@ResponseBody
	public Map<String, ? extends Object> delPosition(@RequestParam("parentId") String id) throws Exception {
		try {
			// Filled only on success; every failure path returns the map from getModelMapError
			// instead.
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			// The request parameter is named parentId but holds the id of the position to remove;
			// it is trimmed at each use so stray spaces do not miss the record.
			Position findPosition = positionService.get(id.trim());
			if (findPosition == null) {
				return getModelMapError("该数据不存在，请重选择！");
			}

			// The position's subtree is deleted before the position itself.
			deleteChildPositions(id.trim());
			positionService.delete(id.trim());
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			// Any failure, including one partway through the subtree deletion, is reported with
			// the same generic message.
			LOGGER.error("Exception", e);
			e.printStackTrace();
			return getModelMapError("删除失败，请重新操作！");
		}
	}

	/**
	 *
	 * @Title positionSave 保存岗位信息
	 * @Description:
	 * @param data
	 * @param manaPosiId
	 * @return
	 * @throws Exception
	 *
	 */
	@RequestMapping(value = "position_save.action")
	@ResponseBody
	public Map<String, ? extends Object> positionSave(Position data, String manaPosiId) throws Exception {
		try {
			// This timestamp string becomes createTime on insert and lastUpdate on update.
			String currTime = DateUtil.getDate("yyyy-MM-dd HH:mm:ss");
			// The current user is recorded as updator only in the update branch.
			String currUserId = SpringSecurityUtils.getCurrentUserId();
			String positionCode = data.getPosiCode();
			// 主键为空时新增，新增前先校验代码是否重复
			if (StringUtils.isBlank(data.getId())) {
				if (positionService.isExitCodeValidate(positionCode)) {
					return getModelMapError(new StringBuilder("代码：").append(positionCode).append(" 已存在，请重新输入！")
							.toString());
				}
				// A blank id, such as an empty string, is replaced by null before save.
				data.setId(null);
				// 取父节点下的最大排序号，+1作为新节点的排序号
				Integer maxSortNo = positionService.getMaxSortNo(manaPosiId);
				// New nodes go last among their siblings: with a current maximum of 4 the new node
				// gets 5. A null maximum would fail on unboxing and fall into the generic error.
				data.setSortNo(maxSortNo + 1);
				data.setCreateTime(currTime);
				// Without a parent id the node keeps whatever manaPosi and isLeaf the request
				// bound, though getMaxSortNo was still called with the blank id.
				if (StringUtils.isNotBlank(manaPosiId)) {
					data.setManaPosi(manaPosiId);
					data.setIsLeaf("1");
				}
				positionService.save(data);
			} else {
				Position findPosition = positionService.get(data.getId().trim());
				if (findPosition == null) {
					return getModelMapError("该数据不存在，请重选择！");
				}
				// Uniqueness is rechecked only when the code changed, so a record saved with its
				// own unchanged code does not collide with itself.
				if (!findPosition.getPosiCode().equals(positionCode)) {
					if (positionService.isExitCodeValidate(positionCode)) {
						return getModelMapError(new StringBuilder("代码：").append(positionCode).append(" 已存在，请重新输入！")
								.toString());
					}
				}
				// Only these fields are copied from the request; parent, sort number, creation
				// time and leaf flag keep their stored values.
				findPosition.setLastUpdate(currTime);
				findPosition.setUpdator(currUserId);
				findPosition.setPosiName(data.getPosiName());
				findPosition.setPosiCode(data.getPosiCode());
				findPosition.setPositionSeq(data.getPositionSeq());
				findPosition.setStartDate(data.getStartDate());
				findPosition.setEndDate(data.getEndDate());
				positionService.save(findPosition);
			}
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			// Duplicate-code and missing-record cases return their own messages above; every other
			// failure gets this one.
			return getModelMapError("在保存岗位定义表过程中出现错误.");
		}
	}

	/**
	 *
	 * @Title orgTreeSort 岗位定义表拖放时操作
	 * @Description:说明:
	 *                1、同一父节点下拖动到某个节点的上方或下方；
	 *                2、拖动到其他父节点下某个节点的上方或下方；
	 *                3、追加为目标节点的子节点。
	 *
	 * @param nodeParentId
	 * @param targetNodeParentId
	 * @param dropNodeUuid
	 * @param getDropNodeSno
	 * @param targetNodeUuid
	 * @param getTargetNodeSno
	 * @param point
	 * @return
	 * @throws Exception
	 *
	 */
	@RequestMapping(value = "positionTreeSort.action")
	@ResponseBody
	public Map<String, ? extends Object> orgTreeSort(@RequestParam String nodeParentId,
			@RequestParam String targetNodeParentId, @RequestParam String dropNodeUuid,
			@RequestParam String getDropNodeSno, @RequestParam String targetNodeUuid,
			@RequestParam String getTargetNodeSno, @RequestParam String point) throws Exception {
		try {
			boolean isSortSc = false;
			// Sort numbers arrive as strings; a non-numeric value throws here and is reported as a
			// sort failure.
			int dropNodeSno = Integer.valueOf(getDropNodeSno);
			int targetNodeSno = Integer.valueOf(getTargetNodeSno);
			// 同一父节点下拖动到某个节点的上方或下方
			if (nodeParentId.equals(targetNodeParentId) && !point.trim().equals("append")) {
				isSortSc = updateInnerNodeSort(nodeParentId, // 拖动节点的父节点id
						targetNodeParentId, // 目标节点的父节点ID
						dropNodeUuid, // 拖动节点的节点id
						dropNodeSno, // 拖动节点的排序号
						targetNodeUuid, // 目标节点的节点id
						targetNodeSno, // 目标节点的排序号
						point);// 移动到目标节点的位置
			}

			// 拖动到其他父节点下某个节点的上方或下方
			if (!nodeParentId.equals(targetNodeParentId) && !point.trim().equals("append")) {
				isSortSc = updateOuterNodeSort(nodeParentId, // 拖动节点的父节点id
						targetNodeParentId, // 目标节点的父节点ID
						dropNodeUuid, // 拖动节点的节点id
						dropNodeSno, // 拖动节点的排序号
						targetNodeUuid, // 目标节点的节点id
						targetNodeSno, // 目标节点的排序号
						point);// 移动到目标节点的位置
			}

			// 追加为目标节点的子节点
			if (point.trim().equals("append")) {
				// Append uses the four-argument overload, and the target node becomes the new
				// parent.
				isSortSc = updateOuterNodeSort(nodeParentId, // 拖动节点的父节点id
						dropNodeUuid, // 拖动节点的节点id
						targetNodeUuid, // 目标节点的节点id
						dropNodeSno);// 拖动节点的排序号
			}

			// Each routine logs its own exception and returns false, so the client sees the same
			// message for any failed step.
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
	 *
	 * @Title updateInnerNodeSort 同一父节点下的节点排序操作
	 * @Description: 拖动节点移动到同级目标节点的上方或下方，其间的节点排序号相应调整
	 * @param dropNodeParentId
	 *            拖动节点的父节点id
	 * @param targetNodeParentId
	 *            目标节点的父节点ID
	 * @param dropNodeId
	 *            拖动节点的节点id
	 * @param dropNodeSno
	 *            拖动节点的排序号
	 * @param targetNodeId
	 *            目标节点的节点id
	 * @param targetNodeSno
	 *            目标节点的排序号
	 * @param point
	 *            移动到目标节点的位置 append[追加]、below[下面]、above[上面]
	 * @return
	 */
	public boolean updateInnerNodeSort(String dropNodeParentId, String targetNodeParentId, String dropNodeId,
			int dropNodeSno, String targetNodeId, int targetNodeSno, String point) {
		try {
			// True means place above the target and false means below; any other point value
			// leaves it false.
			boolean isUpOrDownOprate = false;
			if (point.trim().equals("above")) {
				isUpOrDownOprate = true;
			} else if (point.trim().equals("below")) {
				isUpOrDownOprate = false;
			}
			// Which rows are returned is decided by the service from the two parent ids and the
			// two sort numbers.
			List<Position> findNodeList = positionService.loadDataForSort(dropNodeParentId, targetNodeParentId,
					dropNodeSno, targetNodeSno);
			// No rows means nothing to shift, and that counts as success.
			if (findNodeList == null || findNodeList.size() <= 0) {
				return true;
			}

			// Moving up, for example dropping 5 onto target 2: above gives the dropped node 2 and
			// every other listed node, the target included, +1. Below gives the dropped node 3 and
			// every other listed node except the target +1, so the target stays 2.
			if (dropNodeSno > targetNodeSno) {
				for (int i = 0; i < findNodeList.size(); i++) {
					Position position = findNodeList.get(i);
					String dropId = position.getId();
					if (!isUpOrDownOprate && dropId.equals(dropNodeId)) {
						position.setSortNo(targetNodeSno + 1);
					} else if (isUpOrDownOprate && dropId.equals(dropNodeId)) {
						position.setSortNo(targetNodeSno);
					} else if (isUpOrDownOprate || !dropId.equals(targetNodeId)) {
						int oldSno = position.getSortNo();
						position.setSortNo(oldSno + 1);
					}
					// Every listed node is saved, including those whose number did not change.
					positionService.save(position);
				}
			} else {
				// Moving down or equal, for example dropping 2 onto target 5: below gives the
				// dropped node 5 and every other listed node, the target included, -1, so the
				// target becomes 4. Above gives the dropped node 4 and the other nodes -1, except
				// the target.
				Iterator<Position> itNodeList = findNodeList.iterator();
				Position getNode = null;
				while (itNodeList.hasNext()) {
					getNode = itNodeList.next();
					if (getNode.getId().equals(dropNodeId) && isUpOrDownOprate) {
						getNode.setSortNo(targetNodeSno - 1);
					} else if (getNode.getId().equals(dropNodeId) && !isUpOrDownOprate) {
						getNode.setSortNo(targetNodeSno);
					} else if (!getNode.getId().equals(dropNodeId) && isUpOrDownOprate
							&& !getNode.getId().equals(targetNodeId)) {
						int oldSno = getNode.getSortNo();
						getNode.setSortNo(oldSno - 1);
					} else if (!getNode.getId().equals(dropNodeId) && !isUpOrDownOprate) {
						int oldSno = getNode.getSortNo();
						getNode.setSortNo(oldSno - 1);
					} else if (getNode.getId().equals(targetNodeId) && isUpOrDownOprate) {
						break;
					}
					positionService.save(getNode);
				}
			}
			return true;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return false;
		}
	}

	/**
	 *
	 * @Title updateOuterNodeSort 追加为目标节点子节点时的排序方法
	 * @Description:
	 * @param dropNodeParentId
	 *            拖动节点父节点id
	 * @param dropNodeId
	 *            拖动节点id
	 * @param targetNodeId
	 *            目标节点id
	 * @param dropNodeSno
	 *            拖动节点排序号
	 * @return
	 */
	public boolean updateOuterNodeSort(String dropNodeParentId, String dropNodeId, String targetNodeId,
			int dropNodeSno) {
		try {
			// A missing drop node or a null maximum throws; the exception is logged and the method
			// returns false.
			Position dropNode = positionService.get(dropNodeId);
			// 拖动节点排在目标节点现有子节点之后
			Integer displayOrder = positionService.getMaxSortNo(targetNodeId);
			dropNode.setManaPosi(targetNodeId);
			dropNode.setSortNo(displayOrder + 1);
			// 更新拖动节点父Id
			positionService.save(dropNode);
			// 原父节点下需要前移的节点，排序号减一
			List<Position> findNodeList = positionService.loadAppendSort(dropNodeParentId, dropNodeSno);
			for (int i = 0; i < findNodeList.size(); i++) {
				Position position = findNodeList.get(i);
				int oldSno = position.getSortNo();
				position.setSortNo(oldSno - 1);
				positionService.save(position);
			}
			return true;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		// Reached only through the catch block above.
		return false;
	}

	/**
	 *
	 * @Title updateOuterNodeSort 重载updateOuterNodeSort的方法，用以拖拽节点的外部节点排序操作
	 * @Description:分为两种情况：拖动节点与目标节点父节点不同或相同
	 * @param dropNodeParentId
	 *            拖动节点的父节点id
	 * @param targetNodeParentId
	 *            目标节点的父节点ID
	 * @param dropNodeId
	 *            拖动节点的节点id
	 * @param dropNodeSno
	 *            拖动节点的排序号
	 * @param targetNodeId
	 *            目标节点的节点Id
	 * @param targetNodeSno
	 *            目标节点的排序号
	 * @param point
	 *            移动到目标节点的位置 append[追加]、below[下面]、above[上面]
	 * @return
	 */
	public boolean updateOuterNodeSort(String dropNodeParentId, String targetNodeParentId, String dropNodeId,
			int dropNodeSno, String targetNodeId, int targetNodeSno, String point) {
		try {
			// Start index into the target list: 0 for above and 1 for any other point, so placing
			// below leaves the first listed node unchanged.
			int i = 0;
			Position dropNode = positionService.get(dropNodeId);
			if (point.trim().equals("above")) {
				// Above takes the target's number; otherwise the node gets target+1, so target 3
				// gives 4.
				dropNode.setSortNo(targetNodeSno);
			} else {
				dropNode.setSortNo(targetNodeSno + 1);
				i = 1;
			}
			// The node is moved under the target's parent and saved before any siblings are
			// shifted.
			dropNode.setManaPosi(targetNodeParentId);
			positionService.save(dropNode);
			List<Position> findTarList = null;
			List<Position> findDropList = null;
			// orgTreeSort calls this overload only with differing parents, so the else branch runs
			// only when a caller passes equal parent ids.
			if (!dropNodeParentId.equals(targetNodeParentId)) {
				// 父节点不同：目标父节点下的节点后移，原父节点下的节点前移
				findTarList = positionService.loadOuterSort(targetNodeParentId, dropNodeId, targetNodeSno);
				findDropList = positionService.loadAppendSort(dropNodeParentId, dropNodeSno);
			} else {
				findTarList = positionService.loadDataForSort(dropNodeParentId, // 拖动节点的父节点id
						targetNodeParentId, // 目标节点的父节点ID
						dropNodeSno, // 拖动节点的排序号
						targetNodeSno);// 目标节点的排序号
			}

			// Nodes on the target side move down one place to open the slot.
			for (; i < findTarList.size(); i++) {
				Position position = findTarList.get(i);
				int oldSno = position.getSortNo();
				position.setSortNo(oldSno + 1);
				positionService.save(position);
			}

			// findDropList stays null in the same-parent branch, so the gap under the old parent
			// is closed only when the parents differ.
			if (findDropList != null && findDropList.size() > 0) {
				for (int j = 0; j < findDropList.size(); j++) {
					Position position = findDropList.get(j);
					int oldSno = position.getSortNo();
					position.setSortNo(oldSno - 1);
					positionService.save(position);
				}
			}
			return true;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return false;
		}
	}

	/**
	 * Depth-first: for A→B→C it deletes C, then B, and the caller then deletes A, so no node is
	 * removed while it still has children.
	 */
	private void deleteChildPositions(String parentId) {
		for (Position child : positionService.getPositionList(parentId)) {
			deleteChildPositions(child.getId());
			positionService.delete(child.getId());
		}
	}
}
