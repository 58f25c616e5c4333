<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>提醒列表明细信息</title></head>
<body>
<h1>提醒列表明细信息</h1>
<p>${remindEvent}</p>
</body>
</html>
