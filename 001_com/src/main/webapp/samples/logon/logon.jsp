<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Logon page of EbaseLogonExitServlet (init parameter LogonPage): posts e_username and e_password back to the logon exit. --%>
<!DOCTYPE html PUBLIC "-//W3C//DTD HTML 4.01 Transitional//EN" "http://www.w3.org/TR/html4/loose.dtd">
<html lang="EN">
<head><title>Sign on</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/error_message.css"></head>
<body>
<h1>Sign on</h1>
<form method="POST" action="<%= response.encodeURL(request.getContextPath() + "/EbaseLogonExit") %>">
  <p>User name <input type="text" name="e_username"></p>
  <p>Password <input type="password" name="e_password"></p>
  <p><input type="submit" value="Sign on"></p>
</form>
</body>
</html>
