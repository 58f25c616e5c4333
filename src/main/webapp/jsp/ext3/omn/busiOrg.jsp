<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>业务机构</title></head>
<body>
<h1>业务机构</h1>
</body>
</html>
