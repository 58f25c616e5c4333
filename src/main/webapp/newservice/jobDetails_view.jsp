<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>定时任务明细信息</title></head>
<body>
<h1>定时任务明细信息</h1>
<p>${jobDetails}</p>
</body>
</html>
