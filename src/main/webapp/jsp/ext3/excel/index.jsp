<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Excel导入设置</title></head>
<body>
<h1>Excel导入设置</h1>
</body>
</html>
