<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>身份授权</title></head>
<body>
<h1>身份授权</h1>
</body>
</html>
