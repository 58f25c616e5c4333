<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>关键岗位设置</title></head>
<body>
<h1>关键岗位设置</h1>
</body>
</html>
