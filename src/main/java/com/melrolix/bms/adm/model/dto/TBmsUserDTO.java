package com.melrolix.bms.adm.model.dto;

import com.melrolix.common.model.dto.DtoSupport;

import java.util.List;

/**
 * 登录用户, kept in session attribute "loginUser", with the URIs this user may visit.
 */
public class TBmsUserDTO extends DtoSupport {

	private List uris;

	public List getUris() {
		return uris;
	}

	public void setUris(List uris) {
		this.uris = uris;
	}
}
