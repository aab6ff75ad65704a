/*
 * JSP tag that fetches the content at a URL and copies it into the page output, always skipping
 * its body. Relative URLs are resolved against this host's address and the request's server port.
 */
package com.melrolix.base.tag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class URLInclude extends TagSupport {

	private static final long serialVersionUID = -2549305872970290862L;
	
	private String url;
	
	public int doStartTag() throws JspException {
		InputStream stream = null;
		BufferedReader reader = null;
		JspWriter out = pageContext.getOut();
		try {
			if (!url.toUpperCase().startsWith("HTTP")) {
				url = new StringBuffer("HTTP://").append(InetAddress.getLocalHost().getHostAddress()).
				append(":").append(pageContext.getRequest().getServerPort()).append("/").append(url).toString();
			}
			URL urlObj = new URL(url);
			stream = urlObj.openStream();
			// InputStreamReader without a charset decodes with the platform default.
			reader = new BufferedReader(new InputStreamReader(stream));
			char[] buf = new char[4096];
			int len;
			// copied as read, line breaks included
			while ((len = reader.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			// I/O failures are silently dropped unless throwsEx is set, in which case only the
			// message is carried into a JspTagException.
			if(throwsEx) {
				throw new JspTagException(e.getMessage());
			}
		} finally {
			// Close failures are ignored so they never replace an exception thrown from the try
			// block.
			try {
				if (reader != null)
					reader.close();
				if (stream != null)
					stream.close();
			} catch (IOException e) {
			}
		}
		return SKIP_BODY;
	}
	
	private boolean throwsEx = false;

	public void setUrl(String parameter) {
		this.url = parameter;
	}
	
	public boolean isThrowsEx() {
		return throwsEx;
	}

	public void setThrowsEx(boolean throwsEx) {
		this.throwsEx = throwsEx;
	}
	
	public String getUrl() {
		return url;
	}

	public static void main(String[] args) throws UnknownHostException {
	}

}
