<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>登录用户操作日志</title></head>
<body>
<h1>登录用户操作日志</h1>
</body>
</html>
