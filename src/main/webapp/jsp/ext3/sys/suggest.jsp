<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>系统留言</title></head>
<body>
<h1>系统留言</h1>
</body>
</html>
