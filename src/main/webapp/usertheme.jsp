<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>主题个性化</title></head>
<body>
<h1>主题个性化</h1>
</body>
</html>
