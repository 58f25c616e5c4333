/*
 * Serves the menu-maintenance screen: the page view, JSON for the menu tree and a menu's
 * resources, and actions to save, delete and drag-reorder menus. Each menu row carries a parent
 * id, a root id, a leaf flag and a display order among its siblings. Every write action keeps
 * these consistent through MenuService. A save or move recomputes the root id from the parent. A
 * new child marks its parent as non-leaf, and a delete marks an emptied parent as a leaf again.
 * Moves shift sibling orders by one to open or close a gap. Mutating actions report through a map,
 * built as success or from getModelMapError, instead of propagating exceptions.
 */
package org.rallenex.framework.core.x27.web;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Menu;
import org.rallenex.framework.core.x27.entity.Resources;
import org.rallenex.framework.core.x27.service.MenuService;
import org.rallenex.framework.core.x27.service.ResourcesService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @ClassName: MenuController
 */
@JsonAutoDetect
@Controller
public class MenuController extends EntityController<Menu> {

    /**
     * Shared by every handler to log a caught exception before it is rethrown or turned into an
     * error map.
     */
    private static final Logger LOGGER = Logger.getLogger(MenuController.class);

    /**
     * Only the lookup of the resource chosen in saveOrEditMenu goes through this service; all menu
     * reads and writes use menuService.
     */
    @Autowired
    protected ResourcesService resourcesService;
    @Autowired
    protected MenuService menuService;

    /*
     * 菜单列表页面
     */
    private final static String MENU_PATH = "/jsp/ext3/x27/";

    /**
     * Returns a view name, not a body: MENU_PATH plus "menus" gives "/jsp/ext3/x27/menus".
     */
    @RequestMapping(value = "menus.action")
    public String menuList_view() {
        return MENU_PATH + "menus";
    }

    /**
     * 左侧模块树
     */
    @RequestMapping(value = "menuListQuery.action")
    public void menuListQuery(HttpServletRequest request,
                              HttpServletResponse response,
                              @RequestParam(value = "id") String id) throws Exception {
        // Failures are logged and rethrown, so the client gets an error.
        try {
            // The service builds the whole tree JSON for the node id; a null result would throw on
            // toString and take the catch path below.
            String result = this.menuService.getMenuJsonStr(id);
            // The string is written raw, with no content type set here.
            response.getWriter().write(result.toString());
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            throw e;
        }

    }

    /**
     * 模块对应的资源
     */
    @RequestMapping(value = "resourceList.action")
    public void resourceListQuery(String resGroupId,
                                  HttpServletRequest request,
                                  HttpServletResponse response) throws Exception {
        // resGroupId has no @RequestParam, so Spring binds it from the same-named parameter and
        // passes null when the request omits it. Like menuListQuery, a failure is logged and
        // rethrown.
        try {
            String result = this.menuService.getResourceJsonStr(resGroupId);
            response.getWriter().write(result.toString());
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            throw e;
        }
    }

