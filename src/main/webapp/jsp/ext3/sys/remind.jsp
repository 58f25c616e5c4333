<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>提醒表</title></head>
<body>
<h1>提醒表</h1>
</body>
</html>
