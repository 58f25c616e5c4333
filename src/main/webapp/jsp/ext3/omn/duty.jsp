<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>职务维护</title></head>
<body>
<h1>职务维护</h1>
</body>
</html>
