<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.apache.commons.lang.StringEscapeUtils" %>
<html>
<head><title>系统配置</title></head>
<body>
<%
	String base = request.getContextPath() + "/config/";
	Collection apps = (Collection) request.getAttribute("applications");
	for (Iterator it = apps.iterator(); it.hasNext();) {
		String a = (String) it.next();
%>
<a href="<%=base%>show?app=<%=a%>"><%=a%></a>
<%
	}
	Map groups = (Map) request.getAttribute("groups");
	if (groups != null) {
%>
<form method="post" action="<%=base%>save">
<input type="hidden" name="app" value="<%=StringEscapeUtils.escapeHtml((String) request.getAttribute("app"))%>"/>
<%
		for (Iterator g = groups.keySet().iterator(); g.hasNext();) {
			String group = (String) g.next();
			Properties props = (Properties) groups.get(group);
%>
<h3><%=group%></h3>
<table>
<%
			for (Iterator k = new TreeSet(props.keySet()).iterator(); k.hasNext();) {
				String key = (String) k.next();
%>
<tr><td><%=key%></td><td><input name="<%=group%>.<%=key%>" size="60" value="<%=StringEscapeUtils.escapeHtml(props.getProperty(key))%>"/></td></tr>
<%
			}
%>
</table>
<%
		}
%>
<input type="submit" value="保存"/>
</form>
<%
	}
%>
</body>
</html>
