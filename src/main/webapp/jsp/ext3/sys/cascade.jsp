<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>级联列表</title></head>
<body>
<h1>级联列表</h1>
</body>
</html>
