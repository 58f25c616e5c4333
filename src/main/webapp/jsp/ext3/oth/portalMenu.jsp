<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>portal门户菜单表</title></head>
<body>
<h1>portal门户菜单表</h1>
</body>
</html>
