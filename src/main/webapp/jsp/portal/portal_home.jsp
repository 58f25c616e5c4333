<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>门户首页</title></head>
<body>
<h1>门户首页</h1>
<p>${id}</p>
<p>${portalThemes}</p>
</body>
</html>
