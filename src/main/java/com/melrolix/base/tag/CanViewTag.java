/*
 * JSP tag that includes its body only when the session holds a "loginUser" and BmsUserManager
 * allows that user to visit the uri attribute.
 */
package com.melrolix.base.tag;

import com.melrolix.bms.adm.model.dto.TBmsUserDTO;
import com.melrolix.bms.adm.model.util.BmsUserManager;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CanViewTag extends TagSupport {

	private String uri = null;
	
	private static final long serialVersionUID = -4699388437385299481L;

	public int doStartTag() throws JspException {
		TBmsUserDTO bmsUser = (TBmsUserDTO) pageContext.getSession().getAttribute(
		"loginUser");
		if(uri.toUpperCase().startsWith("HTTP://")) {
			int path = uri.indexOf('/',7);
			uri = path == -1 ? "/" : uri.substring(path);
		}
		return bmsUser!=null&&BmsUserManager.getInstance().canVisitedURL(bmsUser,uri)? EVAL_BODY_INCLUDE: SKIP_BODY;
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}
}
