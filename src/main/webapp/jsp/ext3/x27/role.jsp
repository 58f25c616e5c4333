<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>角色管理</title></head>
<body>
<h1>角色管理</h1>
</body>
</html>
