<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>资源</title></head>
<body>
<h1>资源</h1>
</body>
</html>
