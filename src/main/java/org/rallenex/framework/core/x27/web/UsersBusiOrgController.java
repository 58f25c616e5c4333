/*
 * Exposes three Spring MVC JSON endpoints over UsersBusiOrg records, each delegating to the
 * injected UserBusiOrgService and handing the result to a map helper inherited from
 * EntityController. The list endpoint builds an HQL query and a Page from request parameters,
 * while the two per-user lookups pass userId straight to the service. Every endpoint logs any
 * exception and answers with the same error map instead of rethrowing.
 */
package org.rallenex.framework.core.x27.web;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.UsersBusiOrg;
import org.rallenex.framework.core.x27.service.UserBusiOrgService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@SuppressWarnings("unchecked")
public class UsersBusiOrgController extends EntityController<UsersBusiOrg> {

	private static final Logger LOGGER = Logger.getLogger(UsersBusiOrgController.class);

	@Autowired
	private UserBusiOrgService userBusiOrgService;

	/**
	 * @Title: UserBusiOrgList
	 * @Descripton: 根据所属部门查询中间表
	 * @param organizationId
	 * @param limit
	 * @param start
	 * @return
	 * @return Map<String,?>
	 */
	@RequestMapping("usersBusiOrg_list.action")
	@ResponseBody
	public Map<String, ? extends Object> UserBusiOrgList(@RequestParam String organizationId, Integer limit,
			Integer start) {
		try {
			// Without a limit the page size defaults to 20, which also keeps the division below
			// away from a null.
			if (null == limit) {
				limit = 20;
			}
			Page<UsersBusiOrg> page = new Page<UsersBusiOrg>(limit);
			if (null != start) {
				// Turns the client's row offset into a one-based page number: start 40 with limit
				// 20 gives page 3, and start 45 also gives page 3.
				page.setPageNo((start / limit) + 1);
			}
			// The "where 1=1" lets the optional filter always be appended with "and".
			String hql = " from UsersBusiOrg where 1=1";
			// A null or empty organizationId adds no filter, so all UsersBusiOrg rows are
			// searched.
			if (organizationId != null && !"".equals(organizationId)) {
				// escape quotes so the id cannot break out of the HQL string literal
				hql += " and busiOrg.id='" + organizationId.replace("'", "''") + "'";
			}
			Page<UsersBusiOrg> userlist = userBusiOrgService.searchData(page, hql);
			return getMap(userlist);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}

	}

	/**
	 * @Title:getUserBusOrgListUserId
	 * @Descripton: 获取前台登录用户的业务单位列表
	 * @param userId
	 * @return
	 * @return: Map<String,? extends Object>
	 */
	@RequestMapping("getUserBusOrgList_userId.action")
	@ResponseBody
	public Map<String, ? extends Object> getUserBusOrgListUserId(String userId) {
		try {
			List<UsersBusiOrg> ubo = userBusiOrgService.getUserBusiOrgListByUserId(userId);
			return getMap(ubo);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}

	}

	/**
	 * @Title:getUserBusOrgUuserId
	 * @Descripton: 获取前台登录用户的业务单位
	 * @param userId
	 * @return
	 * @return: Map<String,? extends Object>
	 */
	@RequestMapping("getUserBusOrg_userId.action")
	@ResponseBody
	public Map<String, ? extends Object> getUserBusOrgUuserId(String userId) {
		try {
			// A single record comes back here, so it goes through getModelMap rather than the list
			// helper getMap.
			UsersBusiOrg ub = userBusiOrgService.getDefaultOrgUuserId(userId);
			return getModelMap(ub);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("查询失败，请重新操作！！！");
		}

	}
}
