<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>机构条线负责人</title></head>
<body>
<h1>机构条线负责人</h1>
</body>
</html>
