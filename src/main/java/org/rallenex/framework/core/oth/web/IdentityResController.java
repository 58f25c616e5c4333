/*
 * Spring MVC controller for IdentityRes records, mirroring the Identity controller on
 * identityRes_*.action URLs. One handler names the JSP page. The others return response-body maps
 * with a tab list, query results, one record, or a success or error result. Searches either turn a
 * JSON SearchModel into a query string with positional values or query by example on the bound
 * IdentityRes. Any exception raised inside a data handler is logged and returned as an error map
 * carrying a fixed message, not passed to the client as an exception.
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
import org.rallenex.framework.core.oth.entity.IdentityRes;
import org.rallenex.framework.core.oth.service.IdentityResService;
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
public class IdentityResController extends EntityController<IdentityRes> {
	private final static Logger LOGGER = Logger
			.getLogger(IdentityResController.class);

	/**
	 * Shared JSP prefix; identityResListView resolves to /jsp/ext3/oth/identityRes.
	 */
	private final static String PATH = "/jsp/ext3/oth/";

	@Autowired
	private IdentityResService identityResService;

	@Autowired
	private TEntityReferTabService tEntityReferTabService;

	// 前台页面视图
	@RequestMapping(value = "identityRes_list_view.action")
	public String identityResListView() {
		return PATH + "identityRes";
	}

	// 查看详细信息tabs页面视图
	@RequestMapping(value = "identityRes_detail_tabs.action")
	@ResponseBody
	public Map<String, ? extends Object> identityResDetailTabs(
			@RequestParam String ID) throws Exception {
		try {
			// Configured tabs for the entity id are loaded first. The detail tab for
			// identityRes_view.action is then placed at index 0, ahead of them, so the list
			// returned by the service must be modifiable.
			List<TEntityReferTab> list = tEntityReferTabService
					.getEntityReferTabDaoByEntityId(ID);
			TEntityReferTab tab = new TEntityReferTab();
			tab.setActive(1);
			tab.setEntityId(ID);
			tab.setName("detail");
			tab.setTitle("身份授权明细信息");
			tab.setUrl("identityRes_view.action");
			list.add(0, tab); // 添加到第一个位置,游标从0开始
			return getTabMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	// 查询身份授权数据
	@RequestMapping(value = "identityRes_list.action")
	@ResponseBody
	public Map<String, ? extends Object> identityResList(
			@RequestParam String adSearch, IdentityRes data) throws Exception {
		try {
			List<IdentityRes> list = null;
			// adSearch is required under Spring's @RequestParam default. A non-empty value selects
			// the advanced search, and an empty one selects the example query on data.
			if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
				SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch,
						SearchModel.class);
				// toBeans fills this list while it builds the condition, and its contents are
				// passed as the positional values, so the text and values stay paired.
				List<Object> values = new ArrayList<Object>();
				String reStr = new StringBuilder(" from IdentityRes where ")
						.append(StringHelper
								.replaceChart(JSONUtil.toBeans(o, values))).toString();
				// Only the result list of a default Page is returned; page counts are not sent
				// back.
				Page<IdentityRes> identityRess = identityResService.searchData(
						new Page<IdentityRes>(), reStr, values.toArray());
				list = identityRess.getResult();
			} else {
				Page<IdentityRes> identityRess = identityResService.searchData(
						new Page<IdentityRes>(), data);
				list = identityRess.getResult();
			}
			return getMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	// key快速查询身份授权数据
	@RequestMapping(value = "identityRes_quick_list.action")
	@ResponseBody
	public Map<String, ? extends Object> identityResQuickList(IdentityRes data)
			throws Exception {
		try {
			// Query by example on the bound fields alone, the same query identityResList runs when
			// adSearch is empty.
			Page<IdentityRes> identityRess = identityResService.searchData(
					new Page<IdentityRes>(), data);
			List<IdentityRes> list = identityRess.getResult();
			return getMap(list);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 * identityResDelete: 删除保存身份授权信息数据.
	 *
	 * @param data
	 *            前台传过来的所有要删除的对象的id集合
	 * @return success = 传递数据成功 , errorMsg = 错误信息
	 * @throws Exception
	 */
	@RequestMapping(value = "identityRes_delete.action")
	@ResponseBody
	public Map<String, ? extends Object> identityResDelete(
			@RequestParam Object data) throws Exception {
		try {
			// The data parameter is forwarded as received; IdentityResService handles a single id
			// or a set of ids.
			identityResService.deleteIdentityRes(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在删除身份授权过程中出现错误.");
		}
	}

	// 查看身份授权信息数据
	@RequestMapping(value = "identityRes_view.action")
	@ResponseBody
	public Map<String, ? extends Object> identityResView(
			@RequestParam("id") String id) throws Exception {
		// Filled by hand so the record sits under data with success true, instead of going through
		// getMap.
		Map<String, Object> modelMap = new HashMap<String, Object>();
		try {
			IdentityRes identityRes = identityResService.get(id);
			modelMap.put("data", identityRes);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}
	}

	/**
	 * identityResSave: 修改保存身份授权信息数据.
	 *
	 * @param data
	 *            前台传过来的所有要保存的对象
	 * @return success = 传递数据成功 , errorMsg = 错误信息
	 * @throws Exception
	 */
	@RequestMapping(value = "identityRes_save.action")
	@ResponseBody
	public Map<String, ? extends Object> identityResSave(IdentityRes data)
			throws Exception {
		try {
			// An empty or null id is normalised to null before saveIdentityRes is called.
			if (StringUtils.isEmpty(data.getId())) {
				data.setId(null);
			}
			identityResService.saveIdentityRes(data);
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("在保存身份授权过程中出现错误.");
		}
	}

}
