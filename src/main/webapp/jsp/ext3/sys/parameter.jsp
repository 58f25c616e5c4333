<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>系统参数</title></head>
<body>
<h1>系统参数</h1>
</body>
</html>
