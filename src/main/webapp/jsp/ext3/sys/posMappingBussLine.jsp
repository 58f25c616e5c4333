<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="rx" uri="/rallenex-tags" %>
<!DOCTYPE html>
<html>
<head><title>岗位与业务线映射</title></head>
<body>
<h1>岗位与业务线映射</h1>
<p><rx:enum enumCode="businessLine"/></p>
</body>
</html>
