<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>登录</title></head>
<body>
<h1>登录</h1>
<p>${REQUEST_MESSAGE}</p>
<form method="post" action="${pageContext.request.contextPath}/j_spring_security_check">
    <label>用户名 <input type="text" name="j_username"/></label>
    <label>密码 <input type="password" name="j_password"/></label>
    <button type="submit">登录</button>
</form>
</body>
</html>
