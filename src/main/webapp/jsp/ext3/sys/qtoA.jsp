<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>知识库问题</title></head>
<body>
<h1>知识库问题</h1>
</body>
</html>
