<%@ page contentType="text/html; charset=UTF-8" import="com.evvalio.ufs.security.authentication.LogonProcessInfo" %>
<%-- Shown by EbaseLogonExitServlet (init parameter InvalidLogonPage) when the sign-on has failed. --%>
<% LogonProcessInfo info = (LogonProcessInfo) session.getAttribute("LOGON_INFO"); %>
<!DOCTYPE html PUBLIC "-//W3C//DTD HTML 4.01 Transitional//EN" "http://www.w3.org/TR/html4/loose.dtd">
<html lang="EN">
<head><title>Sign on failed</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/error_message.css"></head>
<body>
<h1>Sign on failed</h1>
<p class="ufsErrorMessage"><%= info == null || info.getErrorMessage() == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(info.getErrorMessage()) %></p>
</body>
</html>
