<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>门户方案明细信息</title></head>
<body>
<h1>门户方案明细信息</h1>
<p>${portalTheme}</p>
</body>
</html>
