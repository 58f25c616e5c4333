<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>组织机构</title></head>
<body>
<h1>组织机构</h1>
</body>
</html>
