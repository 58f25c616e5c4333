<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>用户自定义的快捷菜单</title></head>
<body>
<h1>用户自定义的快捷菜单</h1>
</body>
</html>
