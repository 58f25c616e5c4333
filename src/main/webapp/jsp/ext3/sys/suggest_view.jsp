<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>留言视图</title></head>
<body>
<h1>留言视图</h1>
<p>${suggest.subject}</p>
<p>${suggest.content}</p>
</body>
</html>
