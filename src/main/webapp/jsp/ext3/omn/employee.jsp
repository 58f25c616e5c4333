<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>人员信息</title></head>
<body>
<h1>人员信息</h1>
</body>
</html>
