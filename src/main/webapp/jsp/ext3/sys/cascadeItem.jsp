<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>级联项列表</title></head>
<body>
<h1>级联项列表</h1>
<p>${cascade}</p>
</body>
</html>
