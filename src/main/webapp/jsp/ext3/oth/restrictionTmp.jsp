<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>定义系统中资源的约束关系</title></head>
<body>
<h1>定义系统中资源的约束关系</h1>
</body>
</html>
