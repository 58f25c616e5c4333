<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>枚举列表</title></head>
<body>
<h1>枚举列表</h1>
</body>
</html>
