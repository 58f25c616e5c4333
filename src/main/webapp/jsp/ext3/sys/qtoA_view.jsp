<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>知识库问题查看</title></head>
<body>
<h1>知识库问题查看</h1>
<p>${qtoA}</p>
</body>
</html>
