<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>登录管理策略</title></head>
<body>
<h1>登录管理策略</h1>
</body>
</html>
