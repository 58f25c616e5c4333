<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>角色列表</title></head>
<body>
<h1>角色列表</h1>
</body>
</html>
