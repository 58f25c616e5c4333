<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>权限</title></head>
<body>
<h1>权限</h1>
</body>
</html>
