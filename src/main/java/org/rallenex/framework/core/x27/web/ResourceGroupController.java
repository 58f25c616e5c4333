/*
 * Serves the HTTP endpoints that maintain a tree of resource groups per application: it writes the
 * application tree and group lists as JSON, creates and renames groups, deletes a group with all
 * its descendants, and moves groups by drag and drop. Each group carries a parent id, a sort
 * number among its siblings, a level (root groups are level 1) and a child count with a leaf flag.
 * The create, delete and move handlers keep these in step by saving both the changed group and its
 * affected parents. Moves fix levels and parent counts through updateResourceGroupLevel and
 * renumber siblings through updateOuterOrgSort or updateInnerOrgSort.
 */
package org.rallenex.framework.core.x27.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Application;
import org.rallenex.framework.core.x27.entity.ResourceGroup;
import org.rallenex.framework.core.x27.service.ApplicationService;
import org.rallenex.framework.core.x27.service.ResourceGroupService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ResourceGroupController extends EntityController<ResourceGroup> {
    private static final Logger LOGGER = Logger.getLogger(ResourceGroupController.class);

    @Autowired
    private ResourceGroupService resourceGroupService;

    @Autowired
    private ApplicationService applicationService;

    @RequestMapping("resourceGroup.action")
    public String menuList_view() {
        return "/jsp/ext3/x27/resourceGroup";
    }

    @RequestMapping("queryApplicationTree")
    public void applicationTreeQuery(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            // The service builds the whole JSON text, and it is written raw to the response body
            // with no content type set here.
            String result = resourceGroupService.getApplicationTreeJsonStr();
            response.getWriter().write(result);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            // Rethrown after logging so the failure reaches Spring's exception handling instead of
            // ending as an empty response.
            throw e;
        }
    }

    @RequestMapping("queryresourcesGroupList.action")
    public void resourcesGroupList(HttpServletRequest request, HttpServletResponse response, @RequestParam("id") String id,
            @RequestParam("appId") String appId) throws Exception {
        try {
            // Both id and appId are required request parameters, so Spring rejects the request
            // before this runs if either is absent.
            String result = resourceGroupService.getResourcesGroupJsonStr(id, appId);
            response.getWriter().write(result);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            throw e;
        }
    }

    @RequestMapping("addOrEditResourcesGroup.action")
    @ResponseBody
    public Map<String,? extends Object> saveOrEditResourcesGroup(@RequestParam("id") String id, @RequestParam("resGroupName") String resGroupName,
            @RequestParam("appId") String appId, @RequestParam("flag") String flag) throws Exception {
        try {
            Map<String, Object> modelMap = new HashMap<String, Object>(3);
            // Any flag ending in "add" creates a new group; every other value, including a blank
            // one, renames the group whose id is given.
            if (StringUtils.isNotBlank(flag) && flag.endsWith("add")) {
                ResourceGroup addResourceGroup = new ResourceGroup();
                addResourceGroup.setResGroupName(resGroupName);
                // The owning application must exist; appId is trimmed, so surrounding spaces from
                // the client are tolerated.
                Application findApplication = applicationService.get(appId.trim());
                if (findApplication == null) return getModelMapError("选择的当前应用系统数据不存在！");
                addResourceGroup.setApplication(findApplication);

                // An id of "-1" means the new group is a root; any other id is taken as the parent
                // it goes under.
                if (!id.equals("-1")) {
                    ResourceGroup findResourceGroup = resourceGroupService.get(id.trim());
                    addResourceGroup.setParentGroup(id);
                    addResourceGroup.setIsLeaf("1");
                    // The new child goes last among its siblings: if the parent's highest sort
                    // number is 4, the child gets 5.
                    Integer maxSortNo = resourceGroupService.getMaxSortNo(id);
                    addResourceGroup.setSortNo(maxSortNo.intValue() + 1);
                    addResourceGroup.setSubCount(0);
                    // Level is one deeper than the parent, so a child of a level-2 group is level
                    // 3.
                    addResourceGroup.setGroupLevel(findResourceGroup.getGroupLevel() + 1);
                    // 更新父节点信息
                    findResourceGroup.setIsLeaf("0");
                    // Marking the parent non-leaf and adding one to its count keeps subCount equal
                    // to its number of direct children, which delete and move rely on when they
                    // decrement it.
                    findResourceGroup.setSubCount(findResourceGroup.getSubCount() + 1);
                    resourceGroupService.save(findResourceGroup);
                } else {
                    addResourceGroup.setIsLeaf("1");
                    // Root groups have no parent and start at level 1; their sort number follows
                    // the maximum the service returns for an empty parent id.
                    Integer maxSortNo = resourceGroupService.getMaxSortNo("");
                    addResourceGroup.setSortNo(maxSortNo.intValue() + 1);
                    addResourceGroup.setSubCount(0);
                    addResourceGroup.setGroupLevel(1);
                }
                resourceGroupService.save(addResourceGroup);
            } else {
                // Rename path: only the name changes, so level, sort number, parent and counts
                // stay as they were.
                ResourceGroup findResourceGroup = resourceGroupService.get(id.trim());
                if(findResourceGroup == null) return getModelMapError("该数据不存在，请重选择！");
                findResourceGroup.setResGroupName(resGroupName);
                resourceGroupService.save(findResourceGroup);
            }
            modelMap.put("success", true);
            return modelMap;
        } catch (Exception e) {
            // Any exception is logged and turned into a failure map, so the client receives JSON
            // with success false rather than an error status.
            LOGGER.error("Exception", e);
            return getModelMapError("操作失败！");
        }
    }

    @RequestMapping("delResourcesGroup.action")
    @ResponseBody
    public Map<String,? extends Object> delResourcesGroup(@RequestParam("parentId") String id) throws Exception {
        try {
            Map<String, Object> modelMap = new HashMap<String, Object>(3);
            ResourceGroup findResourceGroup = resourceGroupService.get(id.trim());
            if (findResourceGroup == null) return getModelMapError("该数据不存在，请重选择！");
            // 删除此资源组下的所有下级资源组
            deleteChildGroups(id.trim());
            // The group itself is removed only after the recursive call above has removed all its
            // descendants.
            resourceGroupService.delete(id.trim());
            // 更新父节点信息
            if (StringUtils.isNotBlank(findResourceGroup.getParentGroup())) {
                ResourceGroup parentGroup = resourceGroupService.get(findResourceGroup.getParentGroup());
                if (parentGroup != null) {
                    // A count of 1 or less means this was the last child, so the parent becomes a
                    // leaf with count 0; otherwise the count drops by one, e.g. 3 becomes 2.
                    if (parentGroup.getSubCount().intValue() <= 1) {
                        parentGroup.setSubCount(new Integer(0));
                        parentGroup.setIsLeaf("1");
                    } else {
                        parentGroup.setSubCount(new Integer(parentGroup.getSubCount().intValue() - 1));
                    }
                    resourceGroupService.save(parentGroup);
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
     * Removes every descendant of parentId depth first: for each direct child, that child's own
     * subtree is deleted before the child itself. Counts inside the subtree are not adjusted,
     * since every group under parentId is removed.
     */
    private void deleteChildGroups(String parentId) {
        List<ResourceGroup> list = resourceGroupService.getListByParentId(parentId);
        if (list != null && list.size() > 0) {
            for (ResourceGroup subResourceGroup : list) {
                deleteChildGroups(subResourceGroup.getId().trim());
                resourceGroupService.delete(subResourceGroup.getId().trim());
            }
        }
    }

    @Override
    public Map<String, Object> getModelMapError(String msg) {
        Map<String, Object> modelMap = new HashMap<String, Object>(2);
        modelMap.put("message", msg);
        modelMap.put("success", false);
        return modelMap;
    }

    /**
     * Handles a drag-and-drop move. getPoint is "append" (drop onto the target, becoming its last
     * child) or "above"/"below" (drop beside the target). Append and moves to a different parent
     * reparent the node; moves under the same parent only renumber siblings. Every branch calls
     * updateResourceGroupLevel to set levels and adjust the old and new parent counts.
     */
    @RequestMapping("resourceGroupTreeSort.action")
    @ResponseBody
    public Map<String,? extends Object> orgTreeSort(@RequestParam String getNodeParentId, @RequestParam String getTargetNodeParentId,
            @RequestParam String getDropNodeUuid, @RequestParam String getDropNodeSno, @RequestParam String getTargetNodeUuid, @RequestParam String getTargetNodeSno,
            @RequestParam String getPoint) throws Exception {
        try {
            // Level defaults to 1 when no target is given; with a target it is one below the
            // target, e.g. target level 2 gives 3.
            Integer level = new Integer(1);
            Map<String, Object> modelMap = new HashMap<String, Object>(3);
            ResourceGroup dropOrg = resourceGroupService.get(getDropNodeUuid);
            ResourceGroup findResourceGroup = null;
            if (StringUtils.isNotBlank(getTargetNodeUuid)) {
                findResourceGroup = resourceGroupService.get(getTargetNodeUuid);
                level = findResourceGroup.getGroupLevel() + 1;
            }
            ResourceGroup oldParentGroup = null;
            // The current parent is loaded before any change so its child count can be reduced
            // afterwards.
            if (StringUtils.isNotBlank(dropOrg.getParentGroup())) {
                oldParentGroup = resourceGroupService.get(dropOrg.getParentGroup());
            }

            boolean isSortSc = false;
            // Appending makes the target the new parent and places the node after its existing
            // children, at the maximum sort number plus one.
            if (getPoint.trim().equals("append")) {
                Integer displayOrder = resourceGroupService.getMaxSortNo(getTargetNodeUuid);
                // 更新当前节点的父节点，组织级别和排序号
                dropOrg.setParentGroup(getTargetNodeUuid);
                dropOrg.setSortNo(displayOrder + 1);
                resourceGroupService.save(dropOrg);
                updateResourceGroupLevel(dropOrg, level, oldParentGroup, findResourceGroup);
                modelMap.put("success", true);
                return modelMap;
            } else if (!getPoint.trim().equals("append") && !getNodeParentId.equals(getTargetNodeParentId)) {
                findResourceGroup = null;
                level = new Integer(1);
                if (StringUtils.isNotBlank(getTargetNodeParentId)) {
                    findResourceGroup = resourceGroupService.get(getTargetNodeParentId);
                    level = findResourceGroup.getGroupLevel() + 1;
                }
                updateResourceGroupLevel(dropOrg, level, oldParentGroup, findResourceGroup);
                // 跨组排序
                isSortSc = updateOuterOrgSort(getNodeParentId, getTargetNodeParentId, getDropNodeUuid, Integer.valueOf(getDropNodeSno), getTargetNodeUuid, Integer
                        .valueOf(getTargetNodeSno), getPoint);
            } else {
                // Same parent: the level is recomputed the same way, then only positions among the
                // siblings change.
                findResourceGroup = null;
                level = new Integer(1);
                if (StringUtils.isNotBlank(getTargetNodeParentId)) {
                    findResourceGroup = resourceGroupService.get(getTargetNodeParentId);
                    level = findResourceGroup.getGroupLevel() + 1;
                }
                updateResourceGroupLevel(dropOrg, level, oldParentGroup, findResourceGroup);
                isSortSc = updateInnerOrgSort(getNodeParentId, getDropNodeUuid, Integer.valueOf(getDropNodeSno), getTargetNodeUuid, Integer
                        .valueOf(getTargetNodeSno), getPoint);
            }
            // Append returns early; the other two branches report success only when their
            // renumbering step returned true.
            if (isSortSc) {
                modelMap.put("success", true);
                return modelMap;
            } else {
                return getModelMapError("排序失败！");
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("排序失败！");
        }
    }

    /**
     * Inserts the dropped node among the target's siblings under the new parent and shifts later
     * siblings by one. With "below" and target sort 3 the node takes 4 and siblings above 3 gain
     * one; with "above" the node takes 3 and the threshold drops to 2, so the target itself shifts
     * to 4. Always returns true.
     */
    public boolean updateOuterOrgSort(String getNodeParentId, String getTargetNodeParentId, String getDropNodeUuid, int getDropNodeSno, String getTargetNodeUuid, int getTargetNodeSno,
            String getPoint) {
        List<ResourceGroup> sortOrgsList = null;
        ResourceGroup dropNodeOrg = resourceGroupService.get(getDropNodeUuid);
        dropNodeOrg.setParentGroup(getTargetNodeParentId);
        if (getPoint.trim().equals("below")) {//below
            dropNodeOrg.setSortNo(getTargetNodeSno + 1);
        } else if (getPoint.trim().equals("above")) {//above
            dropNodeOrg.setSortNo(getTargetNodeSno);
            getTargetNodeSno -= 1;
        }
        // A blank target parent means the root level, matched with "is null" rather than an
        // equality test.
        if (StringUtils.isNotBlank(getTargetNodeParentId)) {
            // 转义单引号，防止HQL注入
            String hql = new StringBuilder(" from ResourceGroup m where  m.parentGroup='").append(getTargetNodeParentId.replace("'", "''")).append("' ").append("and m.sortNo > ").append(getTargetNodeSno)
                    .toString();
            sortOrgsList = resourceGroupService.search(hql);
        } else {
            String hql = new StringBuilder(" from ResourceGroup m where  m.parentGroup is null and m.sortNo > ").append(getTargetNodeSno).toString();
            sortOrgsList = resourceGroupService.search(hql);
        }

        if (sortOrgsList != null && sortOrgsList.size() > 0) {
            for (ResourceGroup reSortOrg : sortOrgsList) {
                reSortOrg.setSortNo(reSortOrg.getSortNo() + 1);
                resourceGroupService.save(reSortOrg);
            }
        }
        resourceGroupService.save(dropNodeOrg);
        return true;
    }

    /**
     * Reorders within one parent and returns false when the service loads no rows, which the
     * caller reports as a failed sort.
     */
    public boolean updateInnerOrgSort(String getNodeParentId, String getDropNodeUuid, int getDropNodeSno, String getTargetNodeUuid, int getTargetNodeSno, String getPoint) {
        boolean isUpOrDownOprate = false;//组内排序的上移或下移
        // Moving up, e.g. drop at 5 onto target 2: "above" keeps 2 as the node's new position and
        // "below" makes it 3.
        if (getDropNodeSno > getTargetNodeSno) {
            isUpOrDownOprate = true;
            if (getPoint.trim().equals("below")) {
                getTargetNodeSno += 1;
            }
        } else {
            // Moving down, e.g. drop at 2 onto target 5: "below" keeps 5 and "above" makes it 4.
            if (getPoint.trim().equals("above")) {
                getTargetNodeSno -= 1;
            }
        }

        List<ResourceGroup> sortOrgList = getSortedList(isUpOrDownOprate, getNodeParentId, getDropNodeSno, getTargetNodeSno, getDropNodeUuid);
        if (sortOrgList != null && sortOrgList.size() > 0) {
            for (ResourceGroup sortOrg : sortOrgList) {
                resourceGroupService.save(sortOrg);
            }
            return true;
        }
        return false;
    }

    /**
     * Assigns new sort numbers to the rows the service loads for the range between the two
     * positions: the dragged node gets the target position, and each other row gains one when the
     * node moves up or loses one when it moves down. Nothing is saved here, and an empty list
     * comes back when no rows are loaded.
     */
    public List<ResourceGroup> getSortedList(boolean isUpOrDownOprate, String getNodeParentId, int getDropNodeSno, int getTargetNodeSno, String getDropNodeUuid) {
        List<ResourceGroup> sortOrgList = new ArrayList<ResourceGroup>();
        List<ResourceGroup> findOrgList = resourceGroupService.loadResourceGroupForSort(getNodeParentId, getDropNodeSno, getTargetNodeSno);

        if (findOrgList != null && findOrgList.size() > 0) {
            sortOrgList.clear();
            int oldSno;
            for (ResourceGroup getOrg : findOrgList) {
                if (getOrg.getId().equals(getDropNodeUuid)) {
                    getOrg.setSortNo(getTargetNodeSno);
                    sortOrgList.add(getOrg);
                } else if (!sortOrgList.contains(getOrg)) {
                    oldSno = getOrg.getSortNo();
                    if (isUpOrDownOprate) {
                        oldSno = oldSno + 1;
                    } else {
                        oldSno = oldSno - 1;
                    }
                    getOrg.setSortNo(oldSno);
                    sortOrgList.add(getOrg);
                }
            }
            return sortOrgList;
        } else {
            return sortOrgList;
        }
    }

    /**
     * Sets the moved group's level and re-levels its whole subtree, then lowers the old parent's
     * count and raises the new parent's. The old parent becomes a leaf only when its count was
     * exactly 1, and the new parent is always marked non-leaf.
     */
    private void updateResourceGroupLevel(ResourceGroup group, Integer level, ResourceGroup source, ResourceGroup target) {
        // update children
        updateChildGroup(group, level);

        // update parents
        if (source != null) {
            if (source.getSubCount().intValue() == 1) {
                source.setSubCount(new Integer(0));
                source.setIsLeaf("1");
            } else {
                source.setSubCount(new Integer(source.getSubCount().intValue() - 1));
            }
            resourceGroupService.save(source);
        }
        if (target != null) {
            target.setSubCount(new Integer(target.getSubCount().intValue() + 1));
            target.setIsLeaf("0");
            resourceGroupService.save(target);
        }
    }

    /**
     * Recursive pre-order walk: each group is saved with its level before its children are loaded
     * and given level plus one, so a subtree moved to level 2 ends with grandchildren at level 4.
     */
    private void updateChildGroup(ResourceGroup parent, Integer level) {
        //修改自己的level
        parent.setGroupLevel(level);
        resourceGroupService.save(parent);

        //查询并修改所有子集的level
        String hql = new StringBuilder(" from ResourceGroup m where  m.parentGroup='").append(parent.getId()).append("' ").toString();
        List<ResourceGroup> list = resourceGroupService.search(hql);
        if (list != null && list.size() > 0) {
            for (ResourceGroup group : list) {
                updateChildGroup(group, new Integer(level.intValue() + 1));
            }
        }
    }
}
