<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>我的留言</title></head>
<body>
<h1>我的留言</h1>
</body>
</html>
