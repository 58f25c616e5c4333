<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Quartz相关_触发器</title></head>
<body>
<h1>Quartz相关_触发器</h1>
</body>
</html>
