/*
 * Bundles the parts of one query: a QueryBody that supplies the statement and its values, an
 * optional Limit for paging and an optional Sort. Each part stays null until a setter,
 * setPagination or setSortInfo fills it.
 */
package com.melrolix.base.query;

import java.io.Serializable;

public abstract class AbstractQuery implements Serializable {

    protected QueryBody queryBody;

    protected Limit limit;

    protected Sort sort;

    /**
     * Builds a Limit whose isLimit is true; a later call replaces the earlier page.
     */
    public void setPagination(int currentPage,int pageRows) {
        this.limit = new Limit(currentPage, pageRows);
    }

    public void setSortInfo(String property, String sortOrder) {
        this.sort = new Sort(property, sortOrder);
    }

    public Limit getLimit() {
        return limit;
    }

    public void setLimit(Limit limit) {
        this.limit = limit;
    }

    public Sort getSort() {
        return sort;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }

    public QueryBody getQueryBody() {
        return queryBody;
    }

    public void setQueryBody(QueryBody queryBody) {
        this.queryBody = queryBody;
    }
}
