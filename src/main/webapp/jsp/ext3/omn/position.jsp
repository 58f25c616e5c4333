<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>岗位定义表</title></head>
<body>
<h1>岗位定义表</h1>
</body>
</html>
