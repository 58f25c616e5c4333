<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>机构条线负责人映射表明细信息</title></head>
<body>
<h1>机构条线负责人映射表明细信息</h1>
<p>${orgBusslineDutyperson}</p>
</body>
</html>
