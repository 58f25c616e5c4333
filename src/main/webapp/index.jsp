<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>首页</title></head>
<body>
<h1>首页</h1>
<p><a href="${pageContext.request.contextPath}/j_spring_security_logout">退出</a></p>
<h2>用户与权限</h2>
<ul>
    <li><a href="${pageContext.request.contextPath}/application_list_view.action">应用</a></li>
    <li><a href="${pageContext.request.contextPath}/resourceGroup.action">资源组</a></li>
    <li><a href="${pageContext.request.contextPath}/resources.action">资源</a></li>
    <li><a href="${pageContext.request.contextPath}/authoritiesGroup.action">权限组</a></li>
    <li><a href="${pageContext.request.contextPath}/authorities.action">权限</a></li>
    <li><a href="${pageContext.request.contextPath}/roles.action">角色</a></li>
    <li><a href="${pageContext.request.contextPath}/menus.action">菜单</a></li>
    <li><a href="${pageContext.request.contextPath}/users.action">用户</a></li>
    <li><a href="${pageContext.request.contextPath}/user_theme.action">个人主题</a></li>
</ul>
<h2>组织机构</h2>
<ul>
    <li><a href="${pageContext.request.contextPath}/organizationView.action">机构</a></li>
    <li><a href="${pageContext.request.contextPath}/busiOrg_list_view.action">业务机构</a></li>
    <li><a href="${pageContext.request.contextPath}/duty_list_view.action">职务</a></li>
    <li><a href="${pageContext.request.contextPath}/position_list_view.action">岗位</a></li>
    <li><a href="${pageContext.request.contextPath}/workGroup_list_view.action">工作组</a></li>
    <li><a href="${pageContext.request.contextPath}/employee_list_view.action">员工</a></li>
    <li><a href="${pageContext.request.contextPath}/orgBusslineDutyperson_list_view.action">机构业务线负责人</a></li>
</ul>
<h2>系统设置</h2>
<ul>
    <li><a href="${pageContext.request.contextPath}/parameter.action">系统参数</a></li>
    <li><a href="${pageContext.request.contextPath}/enumerations_list_view.action">枚举</a></li>
    <li><a href="${pageContext.request.contextPath}/cascade_list_view.action">级联</a></li>
    <li><a href="${pageContext.request.contextPath}/rangeDef_list_view.action">区间定义</a></li>
    <li><a href="${pageContext.request.contextPath}/hrKeyPosition_list_view.action">关键岗位</a></li>
    <li><a href="${pageContext.request.contextPath}/hrKeyPositionSetKey_list_view.action">关键岗位设置</a></li>
    <li><a href="${pageContext.request.contextPath}/log_list_view.action">登录日志</a></li>
    <li><a href="${pageContext.request.contextPath}/operLog_list_view.action">操作日志</a></li>
</ul>
<h2>消息与调度</h2>
<ul>
    <li><a href="${pageContext.request.contextPath}/notice_list_view.action">公告</a></li>
    <li><a href="${pageContext.request.contextPath}/notice_list_mng.action">公告管理</a></li>
    <li><a href="${pageContext.request.contextPath}/suggest_list_view.action">意见箱</a></li>
    <li><a href="${pageContext.request.contextPath}/my_suggest_list_view.action">我的意见</a></li>
    <li><a href="${pageContext.request.contextPath}/qtoA_list_view.action">问答</a></li>
    <li><a href="${pageContext.request.contextPath}/remind_list_view.action">提醒</a></li>
    <li><a href="${pageContext.request.contextPath}/remind_event_list_view.action">我的提醒</a></li>
    <li><a href="${pageContext.request.contextPath}/quartz_list_view.action">定时任务</a></li>
    <li><a href="${pageContext.request.contextPath}/jobDetails_list_view.action">任务库</a></li>
    <li><a href="${pageContext.request.contextPath}/cronTriggers_list_view.action">触发器</a></li>
</ul>
<h2>门户与个人设置</h2>
<ul>
    <li><a href="${pageContext.request.contextPath}/identity_list_view.action">身份</a></li>
    <li><a href="${pageContext.request.contextPath}/identityRes_list_view.action">身份授权</a></li>
    <li><a href="${pageContext.request.contextPath}/loginPolicy_list_view.action">登录策略</a></li>
    <li><a href="${pageContext.request.contextPath}/restrictionTmp_list_view.action">限制模板</a></li>
    <li><a href="${pageContext.request.contextPath}/userCustMenu_list_view.action">自定义菜单</a></li>
    <li><a href="${pageContext.request.contextPath}/userShortcut_list_view.action">快捷方式</a></li>
    <li><a href="${pageContext.request.contextPath}/userConfig_list_view.action">个人配置</a></li>
    <li><a href="${pageContext.request.contextPath}/portalMenu_list_view.action">门户菜单</a></li>
    <li><a href="${pageContext.request.contextPath}/usersPortalTheme_list_view.action">用户门户主题</a></li>
    <li><a href="${pageContext.request.contextPath}/jsp/portal/portal_home.action">门户</a></li>
</ul>
<h2>Excel</h2>
<ul>
    <li><a href="${pageContext.request.contextPath}/excel_imp_index.action">Excel导入</a></li>
    <li><a href="${pageContext.request.contextPath}/excel_exp_index.action">Excel导出</a></li>
</ul>
</body>
</html>
