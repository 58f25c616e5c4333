/*
 * Serves the web endpoints for user shortcut menu records: a page view, a detail-tab list,
 * filtered and plain list queries, a single-record view, delete and save. Each @ResponseBody
 * handler calls the injected service and returns a map built by an EntityController helper or, for
 * the view, by hand. On exception each logs and returns the inherited error map with a Chinese
 * message.
 */
package org.rallenex.framework.core.oth.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.oth.entity.UserShortcut;
import org.rallenex.framework.core.oth.service.UserShortcutService;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.TEntityReferTabService;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class UserShortcutController extends EntityController<UserShortcut> {
    private static final Logger LOGGER = Logger
            .getLogger(UserShortcutController.class);
    /**
     * Prefix for view names; the list-view handler appends "userShortcut".
     */
    private static final String PATH = "/jsp/ext3/oth/";
    @Autowired
    private UserShortcutService userShortcutService;

    @Autowired
    private TEntityReferTabService tEntityReferTabService;

    @RequestMapping("userShortcut_list_view.action")
    public String userShortcutListView() {
        return PATH + "userShortcut";
    }

    /**
     * The returned tabs are the ones stored for entity ID, with a "detail" tab for
     * userShortcut_view.action inserted ahead of them at index 0.
     */
    @RequestMapping("userShortcut_detail_tabs.action")
    @ResponseBody
    public Map<String, ? extends Object> userShortcutDetailTabs(
            @RequestParam String ID) throws Exception {
        try {
            List<TEntityReferTab> list = tEntityReferTabService.getEntityReferTabDaoByEntityId(ID);
            TEntityReferTab tab = new TEntityReferTab();
            tab.setActive(1);
            tab.setEntityId(ID);
            tab.setName("detail");
            tab.setTitle("用户自定义的快捷菜单明细信息");
            tab.setUrl("userShortcut_view.action");
            // The add fails on a null or read-only list; that exception is caught and produces the
            // error map.
            list.add(0, tab);
            return getTabMap(list);

        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        return getModelMapError("查询失败，请重新操作！！！");
    }



    /**
     * A non-empty adSearch is parsed into a query; an empty one falls back to the bound data as
     * the search example. Because adSearch is required, it must be present even when empty.
     */
    @RequestMapping("userShortcut_list.action")
    @ResponseBody
    public  Map<String, ? extends Object> userShortcutList(
            @RequestParam String adSearch, UserShortcut data) throws Exception {
        try {
            List<UserShortcut> list = null;
            Page<UserShortcut> userShortcuts;
            if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
                // toBeans returns the condition text and fills values with its parameters, which
                // are passed to searchData in the same order.
                SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch, SearchModel.class);
                List<Object> values = new ArrayList<Object>();
                // The condition follows " where ", so it has to be non-empty for the query to be
                // complete.
                StringBuilder reStr = new StringBuilder(" from UserShortcut where ").append(
                        StringHelper.replaceChart(JSONUtil.toBeans(o, values)));
                userShortcuts = userShortcutService.searchData(new Page<UserShortcut>(),
                        reStr.toString(), values.toArray());
                list = userShortcuts.getResult();
            } else {
                userShortcuts = userShortcutService.searchData(new Page<UserShortcut>(), data);
                list = userShortcuts.getResult();
            }
            return getMap(list);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        return getModelMapError("查询失败，请重新操作！！！");
    }

    /**
     * Plain example search on the bound fields, with no adSearch needed.
     */
    @RequestMapping("userShortcut_quick_list.action")
    @ResponseBody
    public  Map<String, ? extends Object> userShortcutQuickList(
            UserShortcut data) throws Exception {
        try {
            Page<UserShortcut> userShortcuts = userShortcutService.searchData(
                    new Page<UserShortcut>(), data);

            List<UserShortcut> list = userShortcuts.getResult();
            return getMap(list);

        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        return getModelMapError("查询失败，请重新操作！！！");
    }



    /**
     * The unparsed data parameter is handed to deleteUserShortcut as-is.
     */
    @RequestMapping("userShortcut_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> userShortcutDelete(@RequestParam Object data)
            throws Exception {
        try {
            userShortcutService.deleteUserShortcut(data);
            return getMap();
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("在删除用户自定义的快捷菜单过程中出现错误.");
        }
    }




    /**
     * Puts the record under "data" and success true in a map built here.
     */
    @RequestMapping("userShortcut_view.action")
    @ResponseBody
    public Map<String, ? extends Object> userShortcutView(
            @RequestParam("id") String id) throws Exception {
        Map<String, Object> modelMap = new HashMap<String, Object>();
        try {
            UserShortcut userShortcut = userShortcutService.get(id);
            modelMap.put("data", userShortcut);
            modelMap.put("success", true);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("查询失败，请重新操作！！！");
        }
        return modelMap;
    }




    @RequestMapping("userShortcut_save.action")
    @ResponseBody
    public Map<String, ? extends Object> userShortcutSave(UserShortcut data)
            throws Exception {
        try {
            // An empty id becomes null, so a blank form field is not passed on as an id value.
            if (StringUtils.isEmpty(data.getId())) {
                data.setId(null);
            }
            userShortcutService.saveUserShortcut(data);
            return getMap();
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("在保存用户自定义的快捷菜单过程中出现错误.");
        }
    }

}
