<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>用户个性化配置</title></head>
<body>
<h1>用户个性化配置</h1>
</body>
</html>
