/*
 * Serves the web endpoints for user configuration records: a page view, a detail-tab list,
 * filtered and plain list queries, a single-record view, delete, two save paths and a per-user
 * lookup. Each @ResponseBody handler calls the injected service and hands the result to a helper
 * inherited from EntityController. On any exception it logs it and returns that base class's error
 * map with a Chinese message instead of rethrowing. The save1 handler splits one JSON form into
 * five records, one per config type 1 to 5, all tied to the same user.
 */
package org.rallenex.framework.core.oth.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.oth.entity.UserConfig;
import org.rallenex.framework.core.oth.service.UserConfigService;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.sys.service.TEntityReferTabService;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Users;
import org.rallenex.framework.core.x27.service.UsersService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class UserConfigController extends EntityController<UserConfig> {
    private static final Logger LOGGER = Logger
            .getLogger(UserConfigController.class);
    /**
     * View-name prefix; the list-view handler appends a bare page name, so "userConfig" becomes
     * "/jsp/ext3/oth/userConfig".
     */
    private static final String PATH = "/jsp/ext3/oth/";
    @Autowired
    private UserConfigService userConfigService;

    /**
     * Used only by the save1 handler, to resolve the user named in the submitted form.
     */
    @Autowired
    private UsersService usersService;

    @Autowired
    private TEntityReferTabService tEntityReferTabService;

    @RequestMapping("userConfig_list_view.action")
    public String userConfigListView() {
        return PATH + "userConfig";
    }

    /**
     * Builds the tab list for one record's detail window. The tabs stored for entity ID come from
     * the service, then a "detail" tab pointing at userConfig_view.action is put in front of them.
     */
    @RequestMapping("userConfig_detail_tabs.action")
    @ResponseBody
    public Map<String, ? extends Object> userConfigDetailTabs(
            @RequestParam String ID) throws Exception {
        try {
            List<TEntityReferTab> list = tEntityReferTabService.getEntityReferTabDaoByEntityId(ID);
            TEntityReferTab tab = new TEntityReferTab();
            tab.setActive(1);
            tab.setEntityId(ID);
            tab.setName("detail");
            tab.setTitle("用户个性化配置明细信息");
            tab.setUrl("userConfig_view.action");
            // Inserting at index 0 needs a modifiable list from the service; a null or read-only
            // list throws here, and the caught exception yields the error map.
            list.add(0, tab);
            return getTabMap(list);

        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        // Reached only when the try block threw, since every normal path returns inside it.
        return getModelMapError("查询失败，请重新操作！！！");
    }



    @RequestMapping("userConfig_list.action")
    @ResponseBody
    public  Map<String, ? extends Object> userConfigList(
            @RequestParam String adSearch, UserConfig data) throws Exception {
        List<UserConfig> list = null;
        Page<UserConfig> userConfigs;
        try {
            if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
                // JSONUtil.toBeans turns the search model into condition text and fills values
                // with the parameters passed alongside it to searchData.
                SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch, SearchModel.class);
                List<Object> values = new ArrayList<Object>();
                // The query text ends in " where ", so the condition from toBeans has to be
                // non-empty for the query to be complete.
                StringBuilder reStr = new StringBuilder(" from UserConfig where ").append(
                        StringHelper.replaceChart(JSONUtil.toBeans(o, values)));
                userConfigs = userConfigService.searchData(new Page<UserConfig>(),
                        reStr.toString(), values.toArray());
                list = userConfigs.getResult();
            } else {
                // With adSearch empty, the bound UserConfig serves as the search example.
                userConfigs = userConfigService.searchData(new Page<UserConfig>(), data);
                list = userConfigs.getResult();
            }
            return getMap(list);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        return getModelMapError("查询失败，请重新操作！！！");
    }

    /**
     * Same example search as the else branch of userConfigList, but without requiring an adSearch
     * parameter.
     */
    @RequestMapping("userConfig_quick_list.action")
    @ResponseBody
    public  Map<String, ? extends Object> userConfigQuickList(
             UserConfig data) throws Exception {
        try {
            Page<UserConfig> userConfigs = userConfigService.searchData(
                    new Page<UserConfig>(), data);

            List<UserConfig> list = userConfigs.getResult();
            return getMap(list);

        } catch (Exception e) {
            LOGGER.error("Exception", e);
        }
        return getModelMapError("查询失败，请重新操作！！！");
    }




    /**
     * The raw data parameter goes to deleteUserConfig unparsed; its format is up to the service.
     */
    @RequestMapping("userConfig_delete.action")
    @ResponseBody
    public Map<String, ? extends Object> userConfigDelete(@RequestParam Object data)
            throws Exception {
        try {
            userConfigService.deleteUserConfig(data);
            return getMap();
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("在删除用户个性化配置过程中出现错误.");
        }
    }




    /**
     * Builds its own map, with the record under "data" and success true, instead of going through
     * getMap.
     */
    @RequestMapping("userConfig_view.action")
    @ResponseBody
    public Map<String, ? extends Object> userConfigView(
            @RequestParam("id") String id) throws Exception {
        Map<String, Object> modelMap = new HashMap<String, Object>();
        try {
            UserConfig userConfig = userConfigService.get(id);
            modelMap.put("data", userConfig);
            modelMap.put("success", true);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("查询失败，请重新操作！！！");
        }
        return modelMap;
    }










    @RequestMapping("userConfig_save.action")
    @ResponseBody
    public Map<String, ? extends Object> userConfigSave(UserConfig data)
            throws Exception {
        try {
            // An empty id from the form is replaced by null, so a blank field is not passed on as
            // an id value.
            if (StringUtils.isEmpty(data.getId())) {
                data.setId(null);
            }
            userConfigService.saveUserConfig(data);
            return getMap();
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("在保存用户个性化配置过程中出现错误.");
        }
    }

    /**
     * Each config type has its own key prefix: f for 1, c for 2, n for 3, j for 4, tx for 5. Each
     * prefix supplies Id, Value, Name and com keys.
     */
    @RequestMapping("userConfig_save1.action")
    @ResponseBody
    public Map<String, ? extends Object> userConfigSave1(@RequestParam("data") Object data)
            throws Exception {
        try {
            // JSONObject.getString throws when a key is missing, so the form must send userId and
            // fId, cId, nId, jId and txId, even if they are empty; a missing one ends in the error
            // map.
            JSONObject jsonObject = JSONObject.fromObject(data);
            UserConfig u1 = new UserConfig();
            UserConfig u2 = new UserConfig();
            UserConfig u3 = new UserConfig();
            UserConfig u4 = new UserConfig();
            UserConfig u5 = new UserConfig();

            u1.setConfigType(1);
            u2.setConfigType(2);
            u3.setConfigType(3);
            u4.setConfigType(4);
            u5.setConfigType(5);

            // With an empty userId the five records are saved with no user set.
            if (StringUtils.isNotEmpty(jsonObject.getString("userId"))) {
                Users u = usersService.get(jsonObject.getString("userId"));
                u1.setUserId(u);
                u2.setUserId(u);
                u3.setUserId(u);
                u4.setUserId(u);
                u5.setUserId(u);
            }

            // A record is valid (1) only when its com key is "on", the value a checked HTML
            // checkbox sends by default; an absent key or any other value gives 0.
            if ("on".equals(jsonObject.get("fcom"))) {
                u1.setIsValid(1);
            } else {
                u1.setIsValid(0);
            }
            // A non-blank fId is copied as the record id; a blank one such as " " leaves the id
            // unset.
            if (StringUtils.isNotBlank(jsonObject.getString("fId"))) {
                u1.setId(jsonObject.getString("fId"));
            }
            // When fValue is present, fName must be present too, because getString would throw.
            // When fValue is absent, both value and name are saved as empty strings rather than
            // null.
            if (jsonObject.get("fValue") != null) {
                u1.setConfigValue(jsonObject.getString("fValue"));
                u1.setConfigName(jsonObject.getString("fName"));

            } else {
                u1.setConfigValue("");
                u1.setConfigName("");
            }

            if ("on".equals(jsonObject.get("jcom"))) {
                u4.setIsValid(1);
            } else {
                u4.setIsValid(0);
            }
            if (StringUtils.isNotBlank(jsonObject.getString("jId"))) {
                u4.setId(jsonObject.getString("jId"));
            }
            if (jsonObject.get("jValue") != null) {
                u4.setConfigValue(jsonObject.getString("jValue"));
                u4.setConfigName(jsonObject.getString("jName"));
            } else {
                u4.setConfigValue("");
                u4.setConfigName("");
            }

            if (StringUtils.isNotBlank(jsonObject.getString("cId"))) {
                u2.setId(jsonObject.getString("cId"));
            }
            if (jsonObject.get("cValue") != null) {
                u2.setConfigValue(jsonObject.getString("cValue"));
                u2.setConfigName(jsonObject.getString("cName"));

            } else {
                u2.setConfigValue("");
                u2.setConfigName("");
            }
            if ("on".equals(jsonObject.get("ccom"))) {
                u2.setIsValid(1);
            } else {
                u2.setIsValid(0);
            }

            if (StringUtils.isNotBlank(jsonObject.getString("nId"))) {
                u3.setId(jsonObject.getString("nId"));
            }
            if (jsonObject.get("nValue") != null) {
                u3.setConfigValue(jsonObject.getString("nValue"));
                u3.setConfigName(jsonObject.getString("nName"));

            } else {
                u3.setConfigValue("");
                u3.setConfigName("");
            }
            if ("on".equals(jsonObject.get("ncom"))) {
                u3.setIsValid(1);
            } else {
                u3.setIsValid(0);
            }


            if (StringUtils.isNotBlank(jsonObject.getString("txId"))) {
                u5.setId(jsonObject.getString("txId"));
            }
            if (jsonObject.get("txValue") != null) {
                u5.setConfigValue(jsonObject.getString("txValue"));
                u5.setConfigName(jsonObject.getString("txName"));

            } else {
                u5.setConfigValue("");
                u5.setConfigName("");
            }
            if ("on".equals(jsonObject.get("txcom"))) {
                u5.setIsValid(1);
            } else {
                u5.setIsValid(0);
            }



            // Saved in type order 1 to 5 through the generic save rather than saveUserConfig; an
            // exception stops the sequence, so the records after the failing one are not saved.
            userConfigService.save(u1);
            userConfigService.save(u2);
            userConfigService.save(u3);
            userConfigService.save(u4);
            userConfigService.save(u5);
            return getMap();
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("在保存中出现错误.");
        }
    }


    /**
     * Puts the service's list for userId under "data" as-is with success true; any exception gives
     * the error map instead.
     */
    @RequestMapping("userConfigByUserId.action")
    @ResponseBody
    public Map<String, ? extends Object> userConfigByUserId(@RequestParam("userId") String userId)
            throws Exception {
        Map<String, Object> modelMap = new HashMap<String, Object>();
        try {
            List list = userConfigService.userConfigByUserId(userId);

            modelMap.put("data", list);
            modelMap.put("success", true);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return getModelMapError("查询失败，请重新操作！！！");
        }
        return modelMap;
    }

}