    /*
     * 保存模块 流程 1.如果选中的资源不为空，则根据资源id查询资源，如不存在，提示异常
     * 2.如果是新增，判断code是否存在。如果存在，提示异常； 3.新增时 -1 表示无父级模块，否则查询对应的父级模块
     * 4.编辑时根据id查询模块，如不存在，提示异常 5.设置根节点、菜单名等信息 6.保存此数据
     */
    @RequestMapping(value = "saveOrEditMenu.action")
    @ResponseBody
    public Map<String, ? extends Object> saveOrEditMenu(@RequestParam(value = "id") String id,
                                                        @RequestParam(value = "code") String code,
                                                        @RequestParam(value = "name") String name,
                                                        @RequestParam(value = "flag") String flag,
                                                        @RequestParam(value = "resourceId") String resourceId,
                                                        @RequestParam(value = "icon") String icon,
                                                        @RequestParam(value = "display") String display) throws Exception {
        try {
            // Receives only the success flag; every failure path returns getModelMapError's map
            // instead.
            Map<String, Object> modelMap = new HashMap<String, Object>(3);
            Resources findResources = null;
            // A blank resourceId means no resource is attached. A non-blank one must exist, or
            // nothing is saved at all.
            if (StringUtils.isNotBlank(resourceId)) {
                findResources = this.resourcesService.get(resourceId.trim());
                if (findResources == null) {
                    return this.getModelMapError("所选资源不存在，请重新选择！");
                }
            }
            // Any flag ending in "add" creates a menu; every other value, including blank, is
            // treated as an edit of the menu with this id.
            if (StringUtils.isNotBlank(flag) && flag.endsWith("add")) {
                // 新增
                if (StringUtils.isNotBlank(code)
                        && this.menuService.isExitCodeValidate(code.trim())) {// 判断代码
                    // 是否存在
                    return getModelMapError("代码：" + code + " 已存在，请重新输入！");
                }
                // Label and name both take the submitted name.
                Menu addMenu = new Menu();
                addMenu.setMenuCode(code);
                addMenu.setIcon(icon);
                addMenu.setMenuLabel(name);
                addMenu.setMenuName(name);
                addMenu.setIsDisplay(display);
                // 判断是否有上级模块
                if (!id.equals("-1")) {
                    // Here id is the parent's id; "-1" is the marker for a top-level menu.
                    Menu findParentMenu = menuService.get(id.trim());
                    // 菜单是为父节点(0-非叶子节点 1-叶子节点)
                    findParentMenu.setIsLeaf("0");
                    // The parent is saved as non-leaf before the child exists.
                    menuService.save(findParentMenu);
                    // 设置rootid
                    if (findParentMenu.getRootId() == null) {
                        addMenu.setRootId(findParentMenu.getId());
                    } else {
                        addMenu.setRootId(findParentMenu.getRootId());
                    }
                    addMenu.setPrarenId(id);
                    addMenu.setIsLeaf("1");
                    // 设置菜单顺序
                    Integer displayOrder = menuService.getMaxDisplayOrder(id);
                    addMenu.setDisplayOrder((displayOrder + 1));
                } else {
                    // Top-level menus are ordered among themselves through getMaxDisplayOrder with
                    // an empty parent id.
                    addMenu.setIsLeaf("1");
                    // 设置菜单顺序
                    Integer displayOrder = this.menuService.getMaxDisplayOrder("");
                    addMenu.setDisplayOrder((displayOrder + 1));
                    // A top-level menu uses its own id as its root id, as the edit branch does for
                    // a menu without a parent; the id exists once the menu is saved.
                    menuService.save(addMenu);
                    addMenu.setRootId(addMenu.getId());
                }
                // 设置资源
                if (findResources != null) {
                    addMenu.setResourceId(findResources);
                }
                // This is the first save for a child menu and the second for a top-level one,
                // which adds the root id and resource.
                menuService.save(addMenu);
            } else {
                // 编辑菜单
                Menu findMenu = this.menuService.get(id.trim());
                Menu findParentMenu = null;
                // In the edit path, id is the menu's own id.
                if (findMenu == null) {
                    return this.getModelMapError("该数据不存在，请重选择！");
                }
                // Keeping the current code skips the uniqueness check, so only a changed code can
                // collide with another menu.
                if (StringUtils.isNotBlank(code) && !code.trim().equals(findMenu.getMenuCode())
                        && this.menuService.isExitCodeValidate(code.trim())) {
                    return getModelMapError("代码：" + code + " 已存在，请重新输入！");
                }
                // The parent id is never changed by an edit, only re-read to recompute the root
                // id.
                if (findMenu.getPrarenId() != null) {
                    findParentMenu = this.menuService.get(findMenu.getPrarenId());
                }
                // With no parent id, or one that no longer loads, the menu is treated as its own
                // root.
                if (findParentMenu == null) {
                    findMenu.setRootId(findMenu.getId());
                } else {
                    if (findParentMenu.getRootId() == null) {
                        findMenu.setRootId(findParentMenu.getId());
                    } else {
                        findMenu.setRootId(findParentMenu.getRootId());
                    }
                }
                // Display order, leaf flag and parent are left as they were.
                findMenu.setMenuName(name);
                if (findResources != null) {
                    findMenu.setResourceId(findResources);
                }
                findMenu.setIcon(icon);
                findMenu.setMenuCode(code);
                findMenu.setMenuLabel(name);
                findMenu.setIsDisplay(display);
                this.menuService.save(findMenu);
            }
            modelMap.put("success", true);
            return modelMap;
        } catch (Exception e) {
            // Unlike the JSON endpoints, a failure here is swallowed into an error map, so the
            // client always gets a response body.
            LOGGER.error("Exception", e);
            return getModelMapError("操作失败！");
        }
    }

