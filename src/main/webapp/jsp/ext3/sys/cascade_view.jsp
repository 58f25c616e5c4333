<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>级联明细信息</title></head>
<body>
<h1>级联明细信息</h1>
<p>${cascade}</p>
<p>${hrKeyPosition}</p>
</body>
</html>
