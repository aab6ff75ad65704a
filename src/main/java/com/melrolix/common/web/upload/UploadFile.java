/*
 * Plain bean for one written upload, holding four string properties with no checks or defaults, so
 * each stays null until its setter runs.
 */
package com.melrolix.common.web.upload;

/**
 * One file written by FileUploadUtil.
 */
public class UploadFile {

	/**
	 * The field and its accessors share the spelling filedName, so any bean-property lookup by
	 * name must use that spelling too.
	 */
	private String filedName;

	private String localName;

	private String localPath;

	private String nativeName;

	public String getFiledName() {
		return filedName;
	}

	public void setFiledName(String filedName) {
		this.filedName = filedName;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getNativeName() {
		return nativeName;
	}

	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}
}
