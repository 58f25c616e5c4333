/*
 * Supplies two shared helpers. One looks up users by role within an organisation through
 * UsersService. The other issues numbered codes from per-key counters in T_RCA_FLOW_CODE. Both run
 * in the caller's transaction.
 */
package org.rallenex.risklibrary.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.rallenex.framework.core.x27.entity.Users;
import org.rallenex.framework.core.x27.service.UsersService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 公用服务: 按角色取人员, 生成流水号.
 */
@Service("commonService")
@Transactional
public class CommonService {

	@Autowired
	private UsersService usersService;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 机构下(可再限定业务线)持有该角色的用户
	 *
	 * @param roleName 角色名称
	 * @param orgId 机构ID
	 * @param busiId 业务线, 为null时不限
	 */
	public List<Users> getUsersByRole(String roleName, String orgId, String busiId) {
		// UsersService takes the arguments in the order orgId, busiId, roleName, which differs
		// from this method's own order.
		return usersService.getUsersByDepAndBusAndRoles(orgId, busiId, roleName);
	}

	/**
	 * 生成流水号: 前缀 + 年份(dateType为"Y"时, yyyy) + 补零到length位的序号. 序号按"前缀+年份"在
	 * T_RCA_FLOW_CODE中各自累加, 故每年从1重新开始.
	 *
	 * @param prefix 前缀
	 * @param dateType "Y" 带年份
	 * @param length 序号位数
	 */
	public String getFlowCode(String prefix, String dateType, String length) {
		String key = prefix;
		if ("Y".equals(dateType)) {
			key = prefix + new SimpleDateFormat("yyyy").format(new Date());
		}
		// The update comes first so an existing counter is incremented in one statement; it
		// returns 0 only when the key has no row yet.
		int updated = jdbcTemplate.update("UPDATE T_RCA_FLOW_CODE SET CURR_NO = CURR_NO + 1 WHERE CODE_KEY = ?", key);
		if (updated == 0) {
			try {
				// The first call for a key creates its counter at 1.
				jdbcTemplate.update("INSERT INTO T_RCA_FLOW_CODE (CODE_KEY, CURR_NO) VALUES (?, 1)", key);
			} catch (DuplicateKeyException e) {
				// 并发时另一请求已插入该键, 改为在其上累加
				jdbcTemplate.update("UPDATE T_RCA_FLOW_CODE SET CURR_NO = CURR_NO + 1 WHERE CODE_KEY = ?", key);
			}
		}
		// The value read here is the one this transaction just wrote. With prefix "RA", dateType
		// null and length "4", a counter that reaches 7 yields "RA0007".
		long no = jdbcTemplate.queryForObject("SELECT CURR_NO FROM T_RCA_FLOW_CODE WHERE CODE_KEY = ?", Long.class, key);
		// %0Nd pads but never truncates, so a counter of 12345 with length "4" gives five digits.
		return key + String.format("%0" + Integer.parseInt(length) + "d", no);
	}
}
