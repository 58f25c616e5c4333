<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>人员管理</title></head>
<body>
<h1>人员管理</h1>
</body>
</html>
