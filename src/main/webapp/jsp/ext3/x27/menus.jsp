<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>菜单列表</title></head>
<body>
<h1>菜单列表</h1>
</body>
</html>
