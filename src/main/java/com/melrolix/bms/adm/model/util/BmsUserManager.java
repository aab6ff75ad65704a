/*
 * Single shared instance that grants or denies a URI by looking it up in the logged-in user's own
 * URI list.
 */
package com.melrolix.bms.adm.model.util;

import com.melrolix.bms.adm.model.dto.TBmsUserDTO;

/**
 * 用户权限管理
 */
public class BmsUserManager {

	private static final BmsUserManager instance = new BmsUserManager();

	private BmsUserManager() {
	}

	public static BmsUserManager getInstance() {
		return instance;
	}

	/**
	 * True when uri is among the user's URIs.
	 */
	public boolean canVisitedURL(TBmsUserDTO user, String uri) {
		// Matching is exact and case-sensitive; a null list denies every URI, and a null user
		// throws NullPointerException.
		return user.getUris() != null && user.getUris().contains(uri);
	}
}
