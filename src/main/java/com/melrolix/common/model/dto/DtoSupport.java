package com.melrolix.common.model.dto;

import java.io.Serializable;

/**
 * Base class of every cached or mapped entity.
 */
public abstract class DtoSupport implements Serializable {

	private static final long serialVersionUID = 1L;
}
