<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>应用系统注册</title></head>
<body>
<h1>应用系统注册</h1>
</body>
</html>
