<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>区间定义项明细信息</title></head>
<body>
<h1>区间定义项明细信息</h1>
<p>${rangeDefItem}</p>
</body>
</html>
