<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>用户门户方案</title></head>
<body>
<h1>用户门户方案</h1>
</body>
</html>
