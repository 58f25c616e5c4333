/*
 * Serves the web endpoints for user-defined menu records: a page view, a detail-tab list, filtered
 * and plain list queries, a single-record view, delete and save. Each @ResponseBody handler
 * forwards to the injected service and wraps the result with a helper inherited from
 * EntityController. Any exception is logged and turned into that base class's error map rather
 * than rethrown.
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
import org.rallenex.framework.core.oth.entity.UserCustMenu;
import org.rallenex.framework.core.oth.service.UserCustMenuService;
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
public class UserCustMenuController extends EntityController<UserCustMenu> {
    private static final Logger LOGGER = Logger
            .getLogger(UserCustMenuController.class);
    /**
     * Prefix for view names; the list-view handler returns it plus "userCustMenu".
     */
    private static final String PATH = "/jsp/ext3/oth/";
    @Autowired
    private UserCustMenuService userCustMenuService;

    @Autowired
    private TEntityReferTabService tEntityReferTabService;

    @RequestMapping("userCustMenu_list_view.action")
    public String userCustMenuListView() {
        return PATH + "userCustMenu";
    }

    /**
     * Prepends a "detail" tab for userCustMenu_view.action to the tabs stored for entity ID, so
     * the record's own view is listed first.
     */
    @RequestMapping("userCustMenu_detail_tabs.action")
    @ResponseBody
    public Map<String, ? extends Object> userCustMenuDetailTabs(
            @RequestParam String ID) throws Exception {
        try {
            List<TEntityReferTab> list = tEntityReferTabService.getEntityReferTabDaoByEntityId(ID);
            TEntityReferTab tab = new TEntityReferTab();
            tab.setActive(1);
            tab.setEntityId(ID);
            tab.setName("detail");
            tab.setTitle("用户自定义菜单明细信息");
            tab.setUrl("userCustMenu_view.action");
            // Needs a modifiable list from the service; if the add throws, the catch below logs it
            // and the error map is returned.
            list.add(0, tab);
            return getTabMap(list);

        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        return getModelMapError("查询失败，请重新操作！！！");
    }



    @RequestMapping("userCustMenu_list.action")
    @ResponseBody
    public  Map<String, ? extends Object> userCustMenuList(
            @RequestParam String adSearch, UserCustMenu data) throws Exception {
        try {
            List<UserCustMenu> list = null;
            Page<UserCustMenu> userCustMenus;
            if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
                // toBeans yields the condition text and collects its parameter values into values;
                // both go to searchData together, so their order has to match.
                SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch, SearchModel.class);
                List<Object> values = new ArrayList<Object>();
                // The condition is appended after " where ", so the condition text has to be
                // non-empty for a complete query.
                StringBuilder reStr = new StringBuilder(" from UserCustMenu where ").append(
                        StringHelper.replaceChart(JSONUtil.toBeans(o, values)));
                userCustMenus = userCustMenuService.searchData(new Page<UserCustMenu>(),
                        reStr.toString(), values.toArray());
                list = userCustMenus.getResult();
            } else {
                userCustMenus = userCustMenuService.searchData(new Page<UserCustMenu>(), data);
                list = userCustMenus.getResult();
            }
            return getMap(list);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        return getModelMapError("查询失败，请重新操作！！！");
    }

    /**
     * Example search on the bound fields alone, with no adSearch parameter.
     */
    @RequestMapping("userCustMenu_quick_list.action")
    @ResponseBody
    public  Map<String, ? extends Object> userCustMenuQuickList(
             UserCustMenu data) throws Exception {
        try {
            Page<UserCustMenu> userCustMenus = userCustMenuService.searchData(
                    new Page<UserCustMenu>(), data);

            List<UserCustMenu> list = userCustMenus.getResult();
            return getMap(list);

        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        return getModelMapError("查询失败，请重新操作！！！");
    }




    /**
     * The data parameter reaches deleteUserCustMenu unparsed; the service decides what it holds.
     */
    @RequestMapping("userCustMenu_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> userCustMenuDelete(@RequestParam Object data)
            throws Exception {
        try {
            userCustMenuService.deleteUserCustMenu(data);
            return getMap();
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("在删除用户自定义菜单过程中出现错误.");
        }
    }




    /**
     * Builds the result map here, with the record under "data" and success true.
     */
    @RequestMapping("userCustMenu_view.action")
    @ResponseBody
    public Map<String, ? extends Object> userCustMenuView(
            @RequestParam("id") String id) throws Exception {
        Map<String, Object> modelMap = new HashMap<String, Object>();
        try {
            UserCustMenu userCustMenu = userCustMenuService.get(id);
            modelMap.put("data", userCustMenu);
            modelMap.put("success", true);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("查询失败，请重新操作！！！");
        }
        return modelMap;
    }










    @RequestMapping("userCustMenu_save.action")
    @ResponseBody
    public Map<String, ? extends Object> userCustMenuSave(UserCustMenu data)
            throws Exception {
        try {
            // A blank id is replaced by null, so an empty form field is not passed on as an id
            // value.
            if (StringUtils.isEmpty(data.getId())) {
                data.setId(null);
            }
            userCustMenuService.saveUserCustMenu(data);
            return getMap();
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("在保存用户自定义菜单过程中出现错误.");
        }
    }

}