    /**
     * 删除模块数据 删除该父节点下的子节点
     */
    @RequestMapping(value = "delMenu.action")
    @ResponseBody
    public Map<String, ? extends Object> delMenu(@RequestParam String id)
            throws Exception {
        try {
            Map<String, Object> modelMap = new HashMap<String, Object>(3);
            // Checked first so a missing id is reported without touching any other row.
            Menu findMenu = menuService.get(id.trim());
            if (findMenu == null) {
                return this.getModelMapError("该数据不存在，请重选择！");
            }
            // The menu's subtree is deleted before the menu itself.
            deleteChildMenus(id.trim());
            menuService.delete(id.trim());
            // 上级模块无下级时重新变为叶子节点
            if (StringUtils.isNotBlank(findMenu.getPrarenId())
                    && menuService.getMenuInfoList(findMenu.getPrarenId()).isEmpty()) {
                // Runs only after the delete, so the emptiness check no longer counts the removed
                // menu.
                Menu parentMenu = menuService.get(findMenu.getPrarenId());
                parentMenu.setIsLeaf("1");
                menuService.save(parentMenu);
            }
            modelMap.put("success", true);
            return modelMap;
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return this.getModelMapError("删除失败，请重新操作！");
        }
    }

    /**
     * 模块调整
     *
     * @param nodeParentId       拖拽点父节点uuid
     * @param targetNodeParentId 目标点父节点uuid
     * @param dropNodeUuid       拖拽点节点uuid
     * @param getDropNodeSno     拖拽点排序
     * @param targetNodeUuid     目标点uuid
     * @param getTargetNodeSno   目标点排序号
     * @param point              标记此节点在上（above）或者在下（below）。如果为 append，拖拽到其它
     *                           节点身上
     */
    @RequestMapping(value = "menuTreeSort.action")
    @ResponseBody
    public Map<String, ? extends Object> orgTreeSort(@RequestParam String nodeParentId,
                                                     @RequestParam String targetNodeParentId,
                                                     @RequestParam String dropNodeUuid,
                                                     @RequestParam String getDropNodeSno,
                                                     @RequestParam String targetNodeUuid,
                                                     @RequestParam String getTargetNodeSno,
                                                     @RequestParam String point) throws Exception {
        try {
            boolean isSortSc = false;
            // A non-numeric order throws NumberFormatException, which lands in the catch and
            // yields "排序失败！".
            int dropNodeSno = Integer.valueOf(getDropNodeSno);
            int targetNodeSno = Integer.valueOf(getTargetNodeSno);

            // The first two branches exclude each other on the parent ids, and each excludes
            // "append". So for a given request at most one of the three calls runs.
            if (nodeParentId.equals(targetNodeParentId) && !point.trim().equals("append")) {
                // 内部调整
                isSortSc = updateInnerNodeSort(nodeParentId, targetNodeParentId,
                        dropNodeUuid, dropNodeSno, targetNodeUuid, targetNodeSno,
                        point);
            }
            if (!nodeParentId.equals(targetNodeParentId) && !point.trim().equals("append")) {
                // 外部调整
                isSortSc = updateOuterNodeSort(nodeParentId, targetNodeParentId,
                        dropNodeUuid, dropNodeSno, targetNodeUuid, targetNodeSno,
                        point);
            }
            // For "append" the target node becomes the new parent, so the four-argument overload
            // is used whatever the parent ids are.
            if (point.trim().equals("append")) {
                isSortSc = updateOuterNodeSort(nodeParentId, dropNodeUuid,
                        targetNodeUuid, dropNodeSno);
            }
            // On success the body comes from getMap(); a false result from the helpers gives the
            // error map.
            if (isSortSc) {
                return getMap();
            } else {
                return getModelMapError("排序失败！");
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        // Reached only after an exception was logged.
        return getModelMapError("排序失败！");
    }

    /**
     * 内部调整
     *
     * @param dropNodeParentId   拖拽点父节点uuid
     * @param targetNodeParentId 目标点父节点uuid
     * @param dropNodeId         拖拽点节点uuid
     * @param dropNodeSno        拖拽点排序
     * @param targetNodeId       目标点uuid
     * @param targetNodeSno      目标点排序号
     * @param point              标记此节点在上（above）或者在下（below）
     */
    public boolean updateInnerNodeSort(String dropNodeParentId,
                                       String targetNodeParentId, String dropNodeId, int dropNodeSno,
                                       String targetNodeId, int targetNodeSno, String point) {
        try {
            // Any point other than "above" or "below" leaves this false and is handled as "below".
            boolean isUpOrDownOprate = false;
            if (point.trim().equals("above")) {
                isUpOrDownOprate = true;
            } else if (point.trim().equals("below")) {
                isUpOrDownOprate = false;
            }
            // The service chooses which siblings between the two positions are loaded; this method
            // only rewrites the orders of the nodes it receives.
            List<Menu> findNodeList = menuService.loadDataForSort(
                    dropNodeParentId, targetNodeParentId, dropNodeSno,
                    targetNodeSno);
            if (findNodeList != null && findNodeList.size() > 0) {
                // This branch moves the node upward. Example: drop at 5 and target at 2. For
                // "above", the drop takes 2 and every other listed node, the target included,
                // shifts +1, so the target becomes 3. For "below", the drop takes 3, the target
                // stays at 2 and the others shift +1.
                if (dropNodeSno > targetNodeSno) {
                    for (int i = 0; i < findNodeList.size(); i++) {
                        Menu menu = findNodeList.get(i);
                        String dropId = menu.getId();
                        if (!isUpOrDownOprate && dropId.equals(dropNodeId)) {
                            menu.setDisplayOrder(targetNodeSno + 1);
                        } else if (isUpOrDownOprate && dropId.equals(dropNodeId)) {
                            menu.setDisplayOrder(targetNodeSno);
                        } else if (isUpOrDownOprate || !dropId.equals(targetNodeId)) {
                            int oldSno = menu.getDisplayOrder();
                            menu.setDisplayOrder(oldSno + 1);
                        }
                        menuService.save(menu);
                    }
                    return true;
                } else {
                    // This branch moves the node downward or keeps it in place. Example: drop at 2
                    // and target at 5. For "below", the drop takes 5 and the other listed nodes,
                    // the target included, shift -1. For "above", the drop takes 4 and nodes are
                    // decremented until the target is reached.
                    for (Menu getNode : findNodeList) {
                        if (getNode.getId().equals(dropNodeId) && isUpOrDownOprate) {
                            getNode.setDisplayOrder(targetNodeSno - 1);
                        } else if (getNode.getId().equals(dropNodeId) && !isUpOrDownOprate) {
                            getNode.setDisplayOrder(targetNodeSno);
                        } else {
                            // The break stops the loop, so the target and any node listed after it
                            // keep their order and are not saved.
                            if (getNode.getId().equals(targetNodeId) && isUpOrDownOprate) {
                                break;
                            }
                            int oldSno = getNode.getDisplayOrder();
                            getNode.setDisplayOrder(oldSno - 1);
                        }
                        menuService.save(getNode);
                    }
                    return true;
                }
            }
            // An empty or null list changes nothing but still counts as success.
            return true;
        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        return false;
    }

    /*
     * 拖拽到其它节点身上，变为其它节点的子节点
     */
    public boolean updateOuterNodeSort(String dropNodeParentId, String dropNodeId,
                                       String targetNodeId, int dropNodeSno) {
        try {
            // The dragged node is re-parented under the target node.
            Menu dropNode = menuService.get(dropNodeId);
            // 目标节点变为父节点(0-非叶子节点 1-叶子节点)
            Menu targetNode = menuService.get(targetNodeId);
            // The target now has a child, so it is saved as non-leaf first.
            targetNode.setIsLeaf("0");
            menuService.save(targetNode);
            // The dragged node goes last among the target's existing children, e.g. max 3 gives
            // order 4.
            Integer displayOrder = menuService.getMaxDisplayOrder(targetNodeId);
            dropNode.setPrarenId(targetNodeId);
            dropNode.setDisplayOrder((displayOrder + 1));
            // Uses the same root rule as saveOrEditMenu.
            String rootId = targetNode.getRootId() == null ? targetNode.getId() : targetNode.getRootId();
            dropNode.setRootId(rootId);
            menuService.save(dropNode);
            // The dragged node's whole subtree moves to the new root, so every descendant's root
            // id is rewritten too.
            updateSubtreeRootId(dropNode.getId(), rootId);
            // These are the nodes the service loads for the old parent after the old position.
            // Each moves down one place, e.g. orders 4 and 5 become 3 and 4 when the node at 3
            // leaves.
            List<Menu> findNodeList = menuService.loadAppendSort(
                    dropNodeParentId, dropNodeSno);
            for (int i = 0; i < findNodeList.size(); i++) {
                Menu menu = findNodeList.get(i);
                int oldSno = menu.getDisplayOrder();
                menu.setDisplayOrder(oldSno - 1);
                menuService.save(menu);
            }
            return true;
        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        return false;

    }

    /**
     * 外部调整
     *
     * @param dropNodeParentId   拖拽点父节点uuid
     * @param targetNodeParentId 目标节点点父节点uuid
     * @param dropNodeId         拖拽点节点uuid
     * @param dropNodeSno        拖拽点排序
     * @param targetNodeId       目标点节点uuid
     * @param targetNodeSno      目标点排序号
     * @param point              标记此节点在上（above）或者在下（below）
     */
    public boolean updateOuterNodeSort(String dropNodeParentId,
                                       String targetNodeParentId, String dropNodeId, int dropNodeSno,
                                       String targetNodeId, int targetNodeSno, String point) {
        try {
            // Start index into the target-side list; it becomes 1 for a drop below so the first
            // loaded node is not shifted.
            int i = 0;
            Menu dropNode = menuService.get(dropNodeId);
            // Example with the target at 3. For "above" the dragged node takes 3 and every loaded
            // target-side node shifts +1. For any other point it takes 4, and the first loaded
            // node, index 0, keeps its order.
            if (point.trim().equals("above")) {
                dropNode.setDisplayOrder(targetNodeSno);
            } else {
                dropNode.setDisplayOrder((targetNodeSno + 1));
                i = 1;
            }
            dropNode.setPrarenId(targetNodeParentId);
            // If the target parent id loads no menu, such as a top-level drop, the dragged node
            // becomes its own root.
            Menu targetParent = menuService.get(targetNodeParentId);
            String rootId = targetParent == null ? dropNode.getId()
                    : (targetParent.getRootId() == null ? targetParent.getId() : targetParent.getRootId());
            dropNode.setRootId(rootId);
            menuService.save(dropNode);
            updateSubtreeRootId(dropNode.getId(), rootId);
            List<Menu> findTarList = null;
            List<Menu> findDropList = null;
            // When the parents differ, the new siblings open a gap and the old siblings close one.
            // With the same parent, only the single list from loadDataForSort is shifted.
            if (!dropNodeParentId.equals(targetNodeParentId)) {
                findTarList = menuService.loadOuterSort(targetNodeParentId, dropNodeId,
                        targetNodeSno);
                findDropList = menuService.loadAppendSort(dropNodeParentId, dropNodeSno);
            } else {
                findTarList = menuService.loadDataForSort(dropNodeParentId,
                        targetNodeParentId, dropNodeSno, targetNodeSno);
            }
            // Counting from i, every target-side node moves up one place.
            for (; i < findTarList.size(); i++) {
                Menu menu = findTarList.get(i);
                int oldSno = menu.getDisplayOrder();
                menu.setDisplayOrder(oldSno + 1);
                menuService.save(menu);
            }
            // The old-parent list exists only when the parents differ; each node in it moves down
            // one place to fill the vacated slot.
            if (findDropList != null && findDropList.size() > 0) {
                for (int j = 0; j < findDropList.size(); j++) {
                    Menu menu = findDropList.get(j);
                    int oldSno = menu.getDisplayOrder();
                    menu.setDisplayOrder(oldSno - 1);
                    menuService.save(menu);
                }
            }
            return true;
        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        return false;
    }

    /**
     * Walks depth-first through the menus getMenuInfoList returns for each parent and gives all
     * descendants the same root id. A null list ends that branch.
     */
    private void updateSubtreeRootId(String parentId, String rootId) throws Exception {
        List<Menu> children = menuService.getMenuInfoList(parentId);
        if (children != null) {
            for (Menu child : children) {
                child.setRootId(rootId);
                menuService.save(child);
                updateSubtreeRootId(child.getId(), rootId);
            }
        }
    }

    /**
     * Deletes depth-first: each child's own subtree is removed before the child, so no menu is
     * left pointing at a deleted parent.
     */
    private void deleteChildMenus(String parentId) {
        for (Menu child : menuService.getMenuInfoList(parentId)) {
            deleteChildMenus(child.getId());
            menuService.delete(child.getId());
        }
    }

}
