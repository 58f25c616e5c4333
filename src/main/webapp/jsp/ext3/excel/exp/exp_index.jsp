<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Excel导出模版</title></head>
<body>
<h1>Excel导出模版</h1>
</body>
</html>
