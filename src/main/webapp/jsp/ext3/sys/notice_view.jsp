<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>通告信息视图</title></head>
<body>
<h1>通告信息视图</h1>
<p>${notice}</p>
</body>
</html>
