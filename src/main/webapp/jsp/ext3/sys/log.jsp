<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>用户登录日志</title></head>
<body>
<h1>用户登录日志</h1>
</body>
</html>
