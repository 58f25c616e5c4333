<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>通告列表</title></head>
<body>
<h1>通告列表</h1>
</body>
</html>
