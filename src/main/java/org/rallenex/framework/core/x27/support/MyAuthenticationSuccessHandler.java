/*
 * Runs after Spring Security accepts a login and fills the HTTP session with what later requests
 * read: the user id, the employee's organization, a default business organization and its name,
 * the business line, and three role flags. It looks up the employee, organization and roles
 * through the injected services, then records a login entry through LogService. Only after all
 * attributes are set does it hand over to the superclass, which sends the redirect.
 */
package org.rallenex.framework.core.x27.support;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.rallenex.framework.core.omn.entity.Employee;
import org.rallenex.framework.core.omn.entity.Organization;
import org.rallenex.framework.core.omn.service.EmployeeService;
import org.rallenex.framework.core.omn.service.OrganizationService;
import org.rallenex.framework.core.sys.service.LogService;
import org.rallenex.framework.core.x27.entity.Roles;
import org.rallenex.framework.core.x27.entity.SystemUser;
import org.rallenex.framework.core.x27.service.RolesService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationSuccessHandler;

/**
 * 登录成功: 把处理器读取的用户信息放入会话, 记录登录日志, 再转到首页.
 * 用户的机构取其员工记录的机构; 角色标志在用户拥有同名角色(LawRole, RuleHdRole, Rule2LRole)时为"1".
 */
public class MyAuthenticationSuccessHandler extends SimpleUrlAuthenticationSuccessHandler {

	@Autowired
	private EmployeeService employeeService;
	@Autowired
	private OrganizationService organizationService;
	@Autowired
	private RolesService rolesService;
	@Autowired
	private LogService logService;

	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
			Authentication authentication) throws IOException, ServletException {
		// The principal must be a SystemUser; any other principal type fails here with a
		// ClassCastException.
		SystemUser user = (SystemUser) authentication.getPrincipal();
		HttpSession session = request.getSession();
		session.setAttribute("UserId", user.getId());

		List<Employee> employees = employeeService.search("from Employee e where e.user.id = ?", user.getId());
		// Only the first employee linked to the user counts; with none, organization, business
		// line and default organization stay null.
		Employee employee = employees.isEmpty() ? null : employees.get(0);
		Organization org = employee == null || employee.getOrgId() == null ? null : organizationService.get(employee.getOrgId());
		session.setAttribute("userOrgId", org == null ? null : org.getId());
		// 默认机构: 用户配置的机构代码, 未配置时为其所在机构
		Organization defaultOrg = org;
		if (StringUtils.isNotBlank(user.getUserOrgAuthConfig())) {
			List<Organization> configured = organizationService.search("from Organization o where o.orgCode = ?",
					user.getUserOrgAuthConfig());
			// A configured code that matches no organization leaves the default organization null,
			// so its name is null while the code is still stored below.
			defaultOrg = configured.isEmpty() ? null : configured.get(0);
		}
		// Example: a config of "HQ01" stores "HQ01"; a blank config stores the employee
		// organization's code, or null without one.
		session.setAttribute("currDefaultBusiOrg", StringUtils.isNotBlank(user.getUserOrgAuthConfig())
				? user.getUserOrgAuthConfig() : org == null ? null : org.getOrgCode());
		session.setAttribute("currDefaultBusiOrgName", defaultOrg == null ? null : defaultOrg.getOrgName());
		session.setAttribute("busiline", employee == null ? null : employee.getBusiLine());

		String isLawRole = "0", isRuleHdRole = "0", isRule2LRole = "0";
		// Each role can set at most one flag through the else-if chain; a user holding LawRole and
		// Rule2LRole ends with "1", "0", "1".
		for (Roles role : rolesService.getRoleListByUserId(user.getId())) {
			if ("LawRole".equals(role.getRoleName())) {
				isLawRole = "1";
			} else if ("RuleHdRole".equals(role.getRoleName())) {
				isRuleHdRole = "1";
			} else if ("Rule2LRole".equals(role.getRoleName())) {
				isRule2LRole = "1";
			}
		}
		session.setAttribute("isLawRole", isLawRole);
		session.setAttribute("isRuleHdRole", isRuleHdRole);
		session.setAttribute("isRule2LRole", isRule2LRole);

		Map<String, Object> log = new HashMap<String, Object>();
		log.put("id", "");
		log.put("loginName", user.getUserRealName());
		log.put("loginAccount", user.getUsername());
		log.put("loginTime", new Date());
		logService.saveLog(log);

		super.onAuthenticationSuccess(request, response, authentication);
	}
}
