<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>定时任务</title></head>
<body>
<h1>定时任务</h1>
</body>
</html>
