<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>权限组</title></head>
<body>
<h1>权限组</h1>
</body>
</html>
