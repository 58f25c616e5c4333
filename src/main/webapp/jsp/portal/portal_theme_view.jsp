<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>门户方案查看</title></head>
<body>
<h1>门户方案查看</h1>
<p>${id}</p>
</body>
</html>
