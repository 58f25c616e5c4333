/*
 * Spring MVC controller for Identity records behind the *.action URLs. One handler returns the JSP
 * view name. The others answer with a map written as the response body: a tab list, a result list,
 * a single record, or a success or error map. List queries use either an advanced search, where a
 * JSON SearchModel becomes a query string with positional values, or a query by example on the
 * bound Identity. Each data handler logs any exception thrown inside it and returns an error map,
 * so the client gets a response body instead of the exception.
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
import org.rallenex.framework.core.oth.entity.Identity;
import org.rallenex.framework.core.oth.service.IdentityService;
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
public class IdentityController extends EntityController<Identity> {
	private final static Logger LOGGER = Logger
			.getLogger(IdentityController.class);

	/**
	 * View prefix; identityListView resolves to /jsp/ext3/oth/identity.
	 */
	private final static String PATH = "/jsp/ext3/oth/";

	@Autowired
	private IdentityService identityService;

	@Autowired
	private TEntityReferTabService tEntityReferTabService;

	// 前台页面视图
	@RequestMapping(value = "identity_list_view.action")
	public String identityListView() {
		return PATH + "identity";
	}

	// 查看详细信息tabs页面视图
	@RequestMapping(value = "identity_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> identityDetailTabs(
			@RequestParam String ID) throws Exception {
		try {
			// The tabs configured for this entity id come from the service first. The built-in
			// detail tab, which points at identity_view.action, is then inserted at index 0 so it
			// always leads. This needs the returned list to accept an add at an index.
			List<TEntityReferTab> list = tEntityReferTabService
					.getEntityReferTabDaoByEntityId(ID);
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("身份明细信息");
			tab.setUrl("identity_view.action");
			list.add(0, tab); // 添加到第一个位置,游标从0开始
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	// 查询身份数据
	@RequestMapping(value = "identity_list.action")
	@ResponseBody
	public Map<String, ? extends Object> identityList(
			@RequestParam String adSearch, Identity data) throws Exception {
		try {
			List<Identity> list = null;
			// Spring treats @RequestParam as required by default, so adSearch is always sent. An
			// empty value falls through to the query by example on data.
			if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
				SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch,
						SearchModel.class);
				// toBeans fills values, which then become the query's parameters, so the condition
				// text and values must come from the same call.
				List<Object> values = new ArrayList<Object>();
				String reStr = new StringBuilder(" from Identity where ").append(
						StringHelper.replaceChart(JSONUtil.toBeans(o, values)))
						.toString();
				// A new Page with default settings; only getResult is passed on and paging totals
				// are dropped.
				Page<Identity> identitys = identityService.searchData(
						new Page<Identity>(), reStr, values.toArray());
				list = identitys.getResult();
			} else {
				Page<Identity> identitys = identityService.searchData(
						new Page<Identity>(), data);
				list = identitys.getResult();
			}
			return getMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	// key快速查询身份数据
	@RequestMapping(value = "identity_quick_list.action")
	@ResponseBody
	public Map<String, ? extends Object> identityQuickList(Identity data)
			throws Exception {
		try {
			// The same example query as the fallback branch of identityList, without the
			// advanced-search option.
			Page<Identity> identitys = identityService.searchData(
					new Page<Identity>(), data);
			List<Identity> list = identitys.getResult();
			return getMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 * identityDelete: 删除保存身份信息数据.
	 *
	 * @param data
	 *            前台传过来的所有要删除的对象的id集合
	 * @return success = 传递数据成功 , errorMsg = 错误信息
	 * @throws Exception
	 */
	@RequestMapping(value = "identity_delete.action")
	@ResponseBody
	public Map<String, ? extends Object> identityDelete(
			@RequestParam Object data) throws Exception {
		try {
			// The raw data parameter is passed on unchanged; IdentityService decides whether it
			// holds one id or several.
			identityService.deleteIdentity(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在删除身份过程中出现错误.");
		}
	}

	// 查看身份信息数据
	@RequestMapping(value = "identity_view.action")
	@ResponseBody
	public Map<String, ? extends Object> identityView(
			@RequestParam("id") String id) throws Exception {
		// Built by hand rather than through getMap so the single record sits under data, next to
		// success true.
		Map<String, Object> modelMap = new HashMap<String, Object>();
		try {
			Identity identity = identityService.get(id);
			modelMap.put("data", identity);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 * identitySave: 修改保存身份信息数据.
	 *
	 * @param data
	 *            前台传过来的所有要保存的对象
	 * @return success = 传递数据成功 , errorMsg = 错误信息
	 * @throws Exception
	 */
	@RequestMapping(value = "identity_save.action")
	@ResponseBody
	public Map<String, ? extends Object> identitySave(Identity data)
			throws Exception {
		try {
			// A null or empty id from the form becomes null before saveIdentity is called.
			if (StringUtils.isEmpty(data.getId())) {
				data.setId(null);
			}
			identityService.saveIdentity(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在保存身份过程中出现错误.");
		}
	}

}
