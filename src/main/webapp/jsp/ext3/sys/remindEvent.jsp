<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>提醒列表</title></head>
<body>
<h1>提醒列表</h1>
</body>
</html>
