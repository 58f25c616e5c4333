/*
 * Serves the login policy admin screens through Spring MVC. One action returns the list JSP path;
 * the others answer grid and form requests with maps built by helpers inherited from
 * EntityController. Each data action calls LoginPolicyService or TEntityReferTabService inside a
 * try block. On any exception it logs the error and returns an error map with a fixed message
 * instead of rethrowing. The detail-tab action points its first tab at loginPolicy_view.action,
 * which returns the single record under data with success true.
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
import org.rallenex.framework.core.oth.entity.LoginPolicy;
import org.rallenex.framework.core.oth.service.LoginPolicyService;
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

/**
 * 用于管理登录设置的控制器
* @ClassName: LoginPolicyController 
* @Description: 用于管理登录设置的控制器
*
 */
@Controller
public class LoginPolicyController extends EntityController<LoginPolicy> {
	private static final Logger LOGGER = Logger.getLogger(LoginPolicyController.class);
	/**
	 * View root for this module; the list view appends "loginPolicy" to it to form the JSP path.
	 */
	private static final String PATH = "/jsp/ext3/" + "oth/";
	@Autowired
	private LoginPolicyService loginPolicyService;
	@Autowired
	private TEntityReferTabService tEntityReferTabService;
	
	
	/**
	 * 登录设置页面显示
	 * @return String
	 */
	@RequestMapping("loginPolicy_list_view.action")
	public String loginPolicyListView() {
		return PATH+"loginPolicy";
	}
	
	
	/**
	 * 登录设置明细信息。
	 * @param ID
	 * @return 动态明细tab页
	 * @throws Exception
	 */
	@RequestMapping("loginPolicy_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> loginPolicyDetailTabs(@RequestParam String ID)
			throws Exception {
		try {
			// Fetches the tabs registered for this entity ID. The returned list must accept add,
			// because the built-in detail tab is inserted into it.
			List<TEntityReferTab> list = tEntityReferTabService
					.getEntityReferTabDaoByEntityId(ID);
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("登录管理策略明细信息");
			tab.setUrl("loginPolicy_view.action");
			// Index 0 puts the detail tab ahead of every registered tab, so it is shown first.
			list.add(0, tab);
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * 查询登录设置列表
	 * @param adSearch
	 * @param data
	 * @return List
	 * @throws Exception
	 */
	@RequestMapping("loginPolicy_list.action")
	@ResponseBody
	public Map<String, ? extends Object> loginPolicyList(@RequestParam String adSearch,
			LoginPolicy data) throws Exception {
		//由grid传来的查询条件
		//比如：（[{"lop":"AND","groups":[],"rules":[{"op":"cn","field":"code","value":"30","type":"string"}]}]）
		//[{"left_rb":"(","op":"cn","field":"serial_number","value":"x","right_rb":"(","type":"string","lop":"AND"},{"left_rb":"(","op":"cn","field":"serial_number","value":"y","right_rb":")","type":"string"}]
		try{
			List<LoginPolicy> list = null ;
			// A null or empty adSearch takes the else branch; StringUtils.isNotEmpty on its own
			// already rejects both.
			if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {				
				SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch,
						SearchModel.class);
				List<Object> values = new ArrayList<Object>();
				// toBeans turns the parsed SearchModel into a where clause and collects its
				// parameter values into values in order. The clause goes through replaceChart and
				// is appended to "from LoginPolicy where ".
				String reStr =" from LoginPolicy where " +StringHelper.replaceChart(JSONUtil.toBeans(o, values));
				
				// new Page() is given no size, so Page's own default applies. Only getResult is
				// kept, and the rest of the Page is not returned.
				Page<LoginPolicy> loginPolicys = loginPolicyService.searchData(new Page(), reStr, values.toArray());
				list = loginPolicys.getResult();
			}else{
				// Without adSearch, the LoginPolicy fields bound from the request act as the
				// filter.
				Page<LoginPolicy> loginPolicys = loginPolicyService.searchData(new Page(), data);
				list = loginPolicys.getResult();
			}
			return getMap(list);
		}catch(Exception e){
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	/**
	 * Runs the same query as the else branch of loginPolicyList but does not require an adSearch
	 * parameter.
	 */
	@RequestMapping("loginPolicy_quick_list.action")
	@ResponseBody
	public Map<String, ? extends Object> loginPolicyQuickList(LoginPolicy data) throws Exception {
		try {			
			Page<LoginPolicy> loginPolicys = loginPolicyService.searchData(new Page(), data);
			List<LoginPolicy> list = loginPolicys.getResult();
			return getMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * 登录设置删除操作
	 * @param data
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping("loginPolicy_delete.action")
	@ResponseBody
	public Map<String, ? extends Object> loginPolicyDelete(@RequestParam Object data) throws Exception {
		try {
			// data is the raw request value and is passed on unparsed, so its format is whatever
			// deleteLoginPolicy accepts.
			loginPolicyService.deleteLoginPolicy(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在删除登录管理策略过程中出现错误.");
		}

	}
	
	/**
	 * 查询登录设置明细对象
	 * @param id
	 * @return Map 
	 * @throws Exception
	 */
	@RequestMapping("loginPolicy_view.action")
	@ResponseBody
	public Map<String, ? extends Object> loginPolicyView(@RequestParam("id") String id) throws Exception {
		Map<String, Object> modelMap = new HashMap<String, Object>();
		try {
			// Whatever get returns is put under data. A missing record therefore still answers
			// success true unless get throws.
			LoginPolicy loginPolicy = loginPolicyService.get(id);
			modelMap.put("data", loginPolicy);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}
	
	/**
	 * 登录设置保存操作
	 * @param data
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping("loginPolicy_save.action")
	@ResponseBody
	public Map<String, ? extends Object> loginPolicySave(LoginPolicy data) throws Exception {
		try {
			// StringUtils.isEmpty is true for both null and "". A blank id from the form becomes
			// null for the insert path noted inline, while a non-empty id is kept for an update.
			if(StringUtils.isEmpty(data.getId())){//分为插入和更新两种操作
				data.setId(null);
			}
			loginPolicyService.saveLoginPolicy(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在保存登录管理策略过程中出现错误.");
		}
	}
	
}
