<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>资源组</title></head>
<body>
<h1>资源组</h1>
</body>
</html>
