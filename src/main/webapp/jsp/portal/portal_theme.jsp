<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>门户方案</title></head>
<body>
<h1>门户方案</h1>
<p>${id}</p>
<c:forEach items="${portalThemes}" var="theme"><p>${theme.name}</p></c:forEach>
</body>
</html>
