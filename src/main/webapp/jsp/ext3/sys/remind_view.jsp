<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>提醒表明细信息</title></head>
<body>
<h1>提醒表明细信息</h1>
<p>${remind}</p>
</body>
</html>
