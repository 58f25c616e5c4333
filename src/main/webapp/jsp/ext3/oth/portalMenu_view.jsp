<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>portal门户菜单表明细信息</title></head>
<body>
<h1>portal门户菜单表明细信息</h1>
<p>${portalMenu}</p>
</body>
</html>
