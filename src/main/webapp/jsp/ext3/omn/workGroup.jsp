<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>工作组</title></head>
<body>
<h1>工作组</h1>
</body>
</html>
