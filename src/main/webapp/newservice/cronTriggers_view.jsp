<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Quartz相关_触发器明细信息</title></head>
<body>
<h1>Quartz相关_触发器明细信息</h1>
<p>${cronTriggers}</p>
</body>
</html>
