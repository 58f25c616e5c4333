<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>门户方案明细</title></head>
<body>
<h1>门户方案明细</h1>
</body>
</html>
