/*
 * Entity for table bms_log with a Long id and the owning application's name; the query, filter and
 * DAO tests use it as their queried class.
 */
package com.melrolix.bms.adm.model.dto;

import com.melrolix.common.model.dto.DtoSupport;

/**
 * 系统日志, table bms_log.
 */
public class TBmsLogDTO extends DtoSupport {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String theirApplication;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTheirApplication() {
		return theirApplication;
	}

	public void setTheirApplication(String theirApplication) {
		this.theirApplication = theirApplication;
	}
}
