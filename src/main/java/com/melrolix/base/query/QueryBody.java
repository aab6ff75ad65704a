package com.melrolix.base.query;

/**
 * Supplies the statement text and its parameter values.
 */
public interface QueryBody {

    public String statement();

    /**
     * General parameter value
     *
     * @return
     */
    public Object[] paraValues();
}
