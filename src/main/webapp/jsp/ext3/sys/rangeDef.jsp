<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>区间定义</title></head>
<body>
<h1>区间定义</h1>
</body>
</html>
