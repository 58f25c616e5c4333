<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>通告管理</title></head>
<body>
<h1>通告管理</h1>
</body>
</html>
